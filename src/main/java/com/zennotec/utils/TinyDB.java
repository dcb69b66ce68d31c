/*
 * Wraps the default SharedPreferences. Each getter passes a fixed default and each put writes one
 * key with apply. Instances are built on the application context, so every instance reads and
 * writes the same store.
 */
package com.zennotec.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored values, kept in the default SharedPreferences. A key never stored reads as
 * "", 0 or false.
 */
public class TinyDB {

    private SharedPreferences preferences;

    public TinyDB(Context context) {
        // Using the application context means the wrapper never holds on to the activity that made
        // it.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply commits to disk in the background, but the value can be read back at once through
        // any instance.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
