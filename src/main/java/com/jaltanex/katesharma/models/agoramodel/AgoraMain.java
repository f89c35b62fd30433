package com.jaltanex.katesharma.models.agoramodel;

/**
 * Response of the Agora token calls.
 */
public class AgoraMain {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {

        public String token;
        public String channel;
        public String rtm_token;
        public String access_token;
        public String uid;
        public String customer_id;
        public String customer_uid;
    }
}
