/*
 * Binds a ShopListBean to an offline-store row showing the rounded shop icon, name, address, a
 * distance label, an optional tag strip and a nested list of at most three packages. Rows are
 * recycled and each store carries different packages, so every bind gives the nested list a fresh
 * layout manager and a fresh StorePackageAdapter.
 */
package irc.cn.com.irchospital.home.header.localservice.store;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.StringUtils;

public class OffLineStoreAdapter extends BaseQuickAdapter<ShopListBean, BaseViewHolder> {
    private RequestOptions options;

    public OffLineStoreAdapter(int layoutResId) {
        super(layoutResId);
        options = new RequestOptions()
                .transform(new RoundedCorners(DensityUtils.dp2px(6)));
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopListBean item) {
        Glide.with(mContext)
                .load(item.getShopIcon())
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_store));

        helper.setText(R.id.tv_store_name, item.getShopName());
        helper.setText(R.id.tv_store_address, item.getAddress());

        // A value above 1 becomes km with one decimal, so "2.36" gives 2.4km. A value of 1 or less
        // is turned into whole metres by truncation, so "0.5" gives 500m. A null or non-numeric
        // value shows the bare prefix.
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

        TagContainerLayout tagLayout = helper.getView(R.id.tl_tag);
        // Only a null tag list hides the strip, and GONE means it takes no space. A non-null list
        // keeps the strip visible even when that list is empty.
        if (item.getTag() != null) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setTags(item.getTag());
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        RecyclerView rvPackage = helper.getView(R.id.rv_package);
        // The nested list needs a layout manager before its adapter can lay out rows, and a new
        // one is set on each bind of the recycled row.
        rvPackage.setLayoutManager(new LinearLayoutManager(mContext));
        if (item.getGcDescriptionList() == null) {
            rvPackage.setVisibility(View.GONE);
        } else {
            rvPackage.setVisibility(View.VISIBLE);
            // show at most three packages per store
            if (item.getGcDescriptionList().size() > 3) {
                rvPackage.setAdapter(new StorePackageAdapter(item.getGcDescriptionList().subList(0, 3)));
            } else {
                rvPackage.setAdapter(new StorePackageAdapter(item.getGcDescriptionList()));
            }
        }
    }
}
