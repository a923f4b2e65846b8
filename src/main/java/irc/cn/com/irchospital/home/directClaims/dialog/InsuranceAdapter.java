/*
 * Binds policy rows for the chooser dialog in two layouts, chosen by the type string. In
 * photo-claim mode a row shows the single id, the company name and a selected or unselected icon.
 * Otherwise it shows the available amount, a company name trimmed to fit with the id's last four
 * characters, and a state icon and label driven by status. The selected single id lives here, and
 * the dialog reads it on confirm.
 */
package irc.cn.com.irchospital.home.directClaims.dialog;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.home.directClaims.bean.UserInsurancePolicyBean;

import java.util.List;

/*
* 保单列表适配器
* */
public class InsuranceAdapter extends BaseQuickAdapter<UserInsurancePolicyBean, BaseViewHolder> {
    private String type;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Compared with each row's single id using equals; null means nothing is selected.
     */
    private String selectedSingleId;//选中的保单

    public String getSelectedSingleId() {
        return selectedSingleId;
    }

    public InsuranceAdapter( int layoutResId,  List<UserInsurancePolicyBean> data, String selectedSingleId) {
        super(layoutResId, data);
        this.selectedSingleId = selectedSingleId;
    }

    /**
     * Redraws every row, so the previously selected one switches back to the unselected icon.
     */
    public void setSelectedSingleId(String singleId) {
        this.selectedSingleId = singleId;
        notifyDataSetChanged();
    }

    @Override
    protected void convert( BaseViewHolder helper,  UserInsurancePolicyBean item) {
        ImageView icon = helper.getView(R.id.iv_insurance_icon);
        // Glide loads the icon URL asynchronously into the recycled ImageView.
        Glide.with(mContext).load(item.getInsuranceIcon()).into(icon);

        if ("选择保单".equals(type)) {

            helper.setText(R.id.tv_remain_price, "个单号：" + item.getSingleId());
            helper.setText(R.id.tv_insurance_name, item.getInsuranceCompany());

            if (item.getSingleId().equals(selectedSingleId)) {
                helper.setImageResource(R.id.iv_state, R.drawable.ic_insurance_state_s);
            } else {
                helper.setImageResource(R.id.iv_state, R.drawable.ic_insurance_state_u);
            }

            TextView tvState = helper.getView(R.id.tv_state);
            tvState.setVisibility(View.GONE);

        } else {

            // Masks the amount only when isShow is present and not "1"; a missing flag shows the
            // amount.
            if (item.getIsShow() != null && !"1".equals(item.getIsShow())) {
                helper.setText(R.id.tv_remain_price, "可用保额：" + "***");
            } else {
                helper.setText(R.id.tv_remain_price, "可用保额：" + item.getAvailablePrice() + "元");
            }

            //设置公司名称格式为：公司名（1234），括号内为个单号最后四位
            String companyName = item.getInsuranceCompany();
            TextView tv_insurance_name = helper.getView(R.id.tv_insurance_name);

            if (item.getSingleId() == null) {
                tv_insurance_name.setText(item.getInsuranceCompany());
            } else {
                // Keeps the last four characters in full-width brackets, so "ABC123456" gives
                // "（3456）"; ids of four characters or fewer are used whole.
                String singleId = "（" + (item.getSingleId().length() > 4 ? item.getSingleId().substring(item.getSingleId().length() - 4) : item.getSingleId()) + "）";
                // Deferred with post so the TextView has been laid out and getWidth reports its
                // real width when the text is trimmed.
                tv_insurance_name.post(new Runnable() {
                    @Override
                    public void run() {
                        String text = interceptString(tv_insurance_name, companyName, singleId);
                        tv_insurance_name.setText(text);
                    }
                });
            }
            TextView tvState = helper.getView(R.id.tv_state);

            // Each status branch sets the state label's visibility itself, because recycled views
            // keep whatever the previous row set.
            if (item.getStatus() == 0) {
                if (item.getSingleId() != null && item.getSingleId().equals(selectedSingleId)) {
                    helper.setImageResource(R.id.iv_state, R.drawable.ic_insurance_state_s);
                } else {
                    helper.setImageResource(R.id.iv_state, R.drawable.ic_insurance_state_u);
                }

                tvState.setVisibility(View.GONE);
            } else if (item.getStatus() == 1) {
                tvState.setVisibility(View.VISIBLE);
                tvState.setTextColor(Color.parseColor("#F2BE4F"));
                tvState.setText("保单余额不足");
                helper.setImageResource(R.id.iv_state, R.drawable.ic_insurance_state_insufficient_balance);
            } else if(item.getStatus() == 2){
                tvState.setVisibility(View.VISIBLE);
                tvState.setTextColor(Color.parseColor("#EA695E"));
                tvState.setText("超出理赔范围");
                helper.setImageResource(R.id.iv_state, R.drawable.ic_insurance_state_out_range);
            }
        }
    }

    //宽度不足时截短公司名称并加省略号，保留末尾的个单号
    private String interceptString(TextView tv_insurance_name, String companyName, String singleId) {
        // Removes one trailing character at a time and re-measures with the ellipsis included,
        // until the text fits the view width; text that fits at first is returned unchanged with
        // no ellipsis. If "ABCDE（1234）" is wider than the view, it tries "ABCD...（1234）", then
        // "ABC...（1234）", and so on.
        int maxWidth = tv_insurance_name.getWidth();
        Paint paint = tv_insurance_name.getPaint();
        float length = paint.measureText(companyName + singleId);
        boolean flag = false;
        while (length > maxWidth) {
            companyName = companyName.substring(0, companyName.length() - 1);
            length = paint.measureText(companyName + "..." + singleId);
            flag = true;
        }
        if (flag) {
            companyName = companyName + "..." + singleId;
        } else {
            companyName = companyName + singleId;
        }
        return companyName;
    }
}
