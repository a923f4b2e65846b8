/*
 * A plain View with only a context constructor, so code can create it but layout xml cannot
 * inflate it.
 */
package irc.cn.com.irchospital.msg.footer;

import android.content.Context;
import android.view.View;

/**
 * 消息列表的底部
 */
public class MsgFooterView extends View {

    public MsgFooterView(Context context) {
        super(context);
    }
}
