/*
 * Callbacks a screen implements for login results, verification-code requests, and a loading
 * indicator that shows a message.
 */
package irc.cn.com.irchospital.login.view;

public interface LoginViewNew {

    /**
     * 登录成功
     */
    void loginSuccess(int type);
    /**
     * 登录失败
     */
    void loginFail(String msg);
    /**
     * 获取验证码成功
     */
    void getVeriCodeSuccess();
    /**
     * 获取验证码失败
     */
    void getVeriCodeFail(String msg);


    void showLoading(String msg);
    void dismissLoading();
}
