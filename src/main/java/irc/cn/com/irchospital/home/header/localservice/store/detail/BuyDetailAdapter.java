/*
 * Binds a list of image sources to rows, loading each with Glide straight into the row's root
 * view, so the layout given to the constructor must have an ImageView as its root.
 */
package irc.cn.com.irchospital.home.header.localservice.store.detail;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BuyDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private RequestOptions options;

    public BuyDetailAdapter(int layoutResId) {
        super(layoutResId);
        // Built once and shared by every row: loaded images get no fade-in animation and no
        // transformation.
        options = new RequestOptions()
                .dontAnimate()
                .dontTransform();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView iv = (ImageView) helper.itemView;
        Glide.with(mContext).applyDefaultRequestOptions(options).load(item).into(iv);
    }


}
