package irc.cn.com.irchospital.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import irc.cn.com.irchospital.R;

/**
 * 单按钮提示对话框：标题、内容、一个按钮
 */
public class IrcBaseDialogOneButtonNew extends Dialog {

    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView btnConfirm;

    public interface OnDialogClickListener {
        void onClick();
    }

    public IrcBaseDialogOneButtonNew(Context context) {
        super(context, R.style.dialog_irc);
        setContentView(R.layout.dialog_irc_one_button_new);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        btnConfirm = findViewById(R.id.btn_confirm);
        // 未设置监听时点击按钮关闭对话框
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setContent(CharSequence content) {
        tvContent.setText(content);
    }

    public void setButtonText(String text) {
        btnConfirm.setText(text);
    }

    public void setButtonListener(String text, final OnDialogClickListener listener) {
        btnConfirm.setText(text);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }
}
