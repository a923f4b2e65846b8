/*
 * Terms and privacy consent dialog, 85% of screen width. The user can only close it with one of
 * its two buttons. Links in the content text respond to taps. Button text and button actions are
 * set by separate calls, and each click dismisses the dialog before running its listener.
 */
package irc.cn.com.irchospital.common.dialog;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import irc.cn.com.irchospital.R;

/**
 * 服务条款和隐私协议对话框：内容中的链接可点击，必须点按钮作答
 */
public class IrcProtocolDialog extends IrcDialog {

    public IrcProtocolDialog(Activity activity) {
        super(activity, R.style.dialog_irc, R.layout.dialog_irc_protocol, 0.85f);
        // Back key and outside taps no longer close it.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_content)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setLeftButtonText(String text) {
        ((TextView) findViewById(R.id.btn_left)).setText(text);
    }

    public void setRightButtonText(String text) {
        ((TextView) findViewById(R.id.btn_right)).setText(text);
    }

    public void setLeftButtonListener(OnDialogClickListener listener) {
        // Null text keeps whatever setLeftButtonText set.
        setButton(R.id.btn_left, null, listener);
    }

    public void setRightButtonListener(OnDialogClickListener listener) {
        setButton(R.id.btn_right, null, listener);
    }
}
