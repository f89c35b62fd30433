package com.jaltanex.katesharma.models;

/**
 * Response of the login, sign-up, OTP, profile and config calls.
 */
public class Login {

    public int status_code;
    public boolean error;
    public String message;
    public String[] error_messages;
    public ResponseData data;
}
