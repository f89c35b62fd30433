package com.jaltanex.katesharma.models;

/**
 * Response of calls that return only a status.
 */
public class ResponseBean {

    public int status_code;
    public String message;
}
