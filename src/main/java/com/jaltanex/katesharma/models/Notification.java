package com.jaltanex.katesharma.models;

/**
 * Response of the content detail call.
 */
public class Notification {

    public int status_code;
    public String message;
    public Data data;
}
