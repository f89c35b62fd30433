package com.jaltanex.katesharma.models;

/**
 * Response of the customer bucket call.
 */
public class CustomerBucket {

    public int status_code;
    public boolean error;
    public Data data;

    public static class Data {

        public String bucket;
    }
}
