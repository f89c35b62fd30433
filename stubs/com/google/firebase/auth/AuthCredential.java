// Stand-in for Firebase Auth (com.google.firebase.auth.AuthCredential): a credential that is never
// accepted here.
package com.google.firebase.auth;

public class AuthCredential {
    AuthCredential() {
    }
}
