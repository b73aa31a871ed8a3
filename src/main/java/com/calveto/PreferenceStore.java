package com.calveto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps values as text in the app's default preferences. A missing key reads as "" or 0, and
 * getInt reads back a number that was stored as text.
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key) {
        // Every value is kept as a string. A missing key gives "" rather than null.
        return preferences.getString(key, "");
    }

    public String getValue(String key) {
        return getString(key);
    }

    public int getInt(String key) {
        try {
            // trim lets " 12 " read as 12. Empty text, or text that is not a whole int, reads as
            // 0.
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read in this process already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        // Ints are kept as text, so 5 is stored as "5". getString reads them too, and getInt turns
        // them back.
        put(key, String.valueOf(value));
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putValue(String key, String value) {
        put(key, value);
    }

    public void saveString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void setInt(String key, int value) {
        put(key, value);
    }
}
