/*
 * Shows condition strings as a single-choice list in which one row is highlighted.
 * selectedPosition starts at 0, so the first row is highlighted until the setter is called.
 */
package irc.cn.com.irchospital.me.cameraclaims.filter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;

import java.util.List;

public class OtherConditionsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int selectedPosition;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh rebinds both the old and the new selected row, so the old highlight is
        // cleared.
        notifyDataSetChanged();
    }

    public OtherConditionsAdapter(List<String> data) {
        super(R.layout.item_guide_choose_conditions_other, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv_title = helper.getView(R.id.tv_title);

        // The selected row gets the blue background and blue text. Every other row is reset to
        // grey, because a recycled view may still hold the highlight.
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.itemView.setBackgroundResource(R.drawable.circle_angle_bg_1f15a5fe_20);
            tv_title.setTextColor(Color.parseColor("#15A5FE"));
        } else {
            helper.itemView.setBackgroundResource(R.drawable.circle_angle_bg_f5f6f7_20);
            tv_title.setTextColor(Color.parseColor("#666666"));
        }

        tv_title.setText(item);
    }
}
