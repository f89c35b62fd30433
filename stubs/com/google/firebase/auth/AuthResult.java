// Stand-in for Firebase Auth (com.google.firebase.auth.AuthResult): the app only names the type;
// no sign-in succeeds here.
package com.google.firebase.auth;

public interface AuthResult {
}
