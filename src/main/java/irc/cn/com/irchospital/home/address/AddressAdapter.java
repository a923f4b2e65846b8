/*
 * List adapter for address entries that highlights at most one row. The selected position is
 * larger, blue text and every other row is smaller, grey text. Changing the selection rebinds the
 * whole list so the old highlight is cleared.
 */
package irc.cn.com.irchospital.home.address;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;

public class AddressAdapter extends BaseQuickAdapter<ChildrenBean, BaseViewHolder> {
    /**
     * -1 means no row is selected, because no adapter position equals it.
     */
    private int selectedIndex = -1;

    public AddressAdapter(int layoutResId) {
        super(layoutResId);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so both the old and the new selected rows
     * get restyled.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildrenBean item) {
        TextView tvAddress = helper.getView(R.id.tv_address);
        // The comparison uses the holder's absolute adapter position, so a row's style follows its
        // position rather than its data.
        if (helper.getAbsoluteAdapterPosition() == selectedIndex) {
            tvAddress.setTextColor(Color.parseColor("#15A5FE"));
            tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        } else {
            tvAddress.setTextColor(Color.parseColor("#666666"));
            tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        }
        tvAddress.setText(item.getLabel());
    }
}
