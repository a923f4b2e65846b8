/*
 * Formats millisecond timestamps as date strings, and parses year-month-day strings to midnight.
 * Every call builds a new SimpleDateFormat with the China locale and the device's default time
 * zone.
 */
package irc.cn.com.irchospital.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 毫秒时间戳转为 yyyy-MM-dd HH:mm:ss
     */
    public static String getDateStrFromTimestamp(long timestamp) {
        return getDateStrFromTimestamp(timestamp, DEFAULT_PATTERN);
    }

    /**
     * 毫秒时间戳按格式转为字符串
     */
    public static String getDateStrFromTimestamp(long timestamp, String pattern) {
        // A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, from
        // being shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp));
    }

    /**
     * 解析年月日（分隔符可为 . - /，如证件有效期的 2030.01.01），得到当天零点；解析失败返回null
     */
    public static Date parseYMD(String dateStr) {
        if (dateStr == null) {
            return null;
        }
        // The separators are normalized first, so 2030.01.01 and 2030/01/01 both become 2030-01-01
        // before parsing.
        String s = dateStr.trim().replace('.', '-').replace('/', '-');
        try {
            // DateFormat.parse may use only the start of the text, so anything after a valid date
            // is ignored.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
