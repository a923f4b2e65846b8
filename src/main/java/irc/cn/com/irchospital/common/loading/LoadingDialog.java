/*
 * Shows a modal loading dialog that an outside touch does not close. Its layout has a spinner and
 * a message line, and the message line is hidden whenever the text is empty.
 */
package irc.cn.com.irchospital.common.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import irc.cn.com.irchospital.R;

/**
 * 加载中对话框：转圈 + 可选的提示文字
 */
public class LoadingDialog extends Dialog {

    private final TextView tvMessage;

    public LoadingDialog(Context context) {
        super(context, R.style.custom_dialog2);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        // The view is looked up only after setContentView, because before that the dialog has no
        // content to search.
        tvMessage = findViewById(R.id.tv_loading_message);
    }

    /**
     * 提示文字，为空时只显示转圈
     */
    public void setMessage(String message) {
        // Null and empty text both hide the line. Any other string is shown as given, even one
        // made only of spaces.
        if (message == null || message.length() == 0) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }
    }
}
