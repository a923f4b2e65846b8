/*
 * Renders one card per policy showing the labelled policy id, the company name and the labelled
 * individual count.
 */
package irc.cn.com.irchospital.me.cameraclaims.insurancePolicy;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;

public class InsurancePolicyAdapter extends BaseQuickAdapter<UserPolicyBean, BaseViewHolder> {

    public InsurancePolicyAdapter(int layoutResId) {
        // No list is given here; rows arrive later through setNewData.
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserPolicyBean item) {
        helper.setText(R.id.tv_insurance_policy, "保单号：" + item.getPolicyId());
        helper.setText(R.id.tv_company, item.getCompanyName());
        // singleIdNum is an int, so a value missing from the response shows as 0.
        helper.setText(R.id.tv_number, "个单数：" + item.getSingleIdNum());
    }
}
