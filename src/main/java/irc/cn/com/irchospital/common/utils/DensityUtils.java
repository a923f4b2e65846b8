/*
 * Converts dp to whole pixels. The one-argument form uses the system display metrics, and the
 * other uses the metrics of the given context.
 */
package irc.cn.com.irchospital.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class DensityUtils {

    /**
     * dp转px（系统显示密度）
     */
    public static int dp2px(float dpVal) {
        // The cast truncates: 1.5 dp at density 3 is 4.5, which becomes 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }
}
