/*
 * Reads and writes string values in one private preferences file named pusher. Writes use commit,
 * so they finish synchronously before the method returns.
 */
package com.lantera.pusher.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的键值(登录用户、记住的用户名等)
 */
public class SharedPreferencesUtil {
    private static final String NAME = "pusher";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getStringByKey(String key, Context context) {
        // A missing key returns null; DeviceUuidFactory uses that null to detect first use.
        return get(context).getString(key, null);
    }

    /** 值为null时删除该键 */
    public static void save(String key, String value, Context context) {
        get(context).edit().putString(key, value).commit();
    }

    /**
     * Takes context before key, the reverse of save and getStringByKey.
     */
    public static void removeKey(Context context, String key) {
        get(context).edit().remove(key).commit();
    }
}
