/*
 * Binds each ShopListBean to a store row: it loads the shop icon with 6dp rounded corners, fills
 * in the name, city and street address, and formats a distance label. The phone text, the distance
 * arrow and the distance text are registered as child-click targets, so the host can handle them
 * apart from a click on the whole row.
 */
package irc.cn.com.irchospital.home.header.localservice.offlinepackage.detail.store;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.StringUtils;
import irc.cn.com.irchospital.home.header.localservice.store.ShopListBean;

public class AvailableStoreAdapter extends BaseQuickAdapter<ShopListBean, BaseViewHolder> {
    /**
     * Built once in the constructor and reused for every bound row, so the rounded-corner
     * transform is not recreated on each bind.
     */
    private RequestOptions options;

    public AvailableStoreAdapter(int layoutResId) {
        super(layoutResId);
        options = new RequestOptions()
                .transform(new RoundedCorners(DensityUtils.dp2px(6)));
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopListBean item) {
        helper.addOnClickListener(R.id.tv_store_phone);
        helper.addOnClickListener(R.id.iv_store_distance_arrow);
        helper.addOnClickListener(R.id.tv_store_distance);

        Glide.with(mContext)
                .load(item.getShopIcon())
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_store));

        helper.setText(R.id.tv_store_name, item.getShopName());
        helper.setText(R.id.tv_store_address, item.getCity());
        helper.setText(R.id.tv_store_detail_address, item.getAddress());
        // A distance above 1 is shown in km with one decimal, so "2.36" gives 2.4km. Other values
        // are multiplied by 1000 and truncated, so "0.4567" gives 456m and exactly 1 gives 1000m.
        // A null or non-numeric value leaves only the prefix.
        if (item.getDistance() != null && StringUtils.isNumeric(item.getDistance())) {
            float distance = Float.parseFloat(item.getDistance());
            if (distance > 1) {
                helper.setText(R.id.tv_store_distance,
                        "距您" + String.format("%.1f", distance) + "km");
            } else {
                helper.setText(R.id.tv_store_distance,
                        "距您" + (int) (distance * 1000) + "m");
            }
        } else {
            helper.setText(R.id.tv_store_distance, "距您");
        }
    }
}
