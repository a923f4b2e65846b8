/*
 * Writes info logs only when the application instance exists and reports a debug build. Otherwise
 * calls do nothing.
 */
package irc.cn.com.irchospital.common.utils;

import android.util.Log;

import irc.cn.com.irchospital.app.AppApplication;

/**
 * 日志：仅在调试包输出
 */
public class Logger {

    public static void i(String tag, String msg) {
        if (AppApplication.getAppInstance() != null && AppApplication.getAppInstance().isDebug()) {
            Log.i(tag, msg);
        }
    }
}
