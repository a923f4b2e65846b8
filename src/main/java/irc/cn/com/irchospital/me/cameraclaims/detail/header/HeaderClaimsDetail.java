/*
 * Builds the read-only header for the claim-progress screen from one `CameraClaimsBean`. The
 * constructor inflates the layout, caches its text views and hides both edit controls. `updateUI`
 * then fills each row as a label-plus-value span. The policy row is filled in a posted runnable,
 * so it can be shortened to the view's measured width. The claim status is shown as a colored
 * label chosen by its numeric code.
 */
package irc.cn.com.irchospital.me.cameraclaims.detail.header;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DateUtil;
import irc.cn.com.irchospital.me.cameraclaims.CameraClaimsBean;

/**
 * 拍照理赔获取进度界面的头部
 */

public class HeaderClaimsDetail implements View.OnClickListener {
    private Context context;
    private final TextView tvOrderNumber, tvUploadTime, tvName, tvIdCard, tvApplyName, tvApplyIdCard,
            tvInsuranceName, tvBank, tvBankCardNumber, tvAccountType, tvClaimStatus;
    /**
     * The inflated header layout that `getHeaderView` returns, so the caller can attach it to its
     * list. It is inflated with no parent, so no layout params come from a container.
     */
    private final View headerView;

    public HeaderClaimsDetail(Context context) {
        this.context = context;
        headerView = LayoutInflater.from(context).inflate(R.layout.header_claims_detail, null);

        tvOrderNumber = headerView.findViewById(R.id.tv_order_number);
        tvUploadTime = headerView.findViewById(R.id.tv_upload_time);
        tvName = headerView.findViewById(R.id.tv_name);
        tvIdCard = headerView.findViewById(R.id.tv_id_card);
        tvApplyName = headerView.findViewById(R.id.tv_apply_name);
        tvApplyIdCard = headerView.findViewById(R.id.tv_apply_id_card);
        tvInsuranceName = headerView.findViewById(R.id.tv_insurance_name);
        tvBank = headerView.findViewById(R.id.tv_bank);
        tvBankCardNumber = headerView.findViewById(R.id.tv_bank_card_number);
        tvAccountType = headerView.findViewById(R.id.tv_account_type);
        tvClaimStatus = headerView.findViewById(R.id.tv_claim_status);

        // This header is display-only, so the edit-info and edit-picture controls are hidden. The
        // same controls are wired to a listener in `HeaderEditClaimsDetail`.
        headerView.findViewById(R.id.tv_edit_info).setVisibility(View.GONE);
        headerView.findViewById(R.id.tv_edit_pic).setVisibility(View.GONE);
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Each value row goes through `buildText`, so a null value shows only its label. `updateUI`
     * can be called again with a new bean, because every row is rewritten and the applicant rows'
     * visibility is reset each time.
     */
    public void updateUI(CameraClaimsBean bean) {
        tvOrderNumber.setText(buildText("理赔单号：", bean.getLogId()));
        tvUploadTime.setText(buildText("上传时间：", DateUtil.getDateStrFromTimestamp(bean.getCreateTime())));
        tvName.setText(buildText("就诊人：", bean.getClaimName()));
        tvIdCard.setText(buildText("就诊人身份证号：", bean.getClaimIdCard()));

        // The applicant name and ID rows are shown only when the applicant ID card is non-null and
        // non-empty. Otherwise both rows are hidden, even if a user name is present.
        if (bean.getIdCard() != null && bean.getIdCard().length() != 0) {
            tvApplyName.setVisibility(View.VISIBLE);
            tvApplyIdCard.setVisibility(View.VISIBLE);
            tvApplyName.setText(buildText("申请人：", bean.getUserName()));
            tvApplyIdCard.setText(buildText("申请人身份证号：", bean.getIdCard()));
        } else {
            tvApplyName.setVisibility(View.GONE);
            tvApplyIdCard.setVisibility(View.GONE);
        }

        // Only the last four characters of the single id are shown. The value is copied into a
        // final local so the posted runnable can read it.
        final String finalSingleId;
        if (bean.getSingleId() != null) {
            finalSingleId = interceptSingleId(bean.getSingleId());
        } else {
            finalSingleId = "";
        }

        final String finalCompany;
        if (bean.getInsuranceCompany() != null) {
            finalCompany = bean.getInsuranceCompany();
        } else {
            finalCompany = "";
        }

        // The text is set inside `post`, so it runs after layout. By then `getWidth` returns the
        // real width, and `interceptString` can shorten the company name to fit.
        tvInsuranceName.post(new Runnable() {
            @Override
            public void run() {
                // The "保单：" label is measured together with the company name, so the shortening
                // accounts for the label's width. The label is three characters, so `substring(3)`
                // strips it again. `buildText` then re-adds it as the uncolored key, so only the
                // company and id part is colored.
                String text = interceptString(tvInsuranceName, "保单：" + finalCompany, "（" + finalSingleId + "）");
                if (text.length() > 3) {
                    text = text.substring(3);
                }
                tvInsuranceName.setText(buildText("保单：", text));
            }
        });

        tvBankCardNumber.setText(buildText("到账银行卡号：", bean.getBankCard()));
        tvBank.setText(buildText("开户银行：", bean.getBankName()));
        tvAccountType.setText(buildText("账户类型：", bean.getCardType()));

        handleState(bean.getStatus());
    }

    /**
     * Uses the default value color for ordinary rows. Only the status row passes its own color.
     */
    private SpannableString buildText(String key, String value) {
        return buildText(key,value,"#222222");
    }
    /**
     * The value is colored from index `key.length()` to `key.length() + value.length()`. For
     * example, a 4-character label with a 2-character value colors indices 4 to 6. A null value
     * yields the label alone, and an empty value yields the label with no span.
     */
    private SpannableString buildText(String key, String value,String color) {
        SpannableString spannableString = new SpannableString(value == null ? key : key + value);
        if (value == null || value.length() == 0){
            return spannableString;
        }
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(color));
        spannableString.setSpan(span, key.length(), key.length() + value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    /**
     * 理赔状态
     * 0：已获取（图片唯一标识符，请求理赔返回的）
     * 1：待审核（自动理赔发起请求了就调整）
     * 15: 待审核（手工理赔已进行 FTP 上传）
     * 16:待审核（手工理赔进行了发起就医报销申请）
     * 2:等待审核
     * 3:审核(系统自动审核,己处理，但未返回结果) =====>审核中
     * 4:审核失败 =====>审核失败（手动处理）
     * 5：审核（系统自动审核，等待分案）=====>审核中
     * 6：审核（人工审核,原因是判断未知）=====>审核中
     * 7：审核（人工审核，原因缺少第二张身份证）=====>审核中
     * 8：审核（人工审核，原因缺少第三张发票）=====>审核中
     * 10：已入账 =====>理赔成功
     * 11：已拒绝（通过短信获取具体原因）=====>理赔失败（手动处理）
     * 12：已取消案例（拒绝理赔时直接关闭案件）=====>理赔撤回（手动处理）
     * 13：超时案件（长时间未给到理赔结果） =====>过期/放弃理赔
     * 14: 未提交报销申请，等待用户提交（自动理赔进行报销接口调用时则调整为1）
     */
    private void handleState(int status) {
        // Each status gets a label and a color. Pending and in-progress states use one color,
        // failure and to-submit states another, success a third and expired a fourth. A code not
        // listed here leaves the status text unchanged.
        if (status == 0) {
            tvClaimStatus.setText(buildText("理赔状态：", "待处理",  "#F2BE4F"));//待处理
        } else if (status == 1 || status == 15 || status==16) {
            tvClaimStatus.setText(buildText("理赔状态：", "处理中", "#F2BE4F"));
        } else if (status == 2) {
            tvClaimStatus.setText(buildText("理赔状态：", "待审核", "#F2BE4F"));
        } else if (status == 3 || status == 5|| status == 6 || status == 7|| status == 8) {
            tvClaimStatus.setText(buildText("理赔状态：", "审核中", "#F2BE4F"));
        }else if (status == 4) {
            tvClaimStatus.setText(buildText("理赔状态：", "审核失败待处理", "#EA695E"));
        } else if (status == 9) {
            tvClaimStatus.setText(buildText("理赔状态：", "待理赔",  "#F2BE4F"));
        } else if (status == 10) {
            tvClaimStatus.setText(buildText("理赔状态：", "理赔成功", "#15A5FE"));
        } else if (status == 11) {
            tvClaimStatus.setText(buildText("理赔状态：", "理赔失败待处理", "#EA695E"));
        }  else if (status == 12) {
            tvClaimStatus.setText(buildText("理赔状态：", "理赔撤回待处理", "#EA695E"));
        } else if (status == 13) {
            tvClaimStatus.setText(buildText("理赔状态：", "过期/放弃理赔",  "#CECECE"));
        } else if (status == 14) {
            tvClaimStatus.setText(buildText("理赔状态：", "待提交", "#EA695E"));
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 根据TextView的长度截取字符串
     */
    private String interceptString(TextView textView, String newText, String suffixText) {
        // If the full text plus suffix is wider than the view, characters are removed one at a
        // time from the end of `newText`, and each candidate is re-measured with "..." between it
        // and the suffix. The suffix is always kept whole.
        boolean isNeedMove = false;
        //获取该控件的宽度
        float tvWidth = textView.getWidth();
        Paint paint = textView.getPaint();
        float addTextWidth = paint.measureText(newText + suffixText);
        // A width of 0 means the view has not been laid out yet, so the text is returned
        // unshortened.
        if (tvWidth == 0) {
            return newText + suffixText;
        }
        while (addTextWidth > tvWidth) {
            newText = newText.substring(0, newText.length() - 1);
            addTextWidth = paint.measureText(newText + "..." + suffixText);
            isNeedMove = true;
        }
        if (isNeedMove) {
            return newText + "..." + suffixText;
        } else {
            return newText + suffixText;
        }
    }

    /**
     * Keeps only the last four characters. For example, "1234567" becomes "4567", "123" stays
     * "123", and null becomes "".
     */
    private String interceptSingleId(String singleId) {
        String result = "";
        if (singleId != null) {
            result = singleId;
            int len = singleId.length();
            if (len > 4) {
                result = result.substring(result.length() - 4);
            }
        }
        return result;
    }
}
