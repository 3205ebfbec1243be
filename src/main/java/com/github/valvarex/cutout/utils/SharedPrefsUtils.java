/*
 * Wraps one private preferences file, opened from the application context so that an instance
 * never holds on to an activity. getInstance builds a new wrapper on every call, but all wrappers
 * read and write the same file. A key that was never set reads as false.
 */
package com.github.valvarex.cutout.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags kept in the app's one preferences file.
 */
public class SharedPrefsUtils {
    private static final String PREFS_NAME = "cutout_prefs";
    private final SharedPreferences prefs;

    private SharedPrefsUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPrefsUtils getInstance(Context context) {
        return new SharedPrefsUtils(context);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getBoolean that follows sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
