/*
 * Binds one row of the notification list. The row's type label comes from its message type, and an
 * unread dot shows when isRead is anything but 1. The title, formatted creation time, two images
 * and message text are filled from the item. The row layout is chosen by whoever constructs the
 * adapter.
 */
package irc.cn.com.irchospital.msg.msg;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DateUtil;

public class MsgContentAdapter extends BaseQuickAdapter<MsgContentItemBean, BaseViewHolder> {
    public MsgContentAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgContentItemBean item) {
        if ("shopOrder".equals(item.getMessageType())) {
            helper.setText(R.id.tv_msg_type, "订单消息");
        } else if ("afterSale".equals(item.getMessageType())) {
            helper.setText(R.id.tv_msg_type, "售后消息");
        } else if ("report".equals(item.getMessageType())) {
            helper.setText(R.id.tv_msg_type, "心电报告");
        } else if ("service".equals(item.getMessageType())) {
            helper.setText(R.id.tv_msg_type, "服务通知");
        } else if ("gc".equals(item.getMessageType())) {
            helper.setText(R.id.tv_msg_type, "订单消息");
        } else {
            helper.setText(R.id.tv_msg_type, "未知类型");
        }

        // Only an isRead value of exactly 1 hides the unread dot; 0 or any other value shows it.
        if (item.getIsRead() == 1) {
            helper.getView(R.id.iv_msg_read_state).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.iv_msg_read_state).setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.tv_msg_state, item.getTitle());
        // createTime is a string parsed with Long.valueOf, so a null or non-numeric value throws
        // NumberFormatException. The parsed number is then formatted as yyyy-MM-dd HH:mm:ss.
        helper.setText(R.id.tv_msg_time, DateUtil.getDateStrFromTimestamp(Long.valueOf(item.getCreateTime()), "yyyy-MM-dd HH:mm:ss"));
        Glide.with(mContext).load(item.getIconUrl()).into((ImageView) helper.getView(R.id.iv_msg_state));
        Glide.with(mContext).load(item.getShopImg()).into((ImageView) helper.getView(R.id.iv_msg_pic));
        helper.setText(R.id.tv_desc, item.getMessage());

    }
}
