/*
 * Contract for screens that can show a titled loading indicator and hide it again.
 */
package irc.cn.com.irchospital.common.view;

/**
 * 功  能：view基类
 */
public interface BaseView {

    void showLoading(String title);

    void dismissLoading();
}
