/*
 * Reads remote config values through a lazily created singleton and turns any failure into a
 * default value. The config comes from a static field on the application class; if that field is
 * null, the resulting exception is caught and logged like any other error.
 */
package com.jaltanex.katesharma.utils;

import android.util.Log;

import com.jaltanex.katesharma.RazrApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RemoteConfigUtil {

    private static final String TAG = "RemoteConfigUtil";

    private static RemoteConfigUtil instance;

    private RemoteConfigUtil() {
    }

    public static RemoteConfigUtil instance() {
        if (instance == null) {
            instance = new RemoteConfigUtil();
        }
        return instance;
    }

    /**
     * Returns false when the read fails for any reason.
     */
    public boolean getBoolean(String key) {
        boolean flag = false;

        try {
            flag = RazrApplication.mFirebaseRemoteConfig.getBoolean(key);
        } catch (Exception e) {
            Log.d(TAG, "error occurred -> " + e.getLocalizedMessage());
        }

        return flag;
    }

    /**
     * The value must be a JSON array of strings, e.g. ["a","b"] gives [a, b]; invalid JSON gives
     * an empty list, and a non-string element stops the loop, returning only the elements read
     * before it.
     */
    public List<String> getList(String key) {
        List<String> list = new ArrayList<>();

        try {
            String data = RazrApplication.mFirebaseRemoteConfig.getString(key);

            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add((String) jsonArray.get(i));
            }
        } catch (Exception e) {
            Log.d(TAG, "error occurred -> " + e.getLocalizedMessage());
        }

        return list;
    }
}
