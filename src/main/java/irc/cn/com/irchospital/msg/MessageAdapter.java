/*
 * Binds each MsgBean to one row of the message list: an avatar loaded by Glide with a placeholder,
 * the title, a relative time string, the content text and an unread indicator. The item time is
 * treated as seconds and multiplied by 1000L to get milliseconds for Date; the long literal keeps
 * the product from overflowing int. Type 0 rows use a marker image for unread messages, and every
 * other type uses a numeric badge.
 */
package irc.cn.com.irchospital.msg;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.hxDate.HXDataUtils;

import java.util.Date;

public class MessageAdapter extends BaseQuickAdapter<MsgBean, BaseViewHolder> {

    public MessageAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgBean item) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.comment_message);
        // The cast requires iv_icon in the row layout to be a CircleImageView.
        Glide.with(mContext).applyDefaultRequestOptions(options)
                .load(item.getIcon())
                .into((CircleImageView) helper.getView(R.id.iv_icon));
        // 名字
        helper.setText(R.id.tv_msg_name, item.getTitle());
        // 时间
        helper.setText(R.id.tv_msg_time, HXDataUtils.getTimestampString(mContext, new Date(item.getTime() * 1000L)));
        // 类型0只显示未读标记，其他类型显示未读数量
        if (item.getType() == 0) {
            // For type 0, a row with 5 unread shows iv_msg and hides the number; with 0 unread
            // both are hidden.
            helper.getView(R.id.tv_msg_num).setVisibility(View.GONE);
            if (item.getUnReadNum() > 0) {
                helper.getView(R.id.iv_msg).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_msg).setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.iv_msg).setVisibility(View.GONE);
            if (item.getUnReadNum() > 0) {
                helper.getView(R.id.tv_msg_num).setVisibility(View.VISIBLE);
                // Counts above 99 are capped: 150 unread shows 99, while 42 shows 42. The appended
                // empty string turns the int into text for setText.
                helper.setText(R.id.tv_msg_num, item.getUnReadNum() > 99 ? "99" : item.getUnReadNum() + "");
            } else {
                helper.getView(R.id.tv_msg_num).setVisibility(View.GONE);
            }
        }
        // 消息内容
        helper.setText(R.id.tv_msg_content, item.getContent());
    }
}
