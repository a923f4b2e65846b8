/*
 * Binds each OrderInfolBean in the list to one row, copying its title and detail text into the
 * row's two text views by resource id.
 */
package irc.cn.com.irchospital.me.my.coupon.detail.order;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;

public class OrderInfoAdapter extends BaseQuickAdapter<OrderInfolBean, BaseViewHolder> {

    public OrderInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfolBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_detail, item.getDetail());
    }


}
