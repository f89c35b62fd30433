// Stand-in for Agora RTM's RtmMessage: a text message sent to a peer.
package io.agora.rtm;

public class RtmMessage {

    private final String text;

    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
