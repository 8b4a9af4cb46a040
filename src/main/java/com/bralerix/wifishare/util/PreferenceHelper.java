/*
 * Reads and writes single values in a named private preferences file.
 */
package com.bralerix.wifishare.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  @SharedPreferences 读写
 */
public class PreferenceHelper {

    /**
     * The value stored under key in the file, or defValue when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String file, String key, T defValue) {
        Object value = context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll().get(key);
        // The cast is unchecked, so a T that differs from the stored type fails where the caller
        // uses the value.
        return value == null ? defValue : (T) value;
    }

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        // Only booleans keep their type; everything else is stored as text, so put of 5 makes get
        // return the String "5".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
