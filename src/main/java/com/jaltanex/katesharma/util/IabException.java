/*
 * Wraps an IabResult in a checked exception. Each constructor funnels into the (IabResult,
 * Exception) one, which uses the result's formatted message as the exception message.
 */
package com.jaltanex.katesharma.util;

public class IabException extends Exception {
    IabResult result;

    public IabException(IabResult r) {
        this(r, (Exception)null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        this.result = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() {
        return this.result;
    }
}
