package com.jaltanex.katesharma.models;

/**
 * Response of the live status and block status calls.
 */
public class Live {

    public boolean error;
    public String message;
    public Data data;

    public static class Data {

        public boolean block_status;
        public boolean is_live;
    }
}
