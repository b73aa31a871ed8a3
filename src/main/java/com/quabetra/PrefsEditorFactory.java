package com.quabetra;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * Gives editors of the app's default preferences.
 */
public class PrefsEditorFactory {

    private final SharedPreferences preferences;

    public PrefsEditorFactory(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * getEditor, edit and create are the same. Each call wraps a new platform editor, so changes
     * made on one are seen by reads only after it commits or applies.
     */
    public SharedPreferences.Editor getEditor() {
        return edit();
    }

    public PrefsEditor edit() {
        return new PrefsEditor(preferences.edit());
    }

    public PrefsEditor create() {
        return edit();
    }

    /**
     * An editor that hands every change to the preferences' own editor.
     */
    public static class PrefsEditor implements SharedPreferences.Editor {

        /**
         * Every method forwards to this editor and returns the wrapper, so chained calls keep
         * using the wrapper.
         */
        private final SharedPreferences.Editor editor;

        PrefsEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        @Override
        public PrefsEditor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        @Override
        public PrefsEditor putStringSet(String key, Set<String> values) {
            editor.putStringSet(key, values);
            return this;
        }

        @Override
        public PrefsEditor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        @Override
        public PrefsEditor putLong(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        @Override
        public PrefsEditor putFloat(String key, float value) {
            editor.putFloat(key, value);
            return this;
        }

        @Override
        public PrefsEditor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        @Override
        public PrefsEditor remove(String key) {
            editor.remove(key);
            return this;
        }

        @Override
        public PrefsEditor clear() {
            // As with the platform editor, clear takes effect first at commit time, whatever order
            // it was called in.
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            // commit writes synchronously and reports whether the write reached storage. apply
            // below returns at once and reports nothing.
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }
}
