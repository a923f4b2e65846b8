/*
 * Callback the verification code presenter uses to report a request's outcome, on top of BaseView.
 */
package irc.cn.com.irchospital.register.vericode;

import irc.cn.com.irchospital.common.view.BaseView;

public interface GetVCodeView  extends BaseView {

    void getVeriCodeResult(boolean isSuccess, String msg);

}
