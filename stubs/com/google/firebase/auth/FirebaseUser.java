// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseUser): the getters the app reads;
// no user is ever signed in here, so FirebaseAuth.getCurrentUser() stays null.
package com.google.firebase.auth;

import android.net.Uri;

public abstract class FirebaseUser {
    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract Uri getPhotoUrl();

    public abstract String getUid();
}
