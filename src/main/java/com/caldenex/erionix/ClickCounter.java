package com.caldenex.erionix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent click counter backed by a private SharedPreferences file. One process-wide instance
 * serves all callers.
 */
public class ClickCounter {
    private static ClickCounter instance;
    private static final String prefsFileName = "AppPrefsFile";
    private static final String clickCountKey = "numberOfClicks";

    private SharedPreferences prefs;

    // Private constructor; use getInstance
    private ClickCounter(Context context) {
        // The application context is kept instead of the caller's context, so the singleton does
        // not hold an Activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    // Thread-safe singleton method
    public static synchronized ClickCounter getInstance(Context context) {
        if (instance == null) {
            instance = new ClickCounter(context);
        }
        return instance;
    }

    // Method to increment the click count
    public void incrementClicks() {
        // A missing key reads as 0, so the first increment stores 1.
        int clicks = prefs.getInt(clickCountKey, 0);
        clicks++;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(clickCountKey, clicks);
        // apply() updates the in-memory value at once and writes to disk asynchronously, so
        // getClicks sees the new count immediately.
        editor.apply();
    }

    // Method to reset the click count
    public void resetClicks() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(clickCountKey, 0);
        editor.apply();
    }

    // Getter method to retrieve the click count
    public int getClicks() {
        return prefs.getInt(clickCountKey, 0);
    }
}
