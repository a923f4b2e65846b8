/*
 * Binds a list of audit-result entries to a RecyclerView, using a top, middle or bottom row layout
 * for each entry. Each row shows the entry's formatted time and note, plus a title that `convert`
 * maps from the entry's numeric status code.
 */
package irc.cn.com.irchospital.me.cameraclaims.detail.auditOpinion;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DateUtil;

import java.util.List;

/**
 * <就医报销逻辑说明>
 *  审核结果
 */

public class AuditResultAdapter extends BaseMultiItemQuickAdapter<AuditResultBean, BaseViewHolder> {

    public AuditResultAdapter(List<AuditResultBean> data) {
        super(data);

        // The base multi-item adapter picks a layout by the item's type value: 1 gives the top
        // row, 0 the middle row and 2 the bottom row. An item whose type is not registered here
        // has no layout.
        addItemType(1, R.layout.item_audit_opinion_top);
        addItemType(0, R.layout.item_audit_opinion_middle);
        addItemType(2, R.layout.item_audit_opinion_bottom);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AuditResultBean item) {

        // With zero or one entry there is nothing to connect, so the vertical connector line is
        // hidden. Rows in longer lists keep their layout's default visibility.
        if (mData.size() <= 1) {
            helper.getView(R.id.vw_vertical_line).setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_detail, DateUtil.getDateStrFromTimestamp(item.getCreateTime()) + "  " + item.getNote());

        TextView tv = helper.getView(R.id.tv_title);

        // Several backend codes share one label: 1, 15 and 16 all show as processing, and 3, 5, 6,
        // 7 and 8 all show as under review. A status outside 0–16 sets no title.
        if (item.getStatus() == 0) {
            tv.setText("待处理");
        } else if (item.getStatus() == 1 || item.getStatus() == 15 || item.getStatus() == 16) {
            tv.setText("处理中");
        } else if (item.getStatus() == 2) {
            tv.setText("待审核");
        } else if (item.getStatus() == 3 || item.getStatus() == 5 || item.getStatus() == 6 || item.getStatus() == 7 || item.getStatus() == 8) {
            tv.setText("审核中");
        } else if (item.getStatus() == 4) {
            tv.setText("审核失败待处理");
        } else if (item.getStatus() == 9) {
            tv.setText("待理赔");
        } else if (item.getStatus() == 10) {
            tv.setText("理赔成功");
        } else if (item.getStatus() == 11) {
            tv.setText("理赔失败");
        } else if (item.getStatus() == 12) {
            tv.setText("理赔撤回");
        } else if (item.getStatus() == 13) {
            tv.setText("过期/放弃理赔");
        } else if (item.getStatus() == 14) {
            tv.setText("待提交");
        }
    }
}
