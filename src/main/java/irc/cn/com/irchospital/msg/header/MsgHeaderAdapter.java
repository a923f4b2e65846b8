/*
 * Binds the summary cards in the message header's horizontal strip and picks one of two layouts
 * per item. Type 1 items get a full card with a rounded shop picture, title, description, type
 * label, arrow and unread badge. Every other type gets a compact card with only an icon and a
 * short label. In both layouts the label text, colour and icon come from the item's message type
 * string, and only "shopOrder", "afterSale" and "gc" are handled.
 */
package irc.cn.com.irchospital.msg.header;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DensityUtils;

import java.util.List;

public class MsgHeaderAdapter extends BaseMultiItemQuickAdapter<MsgHeaderBean, BaseViewHolder> {


    /**
     * One rounded-corner transform with an 8dp radius converted to pixels, shared by every type-1
     * picture this adapter loads.
     */
    RequestOptions options = new RequestOptions().transform(new RoundedCorners(DensityUtils.dp2px(8)));

    public MsgHeaderAdapter(List<MsgHeaderBean> data) {
        super(data);
        // MsgHeaderBean.getItemType selects between these layouts, but convert treats any type
        // other than 1 as the compact layout.
        addItemType(1, R.layout.item_msg_top_tools_1);
        addItemType(2, R.layout.item_msg_top_tools_2);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgHeaderBean item) {
        if (item.getItemType() == 1) {
            Glide.with(mContext).load(item.getShopUrl()).apply(options).into((ImageView) helper.getView(R.id.iv_msg_pic));
            ImageView ivRightArrow = helper.getView(R.id.iv_right_arrow);
            ImageView ivMsgType = helper.getView(R.id.iv_msg_type);
            helper.setText(R.id.tv_msg_state, item.getTitle());
            if ("shopOrder".equals(item.getMsgType())) {
                helper.setText(R.id.tv_msg_type, "订单消息");
                helper.setText(R.id.tv_msg_desc, item.getMessage());
                // Only order cards change background with the unread count: a positive count gives
                // the tinted background. The after-sale and service cards use a fixed background.
                if (item.getReadNum() > 0) {
                    helper.getView(R.id.cl_msg).setBackgroundResource(R.drawable.circle_angle_bg_ffe2e2_12);
                } else {
                    helper.getView(R.id.cl_msg).setBackgroundResource(R.drawable.circle_angle_bg_f9f9f9_12);
                }
                // The arrow is tinted with the same colour as the type label so each card stays
                // one colour.
                ivRightArrow.setImageTintList(ColorStateList.valueOf(Color.parseColor("#EA695E")));
                ivMsgType.setImageResource(R.drawable.ic_top_msg_order);
                helper.setTextColor(R.id.tv_msg_type, Color.parseColor("#EA695E"));
            } else if ("afterSale".equals(item.getMsgType())) {
                helper.setText(R.id.tv_msg_type, "售后消息");
                helper.setText(R.id.tv_msg_desc, item.getMessage());
                helper.getView(R.id.cl_msg).setBackgroundResource(R.drawable.circle_angle_bg_fef7ec_12);
                ivRightArrow.setImageTintList(ColorStateList.valueOf(Color.parseColor("#F2BE4F")));
                ivMsgType.setImageResource(R.drawable.ic_top_msg_after_sale);
                helper.setTextColor(R.id.tv_msg_type, Color.parseColor("#F2BE4F"));
            } else if ("gc".equals(item.getMsgType())) {
                helper.setText(R.id.tv_msg_type, "服务消息");
                helper.setText(R.id.tv_msg_desc, item.getMessage());
                helper.getView(R.id.cl_msg).setBackgroundResource(R.drawable.circle_angle_bg_e2f1ff_12);
                ivRightArrow.setImageTintList(ColorStateList.valueOf(Color.parseColor("#15A5FE")));
                ivMsgType.setImageResource(R.drawable.ic_top_msg_service);
                helper.setTextColor(R.id.tv_msg_type, Color.parseColor("#15A5FE"));
            }
            // The badge is capped at two digits: a readNum of 150 shows "99" and 5 shows "5". Zero
            // or negative hides it with GONE, so it takes no space.
            if (item.getReadNum() > 0) {
                helper.getView(R.id.tv_msg_num).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_msg_num, "" + Math.min(item.getReadNum(), 99));
            } else {
                helper.getView(R.id.tv_msg_num).setVisibility(View.GONE);

            }
        } else {
            // The compact layout has no picture, description or badge, so only the icon, short
            // label and label colour are set.
            ImageView ivMsgType = helper.getView(R.id.iv_msg_type);
            if ("shopOrder".equals(item.getMsgType())) {
                helper.setText(R.id.tv_msg_type, "订单");
                ivMsgType.setImageResource(R.drawable.ic_top_msg_order);
                helper.setTextColor(R.id.tv_msg_type, Color.parseColor("#EA695E"));
            } else if ("afterSale".equals(item.getMsgType())) {
                helper.setText(R.id.tv_msg_type, "售后");
                ivMsgType.setImageResource(R.drawable.ic_top_msg_after_sale);
                helper.setTextColor(R.id.tv_msg_type, Color.parseColor("#F2BE4F"));
            } else if ("gc".equals(item.getMsgType())) {
                helper.setText(R.id.tv_msg_type, "服务");
                ivMsgType.setImageResource(R.drawable.ic_top_msg_service);
                helper.setTextColor(R.id.tv_msg_type, Color.parseColor("#15A5FE"));
            }
        }

    }
}
