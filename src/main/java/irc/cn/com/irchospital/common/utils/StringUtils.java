/*
 * Appends the Android platform query parameter to H5 addresses, and tests text for blank-or-zero
 * and for numeric form.
 */
package irc.cn.com.irchospital.common.utils;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Matches an optional minus sign, digits and an optional fraction. Forms such as 1e5, +3 and
     * .5 do not match.
     */
    private static final Pattern NUMERIC = Pattern.compile("-?\\d+(\\.\\d+)?");

    /**
     * H5页面地址：带上来源平台参数，H5据此区分App内打开
     */
    public static String buildH5Url(String url) {
        if (url == null) {
            return null;
        }
        // Uses & when the address already has a query. For example, a?x=1 becomes
        // a?x=1&platform=android.
        return url + (url.contains("?") ? "&" : "?") + "platform=android";
    }

    /**
     * 为空、空白或为0
     */
    public static boolean isBlankOrZero(String str) {
        // Only the literal 0 counts as zero after trimming. Text such as 0.0 or 00 does not.
        return str == null || str.trim().length() == 0 || "0".equals(str.trim());
    }

    /**
     * 是否为数字（整数或小数）
     */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str.trim()).matches();
    }
}
