/*
 * View callbacks that report whether a password change succeeded or failed.
 */
package irc.cn.com.irchospital.login.forgetPwd.view;

import irc.cn.com.irchospital.common.view.BaseView;

public interface ForgetPwdView extends BaseView{

    void changePwdSuccess();
    void changePwdFail(String msg);
}
