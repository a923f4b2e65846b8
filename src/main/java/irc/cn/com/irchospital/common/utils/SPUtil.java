/*
 * Reads and writes strings, booleans and ints in one private SharedPreferences file, which SPUtils
 * also uses through getSp.
 */
package irc.cn.com.irchospital.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（按类型读写），与SPUtils共用同一个SharedPreferences文件
 */
public class SPUtil {

    /**
     * 保存在手机里面的文件名（SPUtils同用此文件）
     */
    public static final String FILE_NAME = "irc_share_data";

    /**
     * Package-private so that SPUtils opens the same file. The application context makes every
     * caller's context resolve to the same file.
     */
    static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // the write already sees the new value.
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    /**
     * Reading a key that was stored as another type throws ClassCastException. Each key must
     * therefore keep one type across both helper classes.
     */
    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }
}
