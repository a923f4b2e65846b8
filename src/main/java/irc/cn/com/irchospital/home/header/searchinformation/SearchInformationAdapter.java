/*
 * Binds HomeModuleItemBean items into rows of the layout id given to the constructor, putting each
 * item's title into tv_title and loading its icon with Glide.
 */
package irc.cn.com.irchospital.home.header.searchinformation;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.home.bean.HomeModuleItemBean;

public class SearchInformationAdapter extends BaseQuickAdapter<HomeModuleItemBean, BaseViewHolder> {
    public SearchInformationAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeModuleItemBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        // mContext comes from the base adapter; the cast needs iv_icon in that layout to be an
        // ImageView, or it throws ClassCastException.
        Glide.with(mContext).load(item.getIcon()).into((ImageView) helper.getView(R.id.iv_icon));
    }
}
