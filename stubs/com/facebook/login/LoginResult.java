// Stand-in for the Facebook SDK (com.facebook.login.LoginResult): the app only reads its token; no
// login succeeds here.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private LoginResult() {
    }

    public AccessToken getAccessToken() {
        return null;
    }
}
