package com.jaltanex.katesharma.models.agoramodel;

/**
 * Response of the Agora token calls.
 */
public class AgoraMain {

    public int status_code;
    public String message;
    public Data data;

    // The tokens, and the live config of the channel (channel, comment and gift channels, PubNub
    // keys, customer_uid), which Utils.mappingLiveConfigKeys keeps for the live screens.
    public static class Data extends AgoraConfigData {

        public String token;
        public String rtm_token;
        public String access_token;
        public String uid;
        public String customer_id;
    }
}
