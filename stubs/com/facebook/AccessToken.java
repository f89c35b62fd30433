// Stand-in for the Facebook SDK (com.facebook.AccessToken): the app only names the type; no login
// succeeds here, so there is never a token.
package com.facebook;

public final class AccessToken {
    private AccessToken() {
    }
}
