/*
 * Binds a list of image path strings to draggable grid cells and loads each image with Glide using
 * a center crop and 8dp rounded corners. A single deleteEnable flag decides, for every cell,
 * whether the delete icon is shown and clickable. The same flag also decides whether the shown
 * index starts from one or from zero.
 */
package irc.cn.com.irchospital.me.cameraclaims.adjustment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DensityUtils;

import java.util.List;

public class PicAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {

    /**
     * This is read on every bind, so a change only shows on cells that are bound again afterwards,
     * for example after notifyDataSetChanged.
     */
    private boolean deleteEnable = true;

    RequestOptions options = new RequestOptions()
            .transform(
                    new CenterCrop(),
                    new RoundedCorners(DensityUtils.dp2px(8))
            );

    public void setDeleteEnable(boolean deleteEnable) {
        this.deleteEnable = deleteEnable;
    }

    public PicAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        if (deleteEnable) {
            helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.iv_delete);
            // Adapter positions are zero based, so the first image shows 1 here, while the branch
            // below shows the raw position, 0 for the first image.
            helper.setText(R.id.tv_image_index, "" + (helper.getAbsoluteAdapterPosition() + 1));
        } else {
            helper.getView(R.id.iv_delete).setVisibility(View.GONE);
            helper.setText(R.id.tv_image_index, "" + helper.getAbsoluteAdapterPosition());
        }
        Glide.with(mContext).applyDefaultRequestOptions(options).load(item).into((ImageView) helper.getView(R.id.iv_image));
    }
}
