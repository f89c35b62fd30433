package com.jaltanex.katesharma.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for storing and reading models as JSON.
 */
public class MiscUtils {

    private static Gson gson;

    public static Gson getGsonInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
