/*
 * Checks whether an ID card's validity period has run out, reading only the validity text on the
 * back side. verifyIDCardExpired returns the verdict as a code (1, 0 or -1) and
 * verifyIDCardExpiredStr as a label. Both apply the same rules and must be changed together.
 */
package irc.cn.com.irchospital.me.cameraclaims;

import irc.cn.com.irchospital.common.utils.DateUtil;
import irc.cn.com.irchospital.me.patient.UserIdCardBean;

import java.util.Date;

/**
 * Description : 拍照理赔工具
 */

public class CameraClaimsUtils {

    public static int verifyIDCardExpired(UserIdCardBean bean) {
        /*有两种，一种是长期有效，一种是固定日期区间
          0：已过期
          1：已验证
          -1：未知
        */
        int result = -1;
        // The front side must be present too, even though only the back is read; without both, the
        // result stays -1.
        if (bean != null && bean.getIdCardBack() != null && bean.getIdCardFront() != null) {
            //获取验证有效性的字段
            String validity = bean.getIdCardBack().getValidity();
            //长期的情况
            if (validity != null && validity.contains("长期")) {
                result = 1;
            }
            //固定日期区间的情况
            else if (validity != null && validity.length() == 21) {
                // A 21-character value is read as two 10-character dates with one separator
                // between them, so characters 11 to 20 are the end date. When the current time is
                // at or before that parsed end, the card counts as valid (1); otherwise it counts
                // as expired (0).
                String endTime = validity.substring(11, 21);
                Date date = DateUtil.parseYMD(endTime);
                long timeEnd = date.getTime();
                Date d = new Date();
                long timeNow = d.getTime();
                //已验证
                if (timeNow <= timeEnd) {
                    result = 1;
                }
                //已过期
                else {
                    result = 0;
                }
            }
        }
        // Any other validity text, for example one of a different length, leaves -1.
        return result;
    }


    /**
     * Same rules as verifyIDCardExpired, but returns "已验证" or "已过期", and "" in every case where
     * the other method returns -1.
     */
    public static String verifyIDCardExpiredStr(UserIdCardBean bean) {
        /*有两种，一种是长期有效，一种是固定日期区间
        */
        String result = "";
        if (bean != null && bean.getIdCardBack() != null && bean.getIdCardFront() != null) {
            //获取验证有效性的字段
            String validity = bean.getIdCardBack().getValidity();
            //长期的情况
            if (validity != null && validity.contains("长期")) {
                result = "已验证";
            }
            //固定日期区间的情况
            else if (validity != null && validity.length() == 21) {
                String endTime = validity.substring(11, 21);
                Date date = DateUtil.parseYMD(endTime);
                long timeEnd = date.getTime();
                Date d = new Date();
                long timeNow = d.getTime();
                //已验证
                if (timeNow <= timeEnd) {
                    result = "已验证";
                }
                //已过期
                else {
                    result = "已过期";
                }
            }
        }
        return result;
    }
}
