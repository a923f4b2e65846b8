/*
 * Binds each grid cell on the me page from an ItemBean: its title, its icon resource and an
 * optional count badge. One adapter class serves both grid layouts, and the layout passed to the
 * constructor decides whether a badge view exists.
 */
package irc.cn.com.irchospital.me.my.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.me.my.bean.ItemBean;

import java.util.List;

/**
 * 我的页面宫格：订单状态（item_grid_me，带角标）、管理中心和其他（item_grid_me_new）
 */
public class MyAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    public MyAdapter(int layoutResId, List<ItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setImageResource(R.id.iv_icon, item.getIcon());
        // 只有 item_grid_me 带角标
        TextView tvMsgNum = helper.getView(R.id.tv_msg_num);
        // getView returns null when the bound layout has no tv_msg_num, so this check lets the
        // badge-less layout share this adapter.
        if (tvMsgNum != null) {
            if (item.getMsgNum() > 0) {
                tvMsgNum.setVisibility(View.VISIBLE);
                // Concatenating with an empty string passes a String, because
                // TextView.setText(int) would treat the number as a string resource id.
                tvMsgNum.setText(item.getMsgNum() + "");
            } else {
                // The badge is hidden explicitly because holders are recycled and may still show a
                // badge from an earlier item.
                tvMsgNum.setVisibility(View.GONE);
            }
        }
    }
}
