/*
 * Binds GroupBean rows for BaseQuickAdapter. Types 1, 2 and 3 each pick their own selector
 * background, and any other value gets the plain one. The title is always set. The detail view is
 * hidden when its text is null or blank.
 */
package irc.cn.com.irchospital.common.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.bean.GroupBean;

public class GroupAdapter extends BaseQuickAdapter<GroupBean, BaseViewHolder> {


    public GroupAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, GroupBean item) {
        if (item.getType() == 1){
            helper.itemView.setBackgroundResource(R.drawable.selector_item_click_top_radius);
        }else if (item.getType() == 2){
            helper.itemView.setBackgroundResource(R.drawable.selector_item_click_bottom_radius);
        }else if (item.getType() == 3){
            helper.itemView.setBackgroundResource(R.drawable.selector_item_click_radius);
        }else{
            helper.itemView.setBackgroundResource(R.drawable.selector_item_click);
        }
        helper.setText(R.id.tv_title,item.getTitle());
        // trim() makes whitespace-only text count as empty, and GONE removes its space.
        if (item.getDetail() == null||item.getDetail().trim().length() == 0){
            helper.getView(R.id.tv_detail).setVisibility(View.GONE);
        }else{
            // VISIBLE must be set again because rows are recycled. Otherwise a row hidden earlier
            // would stay hidden for an item with detail.
            helper.getView(R.id.tv_detail).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_detail,item.getDetail());
        }

    }
}
