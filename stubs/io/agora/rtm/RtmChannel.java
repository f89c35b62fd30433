// Stand-in for Agora RTM's RtmChannel. The app only declares a field of this type and never calls
// it, so it has no members.
package io.agora.rtm;

public class RtmChannel {

    private RtmChannel() {
    }
}
