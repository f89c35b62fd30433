// Stand-in for PubNub's unsubscribe builder: the channels to leave; execute() leaves them.
package com.pubnub.api;

import java.util.ArrayList;
import java.util.List;

public class UnsubscribeBuilder {

    private final PubNub pubnub;
    private final List<String> channels = new ArrayList<>();

    UnsubscribeBuilder(PubNub pubnub) {
        this.pubnub = pubnub;
    }

    public UnsubscribeBuilder channels(List<String> channels) {
        this.channels.addAll(channels);
        return this;
    }

    public void execute() {
        pubnub.unsubscribeFrom(channels);
    }
}
