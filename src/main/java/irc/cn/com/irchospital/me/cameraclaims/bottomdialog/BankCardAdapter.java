/*
 * Lists bank cards by bank name and card number. Exactly the row at selectedIndex shows the
 * selected state icon, and every other row shows the unselected icon.
 */
package irc.cn.com.irchospital.me.cameraclaims.bottomdialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.me.bankcard.bean.BankCardBean;

import java.util.List;

public class BankCardAdapter extends BaseQuickAdapter<BankCardBean, BaseViewHolder> {

    /**
     * This defaults to the first row; an index outside the list marks no row at all.
     */
    private int selectedIndex = 0;

    public BankCardAdapter(int layoutResId, @Nullable List<BankCardBean> data) {
        super(layoutResId, data);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Every row is rebound, so the previously selected row and the new one both update their
        // icons.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BankCardBean item) {
        helper.setText(R.id.tv_title, item.getBankName());
        helper.setText(R.id.tv_detail, item.getBankCard());
        if (helper.getAbsoluteAdapterPosition() == selectedIndex) {
            helper.setImageResource(R.id.iv_state, R.drawable.ic_insurance_state_s);
        } else {
            helper.setImageResource(R.id.iv_state, R.drawable.ic_insurance_state_u);
        }
    }
}
