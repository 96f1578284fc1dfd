/*
 * Static helpers over one private preferences file for reading, saving and removing String values
 * by key.
 */
package com.ys.winner.space.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的键值（一个偏好文件）
 */
public class MySharedPreferences {
    private static final String NAME = "winner_space";

    private static SharedPreferences get(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时返回null
     */
    public static String getValueByKey(Context context, String key) {
        return get(context).getString(key, null);
    }

    /**
     * commit writes synchronously on the calling thread before returning.
     */
    public static void save(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        get(context).edit().remove(key).commit();
    }
}
