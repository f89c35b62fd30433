package com.razrcorp.customui;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own at hand. The
 * application sets it when it starts.
 */
public class AppSharedPreference {

    public static Context context;
}
