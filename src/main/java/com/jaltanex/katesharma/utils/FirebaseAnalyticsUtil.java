/*
 * Sends standard Firebase Analytics events for sign-up, login, share, tutorial begin and complete,
 * and virtual-currency spend. All of them go through the shared instance in
 * RazrApplication.mFirebaseAnalytics, which must be set before any method here runs. Each method
 * builds its own parameter Bundle, or passes none, and logs one event.
 */
package com.jaltanex.katesharma.utils;

import android.os.Bundle;

import com.jaltanex.katesharma.RazrApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsUtil {
    public static void actionSignUp(String method){
        Bundle params = new Bundle();
        params.putString("method", method);
        RazrApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
    }

    public static void actionLogin(String method){
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        RazrApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
    }

    public static void actionShare(String item_id, String content_type){
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);
        RazrApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, params);
    }

    public static void actionTutorialBegin(){
        // Tutorial events carry no parameters, so null is passed instead of an empty Bundle.
        RazrApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, null);
    }

    public static void actionTutorialComplete(){
        RazrApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
    }

    /**
     * putLong unboxes value, so a null Long throws NullPointerException.
     */
    public static void actionContentPurchase(String item_name , Long value){
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        // The currency name is fixed to "coins" for every spend event.
        params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "coins");
        params.putLong(FirebaseAnalytics.Param.VALUE, value);
        RazrApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, params);
    }


}
