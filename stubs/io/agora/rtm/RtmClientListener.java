// Stand-in for Agora RTM's RtmClientListener: connection state changes and peer messages.
package io.agora.rtm;

public interface RtmClientListener {

    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);

    void onTokenExpired();
}
