/*
 * Shows short or long toasts through the application context. Null or empty messages are skipped
 * without a toast.
 */
package irc.cn.com.irchospital.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        // The resource is resolved first, so an empty resource string shows nothing.
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        // Using the application context keeps the toast from holding a reference to an Activity.
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
