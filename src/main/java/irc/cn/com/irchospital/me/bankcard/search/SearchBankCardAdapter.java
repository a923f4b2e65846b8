/*
 * Binds each bank-name string to the tv_title view of its list row.
 */
package irc.cn.com.irchospital.me.bankcard.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;

/**
 * 开户银行名称列表
 */
public class SearchBankCardAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The row layout passed in must contain a view with the id tv_title.
     */
    public SearchBankCardAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_title, item);
    }
}
