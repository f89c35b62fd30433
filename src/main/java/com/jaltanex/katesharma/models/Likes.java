package com.jaltanex.katesharma.models;

/**
 * Response of the like and device-token calls.
 */
public class Likes {

    public int status_code;
}
