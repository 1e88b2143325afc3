/*
 * Wraps one private preferences file named app_prefs. Reads return the given default when a key is
 * missing, and each write or removal opens its own editor.
 */
package com.quasavio.taksojuht.ee.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences (App.sharedPrefs()), written at once in the background.
 */
public class SharedPrefs {

    private final SharedPreferences prefs;

    public SharedPrefs(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes them to disk in the background,
        // without reporting a result.
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
