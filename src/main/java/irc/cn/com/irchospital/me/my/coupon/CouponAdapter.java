/*
 * Binds each CouponBean to a coupon list row. Status 0 shows the use button and type label with
 * dark text. Any other status hides both (INVISIBLE, so they keep their space), greys the text and
 * shows a status stamp. The title and the expiry date are set on every row.
 */
package irc.cn.com.irchospital.me.my.coupon;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DateUtil;

public class CouponAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {

    public CouponAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvTime = helper.getView(R.id.tv_time);
        // Every branch sets all three visibilities and both colors because rows are recycled;
        // leaving one out would carry over the previous row's look.
        if (item.getUserStatus() == 0) {
            helper.getView(R.id.iv_coupon_use).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_coupon_type).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_coupon_status).setVisibility(View.GONE);

            tvTitle.setTextColor(Color.parseColor("#222222"));
            tvTime.setTextColor(Color.parseColor("#494949"));
        } else {
            helper.getView(R.id.iv_coupon_use).setVisibility(View.INVISIBLE);
            helper.getView(R.id.tv_coupon_type).setVisibility(View.INVISIBLE);
            helper.getView(R.id.iv_coupon_status).setVisibility(View.VISIBLE);

            tvTitle.setTextColor(Color.parseColor("#999999"));
            tvTime.setTextColor(Color.parseColor("#CECECE"));
            // Statuses 1 to 4 each pick their own stamp image; any other non-zero status keeps
            // whatever image the recycled view already showed.
            if (item.getUserStatus() == 1) {
                helper.setImageResource(R.id.iv_coupon_status, R.drawable.ic_coupon_status_used);
            } else if (item.getUserStatus() == 2) {
                helper.setImageResource(R.id.iv_coupon_status, R.drawable.ic_coupon_status_refunding);
            } else if (item.getUserStatus() == 3) {
                helper.setImageResource(R.id.iv_coupon_status, R.drawable.ic_coupon_status_refunded);
            } else if (item.getUserStatus() == 4) {
                helper.setImageResource(R.id.iv_coupon_status, R.drawable.ic_coupon_status_expired);
            }
        }

        tvTitle.setText(item.getTitle());
        // The timestamp is formatted as a plain date and followed by "到期"; a date value of
        // 2024-05-01 shows as "2024-05-01到期".
        tvTime.setText(DateUtil.getDateStrFromTimestamp(item.getExpirationDate(), "yyyy-MM-dd")
                + "到期");
    }
}
