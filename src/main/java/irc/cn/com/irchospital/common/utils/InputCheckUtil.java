/*
 * Checks a phone number, or a phone number with a password, before login or a code request. The
 * first rule that fails shows a short toast and returns false. The shared instance is created on
 * first use and holds no state.
 */
package irc.cn.com.irchospital.common.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 登录、获取验证码前的输入校验，不通过时提示
 */
public class InputCheckUtil {

    /**
     * The number must be exactly 11 digits starting with 1. A country prefix or spaces inside the
     * number fail the match.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private static InputCheckUtil instance;

    public static synchronized InputCheckUtil getInstance() {
        if (instance == null) {
            instance = new InputCheckUtil();
        }
        return instance;
    }

    /**
     * 手机号校验
     */
    public boolean phoneCheck(Context context, String phone) {
        if (phone == null || phone.trim().length() == 0) {
            ToastUtil.showShort(context, "请输入手机号");
            return false;
        }
        // The number is trimmed before matching, so spaces around it still pass.
        if (!PHONE.matcher(phone.trim()).matches()) {
            ToastUtil.showShort(context, "手机号格式不正确");
            return false;
        }
        return true;
    }

    /**
     * 手机号 + 密码登录校验
     */
    public boolean loginCheck(Context context, String phone, String pwd) {
        // The phone check runs first and shows its own toast, so a failed login check shows only
        // one message.
        if (!phoneCheck(context, phone)) {
            return false;
        }
        // The password is not trimmed, so a password made only of spaces passes.
        if (pwd == null || pwd.length() == 0) {
            ToastUtil.showShort(context, "请输入密码");
            return false;
        }
        return true;
    }
}
