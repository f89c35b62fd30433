/*
 * Holds a billing response code and a message built from IabHelper.getResponseDesc. Response 0
 * alone counts as success.
 */
package com.jaltanex.katesharma.util;

public class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        // A null or whitespace-only message is replaced by the description alone; otherwise
        // message "x" becomes "x (response: " + description + ")".
        if (message != null && message.trim().length() != 0) {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        } else {
            this.message = IabHelper.getResponseDesc(response);
        }

    }

    public int getResponse() {
        return this.response;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isSuccess() {
        return this.response == 0;
    }

    public boolean isFailure() {
        return !this.isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + this.getMessage();
    }
}
