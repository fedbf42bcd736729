package com.elmevia.lernendeutschwortschatz.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Game flags and the stored progress and settings, kept in the default SharedPreferences.
 */
public class Constant {
    // On when the round runs against the countdown.
    public static boolean TIME_CHALLENGE = false;
    // Developer mode: a wrong tap costs no heart.
    public static boolean isDev = false;

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getKeyBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static String getKeyString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * A key never stored reads as -1, so a level that was never finished has no star count.
     */
    public static int getKeyInt(Context context, String key) {
        return getKeyInt(context, key, -1);
    }

    public static int getKeyInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void setKeyBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setKeyInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setKeyString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
