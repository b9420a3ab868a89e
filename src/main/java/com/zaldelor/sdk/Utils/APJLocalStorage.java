/*
 * Reads and writes strings in one private SharedPreferences file: get returns the empty string for
 * a missing key and put saves through apply. The deep-link pair are fixed-key shortcuts.
 */
package com.zaldelor.sdk.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values, in SharedPreferences under the APJConstant.PLAYER_PREFS_* keys.
 */
public class APJLocalStorage {

    static final String PREFS_NAME = "ApjPlayerPrefs";

    public static String getApjDeepLinkVal(Context context) {
        return getString(context, APJConstant.PLAYER_PREFS_APJ_DEEPLINK_VAL);
    }

    public static void setApjDeepLinkVal(Context context, String value) {
        putString(context, APJConstant.PLAYER_PREFS_APJ_DEEPLINK_VAL, value);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so an immediate read
        // already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
