// Stand-in for the Facebook SDK (com.facebook.FacebookException): the error the login callback
// gets here.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
