package com.jaltanex.katesharma.models;

/**
 * Response of the content list calls.
 */
public class MenuBucket {

    public int status_code;
    public String message;
    public BucketContents data;
}
