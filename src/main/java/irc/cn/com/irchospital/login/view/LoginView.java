/*
 * Callbacks a login screen implements for its progress indicator and login outcome.
 */
package irc.cn.com.irchospital.login.view;

public interface LoginView {
    void showLoading();

    void dismissLoading();

    void loginResult(boolean success, String msg);
}
