/*
 * Stores and reads simple values in the app's private "CollectCard" preferences file, which every
 * call reaches through the LocalApplication singleton. Writes pick the typed setter from the
 * value's runtime type and apply the edit through the compat helper. Reads pick the typed getter
 * from the default value's type, so the default must match the type that was written.
 */
package com.norretia.collectcard.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

import com.norretia.collectcard.global.LocalApplication;

import java.util.Map;

/**
 * SharePreferences工具类
 */
public class SPUtil {

    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = "CollectCard";

    /**
     * 向SharePreferences保存数据
     */
    public static void put(String key, Object object) {

        SharedPreferences.Editor editor = getSharePreferences().edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString() text and must be read back with a String
            // default; a null object also reaches this branch and throws NullPointerException.
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }


    /**
     * 从SharePreferences取出数据
     */
    public static Object get(String key, Object defaultObject) {
        // A default of an unsupported type, or a null default, falls through to return null; if
        // the stored value's type differs from the default's type, the typed getter throws
        // ClassCastException, e.g. put("n", 3) followed by get("n", 0L).
        if (defaultObject instanceof String) {
            return getSharePreferences().getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return getSharePreferences().getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return getSharePreferences().getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return getSharePreferences().getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return getSharePreferences().getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /**
     * 删掉SharePreferences里面对应的key的内容
     */
    public static void remove(String key) {
        SharedPreferences.Editor editor = getSharePreferences().edit();
        editor.remove(key);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    /**
     * 清空SharePreferences里面的所有数据
     */
    public static void clearAll() {

        SharedPreferences.Editor editor = getSharePreferences().edit();
        editor.clear();
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    /**
     * 查询某个键值是否存在
     */
    public static boolean contains(String key) {
        return getSharePreferences().contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll() {
        return getSharePreferences().getAll();
    }

    public static SharedPreferences getSharePreferences() {
        return LocalApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
