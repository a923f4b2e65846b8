/*
 * Binds each ConversationBean to a conversation-list row. It loads the avatar with a placeholder
 * and shows the name, doctor title and a formatted time. It also shows or hides the unread badge
 * and falls back to a fixed text when the last message is blank.
 */
package irc.cn.com.irchospital.msg.conversation;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.hxDate.HXDataUtils;

import java.util.Date;

public class ConversationAdapter extends BaseQuickAdapter<ConversationBean, BaseViewHolder> {


    public ConversationAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConversationBean item) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.comment_message);
        // The placeholder stays in the circular view until the avatar URL loads.
        Glide.with(mContext).applyDefaultRequestOptions(options).load(item.getAvatar()).into((CircleImageView) helper.getView(R.id.iv_icon));
        helper.setText(R.id.tv_msg_name, item.getChatName());
        helper.setText(R.id.tv_doctor_title, item.getDoctorTitle());
        // Chat time is in seconds. Multiplying by 1000L keeps the product long, so 1700000000
        // becomes 1700000000000 ms instead of overflowing int.
        helper.setText(R.id.tv_msg_time, HXDataUtils.getTimestampString(mContext, new Date(item.getChatTime() * 1000L)));
        // The badge is visible only for a count above zero; zero or a negative count hides it.
        if (item.getReadNum() > 0) {
            helper.getView(R.id.tv_msg_num).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_msg_num).setVisibility(View.GONE);
        }
        // The null check must come before trim to avoid a NullPointerException, and trim makes
        // whitespace-only content count as empty. getMessage() itself must not be null.
        if (item.getMessage().getContent() != null && item.getMessage().getContent().trim().length() > 0) {
            helper.setText(R.id.tv_msg_content, item.getMessage().getContent());
        } else {
            helper.setText(R.id.tv_msg_content, "暂无消息");
        }
    }


}
