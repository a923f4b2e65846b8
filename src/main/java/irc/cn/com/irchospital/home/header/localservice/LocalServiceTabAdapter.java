/*
 * Binds each service to a cell. The sentinel service name shows only the future image, and any
 * other name shows its text and an icon loaded by Glide from serviceIcon.
 */
package irc.cn.com.irchospital.home.header.localservice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;

public class LocalServiceTabAdapter extends BaseQuickAdapter<LocalServiceTabBean, BaseViewHolder> {

    public LocalServiceTabAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, LocalServiceTabBean item) {
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        TextView tv_title = helper.getView(R.id.tv_title);
        // Both branches set the visibility of all three views, so a recycled cell never keeps the
        // other state.
        if ("敬请期待".equals(item.getServiceName())) {
            helper.getView(R.id.iv_future).setVisibility(View.VISIBLE);
            iv_icon.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
        } else {
            helper.getView(R.id.iv_future).setVisibility(View.GONE);
            iv_icon.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(item.getServiceName());
            Glide.with(mContext).load(item.getServiceIcon()).into(iv_icon);
        }
    }
}
