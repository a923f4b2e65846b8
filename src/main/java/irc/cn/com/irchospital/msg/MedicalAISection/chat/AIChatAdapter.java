/*
 * Renders the AI chat message list with three row layouts chosen by AIChatItemBean.getItemType.
 * These are the user's question with their avatar, the AI answer with copy, vote, share and source
 * buttons, and a loading row whose text cycles a trail of dots. A single ValueAnimator, created on
 * the first loading bind, drives that text and is shared across binds. remove pauses it and resets
 * the text when the loading row leaves the list, and removeLoading detaches it so the next loading
 * row builds a fresh one. Avatars should be set through setMyAvatar and setOtherAvatar before rows
 * are bound so that the images use them.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.hxDate.HXDataUtils;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.bean.AIChatItemBean;

import java.util.Date;
import java.util.List;

/**
 * AI聊天的消息列表（同 CommonChatAdapter 的提问、AI回答、加载中三种消息）
 */
public class AIChatAdapter extends BaseMultiItemQuickAdapter<AIChatItemBean, BaseViewHolder> {

    /**
     * Base loading text. updateLoadingText replaces it, and removing the loading row restores this
     * default.
     */
    private String loadingText = "思考中";
    /**
     * Shared by all loading rows; it is null until the first loading bind and again after
     * removeLoading.
     */
    private ValueAnimator valueAnimator;

    private String otherAvatar;
    private String myAvatar;

    public void setOtherAvatar(String otherAvatar) {
        this.otherAvatar = otherAvatar;
    }

    public void setMyAvatar(String myAvatar) {
        this.myAvatar = myAvatar;
    }

    /**
     * Registers one layout per item type, so a type not registered here has no layout to inflate.
     */
    public AIChatAdapter(List<AIChatItemBean> data) {
        super(data);
        addItemType(AIChatItemBean.ITEM_CHAT_SEND, R.layout.item_irc_chat_send_txt);
        addItemType(AIChatItemBean.ITEM_CHAT_RECEIVE, R.layout.item_ai_chat_receive);
        addItemType(AIChatItemBean.ITEM_CHAT_LOADING, R.layout.item_irc_chat_receive_loading);
    }

    /**
     * Seven frames of zero to six dots, each padded with spaces to six characters so the text
     * width does not jump between frames.
     */
    private String[] dots = {"      ", ".     ", "..    ", "...   ", "....  ", "..... ", "......"};

    @Override
    protected void convert(final BaseViewHolder helper, AIChatItemBean item) {

        if (item.getItemType() == AIChatItemBean.ITEM_CHAT_SEND) {
            // The default head image serves as both placeholder and error image, so a missing or
            // failing user avatar still shows a picture.
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.default_head).error(R.mipmap.default_head);
            Glide.with(mContext).applyDefaultRequestOptions(options).load(myAvatar).into((ImageView) helper.getView(R.id.civ_avatar));

            helper.setText(R.id.tv_msg, item.getMessage().getAsk());
        } else if (item.getItemType() == AIChatItemBean.ITEM_CHAT_RECEIVE) {
            Glide.with(mContext).load(otherAvatar).into(((ImageView) helper.getView(R.id.civ_avatar)));

            // Registers these child views for the adapter's child-click callback, which tells them
            // apart by view id.
            helper.addOnClickListener(R.id.iv_copy);
            helper.addOnClickListener(R.id.iv_like);
            helper.addOnClickListener(R.id.iv_unlike);
            helper.addOnClickListener(R.id.iv_share);
            helper.addOnClickListener(R.id.tv_source_1);
            helper.addOnClickListener(R.id.tv_source_2);
            helper.addOnClickListener(R.id.tv_source_3);

            helper.setText(R.id.tv_msg, item.getMessage().getAnswer());
            // vote 1 lights the like icon and vote 2 lights the unlike icon; 0 leaves both
            // unselected, so each bind fully resets both icons.
            helper.setImageResource(R.id.iv_like, item.getVote() == 1 ? R.drawable.ic_chat_like_s : R.drawable.ic_chat_like_u);
            helper.setImageResource(R.id.iv_unlike, item.getVote() == 2 ? R.drawable.ic_chat_unlike_s : R.drawable.ic_chat_unlike_u);
        } else {
            Glide.with(mContext).load(otherAvatar).into(((ImageView) helper.getView(R.id.civ_avatar)));
            final TextView tvMsg = helper.getView(R.id.tv_msg);
            // Built only once. Its listener keeps the helper and text view of the row it was first
            // built for, until removeLoading drops the animator.
            if (valueAnimator == null) {
                // Animates integers 0 to 7 over 3 seconds and repeats forever. frame % 7 folds the
                // last value 7 back to 0, so frame 3 shows three dots and frame 7 shows none.
                valueAnimator = ValueAnimator.ofInt(0, 7);
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                valueAnimator.setStartDelay(0);
                valueAnimator.setDuration(3000);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int frame = (int) animation.getAnimatedValue();
                        // Skips setText when the text already matches, because the animator
                        // reports many updates for each frame value.
                        if (!(loadingText + dots[frame % dots.length]).equals(tvMsg.getText().toString())) {
                            helper.setText(R.id.tv_msg, loadingText + dots[frame % dots.length]);
                        }
                    }
                });
            }
            // Called on every loading bind, so the animation runs again after remove has paused
            // it.
            valueAnimator.start();
        }

        // showTime 1 shows the time header and any other value hides it, which also clears a
        // header left over from a recycled row.
        if (item.getShowTime() == 1) {
            helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            // msgTime is in seconds; multiplying by 1000L gives the milliseconds that Date
            // expects, so 1,600,000,000 s becomes 1,600,000,000,000 ms.
            helper.setText(R.id.tv_time, HXDataUtils.getTimestampString(mContext, new Date(item.getMsgTime() * 1000L)));
        } else {
            helper.getView(R.id.tv_time).setVisibility(View.GONE);
        }
    }

    @Override
    public void remove(int position) {
        // The type is read before super.remove, because the item must still be in mData to be
        // read.
        if (mData.get(position).getItemType() == AIChatItemBean.ITEM_CHAT_LOADING) {
            if (valueAnimator != null) {
                // Paused rather than dropped, so the same animator is reused when the next loading
                // row is bound.
                valueAnimator.pause();
            }
            loadingText = "思考中";
        }
        super.remove(position);
    }

    /**
     * Only the stored text changes; the row shows it on the next animation update.
     */
    public void updateLoadingText(String text) {
        loadingText = text;
    }

    /**
     * Removes the listener and drops the reference, so the next loading bind builds a new animator
     * tied to that row's views.
     */
    public void removeLoading() {
        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
            valueAnimator = null;
        }
    }

}
