// Stand-in for the Facebook SDK (com.facebook.FacebookCallback): the login callback the app
// implements.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
