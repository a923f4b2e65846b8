/*
 * Renders a chat list with several row types. The constructor maps each CommonChatItemBean type to
 * a layout, and convert fills the row for the item's type, then applies the shared time header.
 * One ValueAnimator, held by the adapter, cycles the dots on the loading row. remove pauses it and
 * resets the text when the loading row is removed, and removeLoading discards it.
 * updateLoadingText swaps the prefix the animator writes, and the avatar setters supply images for
 * sent rows and the loading row.
 */
package irc.cn.com.irchospital.msg.conversation.commonChat;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.ShowBigImageActivity;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.hxDate.HXDataUtils;
import irc.cn.com.irchospital.msg.conversation.commonChat.patientPic.PatientPicAdapter;

import java.util.Date;
import java.util.List;

public class CommonChatAdapter extends BaseMultiItemQuickAdapter<CommonChatItemBean, BaseViewHolder> {


    /**
     * Shared by every image-message row: the same drawable serves as placeholder and error image,
     * and corners are rounded by 4dp converted to pixels.
     */
    RequestOptions imgMsgOptions = new RequestOptions()
            .placeholder(R.drawable.ic_empty_page_1)
            .error(R.drawable.ic_empty_page_1)
            .transform(new RoundedCorners(DensityUtils.dp2px(4)));

    /**
     * Prefix written by the loading animation on each tick. updateLoadingText replaces it, and
     * removing a loading row resets it to the default.
     */
    private String loadingText = "思考中";
    /**
     * One animator for the whole adapter. convert creates it lazily, and removeLoading sets it
     * back to null so the next loading row builds a new one.
     */
    private ValueAnimator valueAnimator;

    /**
     * Used for the loading row's avatar, while received rows use the item's own fromAvatar.
     */
    private String otherAvatar;
    /**
     * Used for sent text and sent image rows.
     */
    private String myAvatar;

    public void setOtherAvatar(String otherAvatar) {
        this.otherAvatar = otherAvatar;
    }

    public void setMyAvatar(String myAvatar) {
        this.myAvatar = myAvatar;
    }

    /**
     * Each item type must be registered here so the base adapter can inflate the matching layout
     * for it.
     */
    public CommonChatAdapter(List<CommonChatItemBean> data) {
        super(data);
        addItemType(CommonChatItemBean.ITEM_CHAT_SEND_TXT, R.layout.item_irc_chat_send_txt);
        addItemType(CommonChatItemBean.ITEM_CHAT_RECEIVE_TXT, R.layout.item_irc_consult_chat_receive_txt);
        addItemType(CommonChatItemBean.ITEM_CHAT_SEND_IMG, R.layout.item_irc_chat_send_img);
        addItemType(CommonChatItemBean.ITEM_CHAT_RECEIVE_IMG, R.layout.item_irc_consult_chat_receive_img);
        addItemType(CommonChatItemBean.ITEM_CHAT_RECEIVE_AI, R.layout.item_ai_chat_receive);
        addItemType(CommonChatItemBean.ITEM_CHAT_LOADING, R.layout.item_irc_chat_receive_loading);
        addItemType(CommonChatItemBean.ITEM_CHAT_RECEIVE_SYSTEM, R.layout.item_chat_system);
        addItemType(CommonChatItemBean.ITEM_CHAT_RECEIVE_ORDER_INFO, R.layout.item_chat_receive_order_info);
        addItemType(CommonChatItemBean.ITEM_CHAT_NOT_SUPPORT, R.layout.item_chat_not_support);
    }

    /**
     * Seven frames, each six characters wide, padded with spaces so the loading text keeps a
     * constant length as dots are added.
     */
    private String[] dots = {"      ", ".     ", "..    ", "...   ", "....  ", "..... ", "......"};

