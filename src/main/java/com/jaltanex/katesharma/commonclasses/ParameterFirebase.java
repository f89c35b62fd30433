package com.jaltanex.katesharma.commonclasses;

import android.content.Context;

/**
 * The push-related values kept on the device: the user's segment and the Firebase token.
 */
public class ParameterFirebase {

    public static int getSegmentID(Context context) {
        return PPSharedPreference.getInstance().getSegmentId();
    }

    public static void setFirebaseInstanceId(Context context, String token) {
        Appconstants.FCM_ID = token;
        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("fcm_id", token).apply();
    }
}
