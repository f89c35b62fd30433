package com.jaltanex.katesharma.models.HelpSupport;

/**
 * Response of the help and support capture.
 */
public class HelpSupport {

    public String message;
}
