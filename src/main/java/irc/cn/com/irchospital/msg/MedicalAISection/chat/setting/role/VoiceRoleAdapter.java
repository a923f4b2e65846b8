/*
 * Binds each role name into one rounded card group. The first row gets top corners, the last row
 * bottom corners, a lone row all corners, and middle rows a plain white background. The divider is
 * hidden only under the last row. Exactly one row shows the selected-state icon, chosen by
 * selectedPosition.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.setting.role;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;

import java.util.List;

public class VoiceRoleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Adapter position of the checked row; it starts at 0, so the first row is checked before any
     * tap.
     */
    private int selectedPosition;


    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh is needed because both the previously checked row and the new one must be
        // rebound to move the icon.
        notifyDataSetChanged();
    }

    public VoiceRoleAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        if (holder.getAbsoluteAdapterPosition() == 0) {
            if (mData.size() == 1) {
                holder.itemView.setBackgroundResource(R.drawable.circle_angle_bg_white_12);
                holder.getView(R.id.vw_divider).setVisibility(View.GONE);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.circle_angle_bg_white_top_12);
                holder.getView(R.id.vw_divider).setVisibility(View.VISIBLE);
            }

        } else if (holder.getAbsoluteAdapterPosition() == (mData.size() - 1)) {
            holder.itemView.setBackgroundResource(R.drawable.circle_angle_bg_white_bottom_12);
            holder.getView(R.id.vw_divider).setVisibility(View.GONE);

        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.getView(R.id.vw_divider).setVisibility(View.VISIBLE);

        }

        holder.setText(R.id.tv_title, item);

        if (holder.getAbsoluteAdapterPosition() == selectedPosition) {
            holder.getView(R.id.iv_state).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_state).setVisibility(View.GONE);
        }
    }
}
