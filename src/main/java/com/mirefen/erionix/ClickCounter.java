/*
 * Keeps a single click count in a private SharedPreferences file, shared through one lazily
 * created instance. The first getInstance call binds the preferences to that context's application
 * context, and later contexts are ignored. The count reads as 0 until something is stored.
 */
package com.mirefen.erionix;

import android.content.Context;
import android.content.SharedPreferences;

public class ClickCounter {
    private static final String PREFS_NAME = "AppPrefsFile";
    private static final String KEY_CLICKS = "numberOfClicks";
    private static ClickCounter instance = null;
    private SharedPreferences prefs;

    private ClickCounter(Context context) {
        prefs = context.getApplicationContext()
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ClickCounter getInstance(Context ctx) {
        if (instance == null) {
            instance = new ClickCounter(ctx);
        }
        return instance;
    }

    public void incrementClicks() {
        // apply() updates the in-memory value at once and writes to disk later, so a getClicks
        // call right after this already returns the new count.
        int current = prefs.getInt(KEY_CLICKS, 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_CLICKS, current);
        editor.apply();
    }

    public void resetClicks() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_CLICKS, 0);
        editor.apply();
    }

    public int getClicks() {
        return prefs.getInt(KEY_CLICKS, 0);
    }
}
