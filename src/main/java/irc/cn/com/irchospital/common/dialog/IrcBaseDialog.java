package irc.cn.com.irchospital.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import irc.cn.com.irchospital.R;

/**
 * 通用对话框：标题、内容、左右两个按钮（如登录失效提示）
 */
public class IrcBaseDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView btnLeft;
    private final TextView btnRight;

    public interface OnDialogClickListener {
        void onClick();
    }

    public IrcBaseDialog(Context context) {
        this(context, R.style.dialog_irc);
    }

    public IrcBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_irc_base);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        btnLeft = findViewById(R.id.btn_left);
        btnRight = findViewById(R.id.btn_right);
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

    public void setLeftButtonListener(String text, final OnDialogClickListener listener) {
        btnLeft.setText(text);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void setRightButtonListener(String text, final OnDialogClickListener listener) {
        btnRight.setText(text);
        btnRight.setOnClickListener(new View.OnClickListener() {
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
