/*
 * Adds nothing to IrcBaseDialog: the same layout, default theme and button handling, under another
 * name.
 */
package irc.cn.com.irchospital.common.dialog;

import android.content.Context;

import irc.cn.com.irchospital.R;

/**
 * 通用对话框（新样式）：标题、内容、左右两个按钮，可指定主题
 */
public class IrcBaseDialogNew extends IrcBaseDialog {

    public IrcBaseDialogNew(Context context) {
        this(context, R.style.dialog_irc);
    }

    public IrcBaseDialogNew(Context context, int themeResId) {
        super(context, themeResId);
    }
}
