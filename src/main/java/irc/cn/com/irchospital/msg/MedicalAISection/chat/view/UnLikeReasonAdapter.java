/*
 * Renders the reasons for disliking an answer as pill-shaped chips and highlights at most one of
 * them.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.view;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;

public class UnLikeReasonAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * The value -1 means no reason is chosen; callers read the current choice back through
     * getSelectedPosition.
     */
    private int selectedPosition = -1;

    public UnLikeReasonAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Only stores the position; the caller must refresh the list for the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // With no selection, every chip gets the normal background and text colour. Otherwise only
        // the chip at selectedPosition gets white text on the highlight background.
        if (selectedPosition == -1) {
            holder.itemView.setBackgroundResource(R.drawable.circle_angle_bg_f5f6f7_20);
            holder.setTextColor(R.id.tv_title, Color.parseColor("#423E5B"));
        } else {
            if (holder.getAbsoluteAdapterPosition() == selectedPosition) {
                holder.setTextColor(R.id.tv_title, Color.parseColor("#ffffff"));
                holder.itemView.setBackgroundResource(R.drawable.circle_angle_bg_fda92a_20);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.circle_angle_bg_f5f6f7_20);
                holder.setTextColor(R.id.tv_title, Color.parseColor("#423E5B"));

            }
        }
        holder.setText(R.id.tv_title, item);
    }
}
