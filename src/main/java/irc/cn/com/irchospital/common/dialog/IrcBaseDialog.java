/*
 * Two-button dialog on the dialog_irc_base layout, 80% of screen width. Both button setters go
 * through IrcDialog.setButton, so a click dismisses the dialog and then calls the listener.
 */
package irc.cn.com.irchospital.common.dialog;

import android.content.Context;

import irc.cn.com.irchospital.R;

/**
 * 通用对话框：标题、内容、左右两个按钮（如登录失效提示）
 */
public class IrcBaseDialog extends IrcDialog {

    public IrcBaseDialog(Context context) {
        this(context, R.style.dialog_irc);
    }

    public IrcBaseDialog(Context context, int themeResId) {
        super(context, themeResId, R.layout.dialog_irc_base, 0.8f);
    }

    /**
     * Passing null text keeps the layout's label; a null listener just closes the dialog.
     */
    public void setLeftButtonListener(String text, OnDialogClickListener listener) {
        setButton(R.id.btn_left, text, listener);
    }

    public void setRightButtonListener(String text, OnDialogClickListener listener) {
        setButton(R.id.btn_right, text, listener);
    }
}
