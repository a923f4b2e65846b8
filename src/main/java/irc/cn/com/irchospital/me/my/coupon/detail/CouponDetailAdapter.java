/*
 * Binds recommendation rows by filling each row's tag layout with the same two fixed tags; the
 * item itself is not read.
 */
package irc.cn.com.irchospital.me.my.coupon.detail;

import co.lujun.androidtagview.TagContainerLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;

import java.util.ArrayList;
import java.util.List;

public class CouponDetailAdapter extends BaseQuickAdapter<CouponDetailRecommendBean, BaseViewHolder> {
    public CouponDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponDetailRecommendBean item) {
        TagContainerLayout tlTag = helper.getView(R.id.tl_tag);
        // A new list is built on each bind and setTags replaces the tags, so recycled rows do not
        // gain duplicate tags.
        List<String> tags = new ArrayList<>();
        tags.add("针灸");
        tags.add("推拿");
        tlTag.setTags(tags);
    }
}
