/*
 * Converts dp and sp values to pixels using the display density of the given resources.
 */
package irc.cn.com.irchospital.common.view;

import android.content.res.Resources;

public final class Utils {

    private Utils() {

    }

    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // Adds 0.5 so that a later int cast rounds: 3dp at density 1.5 gives 5.0 instead of 4.5.
        // sp2px returns the product without this offset.
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }
}
