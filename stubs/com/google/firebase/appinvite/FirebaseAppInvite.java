// Stand-in for Firebase App Invite (com.google.firebase.appinvite.FirebaseAppInvite): no link here
// carries an invitation, so getInvitation() gives null.
package com.google.firebase.appinvite;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public final class FirebaseAppInvite {
    private FirebaseAppInvite() {
    }

    public static FirebaseAppInvite getInvitation(PendingDynamicLinkData dynamicLinkData) {
        return null;
    }

    public String getInvitationId() {
        return null;
    }
}
