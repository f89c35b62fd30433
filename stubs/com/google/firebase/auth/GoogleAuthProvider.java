// Stand-in for Firebase Auth (com.google.firebase.auth.GoogleAuthProvider): wraps the Google tokens
// in a credential that FirebaseAuth refuses.
package com.google.firebase.auth;

public final class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential();
    }
}
