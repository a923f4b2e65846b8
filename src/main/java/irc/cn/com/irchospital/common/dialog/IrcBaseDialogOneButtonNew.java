package irc.cn.com.irchospital.common.dialog;

import android.content.Context;
import android.widget.TextView;

import irc.cn.com.irchospital.R;

/**
 * 单按钮提示对话框：标题、内容、一个按钮
 */
public class IrcBaseDialogOneButtonNew extends IrcDialog {

    /**
     * Single-button notice dialog on its own layout, 80% of screen width. The constructor wires
     * the button to dismiss the dialog, so it closes even if no listener is ever set.
     */
    public IrcBaseDialogOneButtonNew(Context context) {
        super(context, R.style.dialog_irc, R.layout.dialog_irc_one_button_new, 0.8f);
        // 未设置监听时点击按钮关闭对话框
        setButton(R.id.btn_confirm, null, null);
    }

    /**
     * Changes only the label; the click action already set stays in place.
     */
    public void setButtonText(String text) {
        ((TextView) findViewById(R.id.btn_confirm)).setText(text);
    }

    /**
     * Replaces the button's click handler, so the default close-only handler is dropped.
     */
    public void setButtonListener(String text, OnDialogClickListener listener) {
        setButton(R.id.btn_confirm, text, listener);
    }
}
