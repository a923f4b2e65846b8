/*
 * Binds each title/detail row of the bank card detail list. The look of each row depends on its
 * position: the first row gets a top-rounded background, the last a bottom-rounded one with no
 * divider, and the rest a plain white background. The row titled "银行卡照片" loads detail and hint as
 * image URLs with Glide and registers clicks on both images for the activity to handle. Every
 * other row shows detail as text.
 */
package irc.cn.com.irchospital.me.bankcard.detail;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.me.cameraclaims.bottomdialog.BankCardListBean;

public class BankCardDetailAdapter extends BaseQuickAdapter<BankCardListBean, BaseViewHolder> {
    public BankCardDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * With a single row, position 0 is also the last index, but the first branch wins, so that row
     * gets the top-rounded background and a visible divider.
     */
    @Override
    protected void convert(BaseViewHolder helper, BankCardListBean item) {
        // 动态设置背景
        if (helper.getAbsoluteAdapterPosition() == 0) {
            // 第一项为顶部圆角
            helper.itemView.setBackgroundResource(R.drawable.circle_angle_bg_white_top_12);
            View vw_divider = helper.getView(R.id.vw_divider);
            vw_divider.setVisibility(View.VISIBLE);
        } else if (helper.getAbsoluteAdapterPosition() == mData.size() - 1) {
            // 最后一项为底部圆角
            helper.itemView.setBackgroundResource(R.drawable.circle_angle_bg_white_bottom_12);
            View vw_divider = helper.getView(R.id.vw_divider);
            vw_divider.setVisibility(View.GONE);
        } else {
            // Rows are recycled, so every branch sets both the background and the divider
            // visibility. Leaving either out would carry over the previous row's look.
            helper.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            View vw_divider = helper.getView(R.id.vw_divider);
            vw_divider.setVisibility(View.VISIBLE);
        }

        helper.setText(R.id.tv_title, item.getTitle());

        ImageView iv_image_1 = helper.getView(R.id.iv_image_1);
        ImageView iv_image_2 = helper.getView(R.id.iv_image_2);
        TextView tv_detail = helper.getView(R.id.tv_detail);

        // The match is on the title text, which ties it to the activity's title array. If that
        // string changes in one place only, the photos show as plain text.
        if ("银行卡照片".equals(item.getTitle())) {
            helper.addOnClickListener(R.id.iv_image_1);
            helper.addOnClickListener(R.id.iv_image_2);
            iv_image_1.setVisibility(View.VISIBLE);
            iv_image_2.setVisibility(View.VISIBLE);
            tv_detail.setVisibility(View.GONE);
            Glide.with(mContext).load(item.getDetail()).into(iv_image_1);
            Glide.with(mContext).load(item.getHint()).into(iv_image_2);
        } else {
            iv_image_1.setVisibility(View.GONE);
            iv_image_2.setVisibility(View.GONE);
            tv_detail.setVisibility(View.VISIBLE);
            tv_detail.setText(item.getDetail());
        }

    }
}