    /**
     * Fills the row by item type, then shows or hides the time header. The order-card branch
     * returns early when its order info is missing, which skips the time header.
     */
    @Override
    protected void convert(final BaseViewHolder helper, CommonChatItemBean item) {

        if (item.getItemType() == CommonChatItemBean.ITEM_CHAT_SEND_TXT) {
            //文字
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.default_head).error(R.mipmap.default_head);
            Glide.with(mContext).applyDefaultRequestOptions(options).load(myAvatar).into((ImageView) helper.getView(R.id.civ_avatar));

            helper.setText(R.id.tv_msg, item.getMessage().getContent());
        } else if (item.getItemType() == CommonChatItemBean.ITEM_CHAT_RECEIVE_AI) {
            helper.setText(R.id.tv_name, item.getFromName());
            Glide.with(mContext).load(item.getFromAvatar()).into(((ImageView) helper.getView(R.id.civ_avatar)));

            // Taps on these child views go to the adapter's item-child click listener, not to the
            // row click.
            helper.addOnClickListener(R.id.iv_copy);
            helper.addOnClickListener(R.id.iv_like);
            helper.addOnClickListener(R.id.iv_unlike);
            helper.addOnClickListener(R.id.iv_share);
            helper.addOnClickListener(R.id.tv_source_1);
            helper.addOnClickListener(R.id.tv_source_2);
            helper.addOnClickListener(R.id.tv_source_3);

            helper.setText(R.id.tv_msg, item.getMessage().getContent());
            // A vote of 0 shows both icons unselected, and 1 selects like. Any other value, such
            // as -1 or 2, selects dislike.
            if (item.getVote() == 0) {
                helper.setImageResource(R.id.iv_like, R.drawable.ic_chat_like_u);
                helper.setImageResource(R.id.iv_unlike, R.drawable.ic_chat_unlike_u);
            } else if (item.getVote() == 1) {
                helper.setImageResource(R.id.iv_like, R.drawable.ic_chat_like_s);
                helper.setImageResource(R.id.iv_unlike, R.drawable.ic_chat_unlike_u);
            } else {
                helper.setImageResource(R.id.iv_like, R.drawable.ic_chat_like_u);
                helper.setImageResource(R.id.iv_unlike, R.drawable.ic_chat_unlike_s);
            }
        } else if (item.getItemType() == CommonChatItemBean.ITEM_CHAT_RECEIVE_TXT) {
            //文字
            helper.setText(R.id.tv_name, item.getFromName());

            Glide.with(mContext).load(item.getFromAvatar()).into(((ImageView) helper.getView(R.id.civ_avatar)));

            helper.setText(R.id.tv_msg, item.getMessage().getContent());
        } else if (item.getItemType() == CommonChatItemBean.ITEM_CHAT_LOADING) {
            Glide.with(mContext).load(otherAvatar).into(((ImageView) helper.getView(R.id.civ_avatar)));
            final TextView tvMsg = helper.getView(R.id.tv_msg);
            // The animator is built only on the first loading-row bind. Its listener keeps the
            // TextView and holder captured then, and later binds only call start again.
            if (valueAnimator == null) {
                // Values run from 0 to 7 over 3000 ms, repeating forever. Value 3 gives frame 3
                // ("..." plus padding), and value 7 wraps by modulo 7 to frame 0, the blank one.
                valueAnimator = ValueAnimator.ofInt(0, 7);
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                valueAnimator.setStartDelay(0);
                valueAnimator.setDuration(3000);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int frame = (int) animation.getAnimatedValue();
                        // Update callbacks fire every animation frame, but the int value changes
                        // only a few times per cycle. Comparing first avoids setting identical
                        // text repeatedly.
                        if (!(loadingText + dots[frame % dots.length]).equals(tvMsg.getText().toString())) {
                            helper.setText(R.id.tv_msg, loadingText + dots[frame % dots.length]);
                        }
                    }
                });
            }
            valueAnimator.start();
        } else if (item.getItemType() == CommonChatItemBean.ITEM_CHAT_RECEIVE_SYSTEM) {
            // System notices are shown centred between dash runs.
            helper.setText(R.id.tv_msg, "————" + item.getMessage().getContent() + "————");
        } else if (item.getItemType() == CommonChatItemBean.ITEM_CHAT_RECEIVE_ORDER_INFO) {
            //图文问诊订单消息卡片
            Glide.with(mContext).load(item.getFromAvatar()).into(((ImageView) helper.getView(R.id.civ_avatar)));
            helper.setText(R.id.tv_name, item.getFromName());
            // Without order info, the card keeps whatever a recycled view last showed, and the
            // time header is not updated.
            CommonChatItemBean.MessageBean.OrderInfoBean orderInfo = item.getMessage().getOrderInfo();
            if (orderInfo == null) {
                return;
            }
            // Only types 1, 2 and 3 set the status text and colour. Any other type leaves the
            // previous values in place.
            if (orderInfo.getType() == 1) {
                helper.setTextColor(R.id.tv_order_type, Color.parseColor("#15A5FE"));
                helper.setText(R.id.tv_order_type, "医生已接单");
            } else if (orderInfo.getType() == 2) {
                helper.setTextColor(R.id.tv_order_type, Color.parseColor("#F2BE4F"));
                helper.setText(R.id.tv_order_type, "医生拒绝接单");
            } else if (orderInfo.getType() == 3) {
                helper.setTextColor(R.id.tv_order_type, Color.parseColor("#EA695E"));
                helper.setText(R.id.tv_order_type, "超时未接单，已退款");
            }
            // A sex of 0 is shown as male and any other value as female.
            helper.setText(R.id.tv_patient_info, "患者资料：" + orderInfo.getPatientName() + "，" + (orderInfo.getSex() == 0 ? "男" : "女") + "，" + orderInfo.getAge() + "岁");
            helper.setText(R.id.tv_patient_question, "问题：" + orderInfo.getQuestion());
            // getImg() must not be null. An empty list hides the picture strip.
            helper.getView(R.id.rv_patient_pic).setVisibility(orderInfo.getImg().size() > 0 ? View.VISIBLE : View.GONE);
            if (orderInfo.getImg().size() > 0) {
                // A fresh horizontal layout manager and adapter are created on every bind of this
                // row.
                final RecyclerView rvPatientPic = helper.getView(R.id.rv_patient_pic);
                rvPatientPic.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                final PatientPicAdapter picAdapter = new PatientPicAdapter(R.layout.item_patient_pic);
                // Tapping a thumbnail opens ShowBigImageActivity, passing that picture's entry
                // from the adapter data as the "url" extra.
                picAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                        intent.putExtra("url", picAdapter.getData().get(position));
                        mContext.startActivity(intent);
                    }
                });
                picAdapter.setNewData(orderInfo.getImg());
                rvPatientPic.setAdapter(picAdapter);
            }
        } else if (item.getItemType() == CommonChatItemBean.ITEM_CHAT_SEND_IMG || item.getItemType() == CommonChatItemBean.ITEM_CHAT_RECEIVE_IMG) {
            // Taps on the image bubble are routed to the item-child click listener.
            helper.addOnClickListener(R.id.cl_img_msg);
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.doctor_default_head)
                    .error(R.mipmap.doctor_default_head);
            // Sent images show the user's own avatar, and received ones show the sender's avatar
            // from the item.
            Glide.with(mContext).load(item.getItemType() == CommonChatItemBean.ITEM_CHAT_SEND_IMG ? myAvatar : item.getFromAvatar()).apply(options).into(((ImageView) helper.getView(R.id.civ_avatar)));

            // For image messages, the message content holds the image source to load.
            Glide.with(mContext).applyDefaultRequestOptions(imgMsgOptions).load(item.getMessage().getContent()).into((ImageView) helper.getView(R.id.iv_msg));
        }

        // Only a showTime of 1 shows the header, and any other value hides it. The timestamp is in
        // seconds, so it is converted to milliseconds with 1000L.
        if (item.getShowTime() == 1) {
            helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_time, HXDataUtils.getTimestampString(mContext, new Date(item.getTimestamp() * 1000L)));
        } else {
            helper.getView(R.id.tv_time).setVisibility(View.GONE);
        }
    }

    /**
     * Removing the loading row pauses the shared animator and restores the default prefix, so the
     * next loading row starts from the default text.
     */
    @Override
    public void remove(int position) {
        if (mData.get(position).getItemType() == CommonChatItemBean.ITEM_CHAT_LOADING) {
            if (valueAnimator != null) {
                valueAnimator.pause();
            }
            loadingText = "思考中";
        }
        super.remove(position);
    }

    /**
     * The new text appears on the animator's next value change, because the listener reads this
     * field on each update.
     */
    public void updateLoadingText(String text) {
        loadingText = text;
    }

    /**
     * Detaches the listener and drops the animator so the next loading row creates one bound to
     * its own view. It neither removes the item from the list nor resets loadingText.
     */
    public void removeLoading() {
        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
            valueAnimator = null;
        }
    }

}
