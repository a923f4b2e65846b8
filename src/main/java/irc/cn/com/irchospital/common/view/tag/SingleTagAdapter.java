/*
 * List adapter for DiseaseTag items whose rows are inflated from the layout resource passed to the
 * constructor.
 */
package irc.cn.com.irchospital.common.view.tag;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.home.bean.DiseaseTag;

public class SingleTagAdapter extends BaseQuickAdapter<DiseaseTag, BaseViewHolder> {

    public SingleTagAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, DiseaseTag item) {

    }


}
