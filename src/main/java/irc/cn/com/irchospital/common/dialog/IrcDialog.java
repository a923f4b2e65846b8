/*
 * Shared base for the app's dialogs. It sets the content layout in the constructor and fixes the
 * window width in onStart as a share of screen width. It writes title and content into fixed view
 * ids and wires buttons so a click closes the dialog and then calls back. Subclasses pass a layout
 * that holds tv_title, tv_content and whatever button ids they use.
 */
package irc.cn.com.irchospital.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import irc.cn.com.irchospital.R;

/**
 * 对话框的共同部分：标题（tv_title）、内容（tv_content）、按屏宽比例的宽度，点击按钮关闭对话框并回调
 */
public abstract class IrcDialog extends Dialog {

    /**
     * Share of screen width, for example 0.8.
     */
    private final float widthRatio;

    public interface OnDialogClickListener {
        void onClick();
    }

    protected IrcDialog(Context context, int themeResId, int layoutResId, float widthRatio) {
        super(context, themeResId);
        // Set in the constructor, so subclasses can find their views right after calling super.
        setContentView(layoutResId);
        this.widthRatio = widthRatio;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Worked out on every show from current metrics: a screen 1080 pixels wide with ratio
            // 0.8 gives 864, with the cast cutting off any fraction.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    public void setContent(CharSequence content) {
        ((TextView) findViewById(R.id.tv_content)).setText(content);
    }

    /**
     * 按钮buttonId：有text时显示text；点击时关闭对话框，再回调listener（可为null）
     */
    protected void setButton(int buttonId, String text, final OnDialogClickListener listener) {
        TextView button = findViewById(buttonId);
        // A null text leaves the label from the layout unchanged.
        if (text != null) {
            button.setText(text);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the listener runs with the dialog already closing.
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }
}
