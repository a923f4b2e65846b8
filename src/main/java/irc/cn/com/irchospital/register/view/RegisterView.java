/*
 * Screen contract driven by RegisterPresenter: loading on and off, then the registration result.
 */
package irc.cn.com.irchospital.register.view;

public interface RegisterView {

    void showLoading();

    void registerResult(boolean isSuccess, String msg);

    void dissmissLoading();

    void getVeriCodeResult(boolean isSuccess, String msg);

}
