/*
 * Wraps the private "MyPrefs" file in one lazily created, synchronized singleton tied to the
 * application context. Its typed getters and setters each read or write a single key. Writes use
 * apply, which updates memory at once and saves to disk in the background.
 */
package com.jaltanex.katesharma.commonclasses;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltanex.katesharma.RazrApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's preferences ("MyPrefs"): the auth token, the login type and the other keys the screens
 * read through getSharedPreferences(), plus a few flags kept here.
 */
public class PPSharedPreference {

    private static final String PREFS_NAME = "MyPrefs";
    private static final String KEY_SEGMENT_ID = "segment_id";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_RECENT_PURCHASES = "recent_purchases";
    private static final String KEY_ASK_NEW_LABEL_SHOWN = "ask_new_label_shown";
    private static final String KEY_SHOUTOUT_NEW_LABEL_SHOWN = "shoutout_new_label_shown";
    private static final String KEY_SHOUTOUT_TERMS_ACCEPTED = "shoutout_terms_accepted";

    /**
     * The one shared instance, replaced when the application context changes.
     */
    private static PPSharedPreference instance;

    /**
     * Kept only to tell whether the cached instance belongs to the current application context.
     */
    private final Context context;
    private final SharedPreferences sharedPreferences;

    private PPSharedPreference(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PPSharedPreference getInstance() {
        Context context = RazrApplication.getAppContext();
        // A new application context (a new process, or a new test) gets its own instance.
        if (instance == null || instance.context != context) {
            instance = new PPSharedPreference(context);
        }
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public int getSegmentId() {
        // -1 means no segment has been stored.
        return sharedPreferences.getInt(KEY_SEGMENT_ID, -1);
    }

    public void setSegmentId(int segmentId) {
        sharedPreferences.edit().putInt(KEY_SEGMENT_ID, segmentId).apply();
    }

    public String getUserLoginType() {
        // Empty when no login type has been stored.
        return sharedPreferences.getString(KEY_LOGIN_TYPE, "");
    }

    // Content bought since the video list was last drawn: Utils.isRecentPurchase reads them.
    public void addToRecentPurchases(String contentId) {
        // A copy is edited and written back, because the set returned by getStringSet must not be
        // changed in place. Adding an id that is already present leaves the set as it was.
        Set<String> ids = new HashSet<>(getRecentPurchases());
        ids.add(contentId);
        sharedPreferences.edit().putStringSet(KEY_RECENT_PURCHASES, ids).apply();
    }

    public Set<String> getRecentPurchases() {
        // A fresh empty set when nothing has been saved yet.
        return sharedPreferences.getStringSet(KEY_RECENT_PURCHASES, new HashSet<>());
    }

    public void clearRecentPurchases() {
        // Removing the key makes the next read return an empty set.
        sharedPreferences.edit().remove(KEY_RECENT_PURCHASES).apply();
    }

    public boolean askNewLabelHasBeenShown() {
        // false until disableAskNewFeatureLabel has been called.
        return sharedPreferences.getBoolean(KEY_ASK_NEW_LABEL_SHOWN, false);
    }

    public void disableAskNewFeatureLabel() {
        sharedPreferences.edit().putBoolean(KEY_ASK_NEW_LABEL_SHOWN, true).apply();
    }

    public boolean shoutoutNewLabelHasBeenShown() {
        return sharedPreferences.getBoolean(KEY_SHOUTOUT_NEW_LABEL_SHOWN, false);
    }

    public void disableShoutoutNewFeatureLabel() {
        sharedPreferences.edit().putBoolean(KEY_SHOUTOUT_NEW_LABEL_SHOWN, true).apply();
    }

    public boolean shoutTermsAccepted() {
        // false until setShoutoutTermsAccepted(true) has been stored.
        return sharedPreferences.getBoolean(KEY_SHOUTOUT_TERMS_ACCEPTED, false);
    }

    public void setShoutoutTermsAccepted(boolean accepted) {
        sharedPreferences.edit().putBoolean(KEY_SHOUTOUT_TERMS_ACCEPTED, accepted).apply();
    }
}
