/*
 * Binds each assistant message into one list row: it loads the icon into the avatar with Glide and
 * shows the content followed by a clickable-looking suffix. The time is converted from seconds to
 * a readable timestamp. A tap on the message text goes to whatever child-click listener the
 * adapter was given.
 */
package irc.cn.com.irchospital.msg.assistant;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.hxDate.HXDataUtils;

import java.util.Date;

public class AssistantAnAdapter extends BaseQuickAdapter<AssistantAnBean, BaseViewHolder> {


    public AssistantAnAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, AssistantAnBean item) {
        holder.addOnClickListener(R.id.tv_msg);
        Glide.with(mContext).load(item.getIcon()).into((ImageView) holder.getView(R.id.civ_avatar));
        SpannableString string = new SpannableString(item.getContent()+item.getClickStr());
        // The colored span starts where the content ends. For content "abc" and click string "xy",
        // it covers indices 3 to 5, exclusive at the end.
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#15A5FE")),item.getContent().length(),item.getContent().length()+item.getClickStr().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.tv_msg,  string);
        // The time is in seconds, and the 1000L makes the millisecond product a long so it cannot
        // overflow int.
        holder.setText(R.id.tv_time, HXDataUtils.getTimestampString(mContext,new Date(item.getTime()*1000L)));
    }
}
