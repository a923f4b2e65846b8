/*
 * Stores and loads values of the five SharedPreferences types through Object, choosing the typed
 * call from the runtime class. It writes to the same file as SPUtil.
 */
package irc.cn.com.irchospital.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（按值的类型读写Object），与SPUtil共用同一个SharedPreferences文件
 */
public class SPUtils {

    /**
     * 保存数据，根据值的类型选择写入方法；其它类型按字符串保存
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = SPUtil.getSp(context).edit();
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
            // Any other value, including null and Double, is stored as its String.valueOf text.
            // For example, null becomes "null" and 1.5d becomes "1.5".
            editor.putString(key, String.valueOf(object));
        }
        // A single apply commits the one edit, with the disk write done in the background.
        editor.apply();
    }

    /**
     * 读取数据，根据默认值的类型选择读取方法
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = SPUtil.getSp(context);
        // The default's class chooses the getter, so the key is read as that type. A Double saved
        // as text must be read back with a String default.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or a default of any other type, returns null without reading the file.
        return null;
    }
}
