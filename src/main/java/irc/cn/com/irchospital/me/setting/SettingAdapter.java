/*
 * Binds each CommonListBean to a list row by writing its title into tv_title and its detail into
 * tv_detail. A null detail is written as empty text, so a recycled row never keeps a previous
 * item's detail.
 */
package irc.cn.com.irchospital.me.setting;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.bean.CommonListBean;

import java.util.List;

public class SettingAdapter extends BaseQuickAdapter<CommonListBean, BaseViewHolder> {

    public SettingAdapter(int layoutResId, List<CommonListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonListBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        if (item.getDetail() != null) {
            helper.setText(R.id.tv_detail, item.getDetail());
        } else {
            helper.setText(R.id.tv_detail, "");
        }
    }
}
