// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInResult): sign-in
// never completes here, so every result is a failure without an account.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInResult {
    GoogleSignInResult() {
    }

    public boolean isSuccess() {
        return false;
    }

    public GoogleSignInAccount getSignInAccount() {
        return null;
    }
}
