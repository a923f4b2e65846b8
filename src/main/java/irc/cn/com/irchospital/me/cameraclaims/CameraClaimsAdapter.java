/*
 * Binds each CameraClaimsBean to one row of the claims list. A row shows logId as the order
 * number, the first user image as a rounded thumbnail, the image count, the insurer name followed
 * by the last four characters of singleId, a coloured status label and the creation time. The
 * insurer line is set in a posted Runnable because interceptString trims the name to the
 * TextView's measured width and adds "..." when the text does not fit.
 */
package irc.cn.com.irchospital.me.cameraclaims;

import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DateUtil;
import irc.cn.com.irchospital.common.utils.DensityUtils;

public class CameraClaimsAdapter extends BaseQuickAdapter<CameraClaimsBean, BaseViewHolder> {

    /**
     * Shared by every row: each image is centre-cropped to the view and then given 8dp rounded
     * corners, in that order, so the corners apply to the cropped shape.
     */
    RequestOptions options = new RequestOptions()
            .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(8)));

    public CameraClaimsAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, CameraClaimsBean item) {

        helper.setText(R.id.tv_order_number_value,item.getLogId());

        // Only the first image is shown; the count label uses imgNum, which is a separate field
        // and need not equal the list size.
        if (item.getUserImg() != null && item.getUserImg().size() > 0) {
            Glide.with(mContext)
                    .applyDefaultRequestOptions(options)
                    .load(item.getUserImg().get(0))
                    .into((ImageView) helper.getView(R.id.iv_image));
        } else {
            // Clearing the view when there is no image stops a recycled row from keeping the
            // thumbnail of an earlier claim.
            Glide.with(mContext).clear((ImageView) helper.getView(R.id.iv_image));
        }

        helper.setText(R.id.tv_image_count, "张数：" + item.getImgNum() + "张");

        final TextView tvAddress = helper.getView(R.id.tv_address);
        // Final locals so the posted Runnable can capture them; a null singleId becomes an empty
        // string, which gives "()" after the name.
        final String singleId;
        if (item.getSingleId() != null) {
            singleId = interceptSingleId(item.getSingleId());
        } else {
            singleId = "";
        }
        final String company = item.getInsuranceCompany();

        // Posted so the view has been measured and its width is known
        tvAddress.post(new Runnable() {
            @Override
            public void run() {

                helper.setText(R.id.tv_address, interceptString(tvAddress, company, "(" + singleId + ")"));
            }
        });

        TextView tvResult = helper.getView(R.id.tv_state);
        int status = item.getStatus();
        // Status codes map to labels and colours: yellow for waiting or in-progress states, red
        // for states that need the user, blue for success and grey for expired or abandoned. A
        // code not listed, such as 17, sets nothing, so the row keeps whatever text and colour it
        // showed last.
        if (status == 0) {
            tvResult.setTextColor(Color.parseColor("#F2BE4F"));
            tvResult.setText("待处理");
        } else if (status == 1 || status == 15 || status == 16) {
            tvResult.setTextColor(Color.parseColor("#F2BE4F"));
            tvResult.setText("处理中");
        }  else if (status == 2) {
            tvResult.setTextColor(Color.parseColor("#F2BE4F"));
            tvResult.setText("待审核");
        } else if (status == 3 || status == 5 ||
                status == 6 || status == 7|| status == 8) {
            tvResult.setTextColor(Color.parseColor("#F2BE4F"));
            tvResult.setText("审核中");
        }else if (status == 4) {
            tvResult.setTextColor(Color.parseColor("#EA695E"));
            tvResult.setText("审核失败待处理");
        } else if (status == 9) {
            tvResult.setTextColor(Color.parseColor("#F2BE4F"));
            tvResult.setText("待理赔");
        } else if (status == 10) {
            tvResult.setTextColor(Color.parseColor("#15A5FE"));
            tvResult.setText("理赔成功");
        } else if (status == 11) {
            tvResult.setTextColor(Color.parseColor("#EA695E"));
            tvResult.setText("理赔失败待处理");
        } else if (status == 12) {
            tvResult.setTextColor(Color.parseColor("#EA695E"));
            tvResult.setText("理赔撤回待处理");
        } else if (status == 13) {
            tvResult.setTextColor(Color.parseColor("#CECECE"));
            tvResult.setText("过期/放弃理赔");
        }else if (status == 14) {
            tvResult.setTextColor(Color.parseColor("#EA695E"));
            tvResult.setText("待提交");
        }

        helper.setText(R.id.tv_time, DateUtil.getDateStrFromTimestamp(item.getCreateTime()));
    }

    /**
     * 裁剪字符串只显示规定的长度
     */
    private String interceptString(TextView textView, String str, String singleId) {
        boolean isIntercept = false;

        // The width is 0 before the view is laid out, and the full text is then returned
        // untrimmed.
        float contentLength = textView.getWidth();
        Paint p = textView.getPaint();
        float singleLength = p.measureText(str + singleId);
        if (contentLength == 0) {
            return str + singleId;
        }
        // Drops the last character of the name and re-measures with "..." added until the text
        // fits. Example: in a 200px-wide view where name plus suffix measures 260px, characters
        // are removed one at a time until name + "..." + "(1234)" measures 200px or less.
        while (singleLength > contentLength) {
            isIntercept = true;
            str = str.substring(0, str.length() - 1);
            singleLength = p.measureText(str + "..." + singleId);
        }
        // Only the name is ever shortened, never the suffix, so the bracketed id always stays
        // whole.
        if (isIntercept) {
            return str + "..." + singleId;
        } else {
            return str + singleId;
        }
    }

    /**
     * Keeps only the last four characters, e.g. "123456789" becomes "6789"; shorter strings are
     * returned whole and null becomes "".
     */
    private String interceptSingleId(String singleId) {
        if (singleId != null) {
            if (singleId.length() > 4) {
                singleId = singleId.substring(singleId.length() - 4);
            }
        } else {
            singleId = "";
        }
        return singleId;
    }
}
