package com.selletor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Small SharedPreferences store ("share_data"): put keeps a value by its type; get returns
 * the stored value in the type of the default (a stored number asked for with a text default
 * comes back as text).
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        Object stored = prefs(context).getAll().get(key);
        if (stored == null) {
            return defaultValue;
        }
        if (defaultValue instanceof String) {
            return stored instanceof Set ? defaultValue : String.valueOf(stored);
        }
        if (defaultValue != null && !defaultValue.getClass().isInstance(stored)) {
            return defaultValue;
        }
        return stored;
    }
}
