/*
 * Binds the rows of a claim-filling list. Each row is one of two layouts chosen by item type: type
 * 0 is a text row with title, detail, hint and an optional right arrow, and type 1 is an image row
 * whose picture is loaded with Glide. convert first picks a rounded or flat white background from
 * the item's radius type, so neighbouring rows can join into card-shaped groups. Arrow visibility
 * depends on the row title, on type and on showRightArrow. Neither setter refreshes the list, so
 * call them before data is bound or follow them with a notify call.
 */
package irc.cn.com.irchospital.me.cameraclaims.fill;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;

import java.util.List;

public class FillClaimsAdapter extends BaseMultiItemQuickAdapter<FillClaimsBean, BaseViewHolder> {

    private boolean showRightArrow = true;
    private int type = 0;//0基础类型，presonType 就诊人类型

    public FillClaimsAdapter(List<FillClaimsBean> data) {
        super(data);
        addItemType(0, R.layout.item_claims_fill_info);
        addItemType(1, R.layout.item_claims_fill_img);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShowRightArrow(boolean showRightArrow) {
        this.showRightArrow = showRightArrow;
    }

    @Override
    protected void convert(BaseViewHolder helper, FillClaimsBean item) {
        // radiusType 1 rounds only the top corners, 2 only the bottom, and 3 all four. Any other
        // value, such as 0, gets the middle drawable, which is meant for rows inside a group.
        if (item.getRadiusType() == 1)
            helper.itemView.setBackgroundResource(R.drawable.circle_angle_bg_white_top_12);
        else if (item.getRadiusType() == 2)
            helper.itemView.setBackgroundResource(R.drawable.circle_angle_bg_white_bottom_12);
        else if (item.getRadiusType() == 3)
            helper.itemView.setBackgroundResource(R.drawable.circle_angle_bg_white_12);
        else
            helper.itemView.setBackgroundResource(R.drawable.circle_angle_bg_white_middle);

        if (item.getItemType() == 1) {
            // On image rows the title field holds the image source given to Glide, not text to
            // display.
            Glide.with(mContext).load(item.getTitle()).into((ImageView) helper.getView(R.id.iv_icon));
            helper.setText(R.id.tv_detail, item.getDetail());
        } else if (item.getItemType() == 0) {
            // The three quoted titles never show an arrow, whatever showRightArrow is. The "就诊人"
            // row also hides it when type is 1. Every other row follows showRightArrow.
            if ("证件类型".equals(item.getTitle()) || "证件号".equals(item.getTitle()) || "申请人".equals(item.getTitle()))
                helper.getView(R.id.iv_arrow).setVisibility(View.GONE);
            else if ("就诊人".equals(item.getTitle()) && type == 1)
                helper.getView(R.id.iv_arrow).setVisibility(View.GONE);
            else
                helper.getView(R.id.iv_arrow).setVisibility(showRightArrow ? View.VISIBLE : View.GONE);

            helper.setText(R.id.tv_title, item.getTitle());
            TextView textView = helper.getView(R.id.tv_detail);
            textView.setHint(item.getHint());
            // The "证件照片" row colours its detail by status: "已验证" is green, "已过期" is red, and
            // anything else is grey. The detail text is shown as it is.
            if ("证件照片".equals(item.getTitle())) {
                if ("已验证".equals(item.getDetail()))
                    textView.setTextColor(Color.parseColor("#65C554"));
                else if ("已过期".equals(item.getDetail()))
                    textView.setTextColor(Color.parseColor("#EA695E"));
                else
                    textView.setTextColor(Color.parseColor("#999999"));
                textView.setText(item.getDetail());
            } else if ("代办理赔申请授权书".equals(item.getTitle()) && item.getDetail().length() > 0) {
                textView.setTextColor(Color.parseColor("#65C554"));
                textView.setText("已签名");
            } else {
                // Grey is set again here because views are recycled and may still carry green or
                // red from a row bound earlier.
                textView.setTextColor(Color.parseColor("#999999"));
                textView.setText(item.getDetail());
            }
        }
    }
}
