/*
 * Binds each DrugBean to one list row, filling a name view, a quantity-and-amount line and a
 * reason view. OutOfRangeDialogFragment builds it with its item layout and drug list.
 */
package irc.cn.com.irchospital.home.directClaims.dialog.outOfRange;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;

import java.util.List;

public class DrugAdapter extends BaseQuickAdapter<DrugBean, BaseViewHolder> {

    public DrugAdapter(int layoutResId, @Nullable List<DrugBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DrugBean item) {
        helper.setText(R.id.tv_name, item.getDrugName());
        // Quantity and price are joined into one label, with the yuan sign placed before the
        // amount.
        helper.setText(R.id.tv_desc, "数量：" + item.getNum() + "    金额：¥" + item.getPrice());
        helper.setText(R.id.tv_reason, item.getReason());
    }
}
