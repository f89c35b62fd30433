// Stand-in for PubNub's PNPresenceEventResult. Presence events come only to clients that ask for
// them, which the app never does, so this stand-in sends none and the type has no members.
package com.pubnub.api.models.consumer.pubsub;

public class PNPresenceEventResult {

    private PNPresenceEventResult() {
    }
}
