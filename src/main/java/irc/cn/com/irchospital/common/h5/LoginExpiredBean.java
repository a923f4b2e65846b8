/*
 * Holds the login-expired code and message passed in from an H5 page.
 */
package irc.cn.com.irchospital.common.h5;

/**
 * H5调用loginExpired时传来的登录失效信息
 */
public class LoginExpiredBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
