/*
 * Picks a display pattern for a message time by comparing its calendar day and year with now, in
 * the device's default time zone. It then formats the time with the China locale.
 */
package irc.cn.com.irchospital.common.utils.hxDate;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 会话列表、聊天中的时间显示
 */
public class HXDataUtils {

    /**
     * 今天：HH:mm；昨天：昨天 HH:mm；今年：M月d日 HH:mm；更早：yyyy年M月d日 HH:mm
     */
    public static String getTimestampString(Context context, Date messageDate) {
        Calendar now = Calendar.getInstance();
        Calendar msg = Calendar.getInstance();
        msg.setTime(messageDate);
        String pattern;
        // Same day means the same year and day of the year, not within 24 hours. For example,
        // 23:59 last night is not today.
        if (isSameDay(now, msg)) {
            pattern = "HH:mm";
        } else {
            Calendar yesterday = Calendar.getInstance();
            // Subtracting a day rolls across the year boundary, so on 1 January a message from 31
            // December still shows as yesterday.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (isSameDay(yesterday, msg)) {
                pattern = "昨天 HH:mm";
            } else if (now.get(Calendar.YEAR) == msg.get(Calendar.YEAR)) {
                pattern = "M月d日 HH:mm";
            } else {
                pattern = "yyyy年M月d日 HH:mm";
            }
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(messageDate);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
