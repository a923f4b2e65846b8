/*
 * Binds recommendation beans to two card layouts. The library picks a layout from each bean's item
 * type: 1 is a doctor card and 2 is a content card. convert fills the chosen card's text fields
 * and loads its images with Glide.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.footer;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.bean.AIChatRecommendBean;

import java.util.List;

public class AIChatRecommendAdapter extends BaseMultiItemQuickAdapter<AIChatRecommendBean, BaseViewHolder> {

    public AIChatRecommendAdapter(List<AIChatRecommendBean> data) {
        super(data);
        // Maps view type 1 to the doctor layout and view type 2 to the content layout.
        addItemType(1, R.layout.item_ai_chat_recommend_doctor);
        addItemType(2, R.layout.item_community_content_single);

    }

    @Override
    protected void convert(BaseViewHolder helper, AIChatRecommendBean item) {
        if (helper.getItemViewType() == 1) {
            Glide.with(mContext).load(item.getAvatar()).into(((ImageView) helper.getView(R.id.civ_avatar)));
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_doctor_title, item.getTitle());
            helper.setText(R.id.tv_department, item.getDepartment());
        } else if (helper.getItemViewType() == 2) {
            // Sets the cover to a 2:1 ratio on every bind. The cast needs the cover's parent to be
            // a ConstraintLayout.
            ImageView view = helper.getView(R.id.iv_content_cover);
            ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            param.dimensionRatio = "2:1";
            view.setLayoutParams(param);
            // Fresh options are made on each bind. "1" gets article placeholders and icon, and "0"
            // gets video ones. Any other value sets no placeholder and no type icon.
            RequestOptions options = new RequestOptions();
            if ("1".equals(item.getContent())) {
                options.placeholder(R.mipmap.default_cover_article).error(R.mipmap.default_cover_article);
                helper.setImageResource(R.id.iv_content_type, R.drawable.ic_community_content_article);
            } else if ("0".equals(item.getContent())) {
                options.placeholder(R.mipmap.default_cover_video).error(R.mipmap.default_cover_video);
                helper.setImageResource(R.id.iv_content_type, R.drawable.ic_community_content_video);
            }
            Glide.with(mContext).applyDefaultRequestOptions(options).load(item.getImg()).into(view);
            helper.setText(R.id.tv_content_title, item.getTitleText());
            // The divider is made visible on every content card bind.
            helper.getView(R.id.vw_content_veri_line).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_doctor_name, item.getName());
            helper.setText(R.id.tv_doctor_title, item.getTitle());
            Glide.with(mContext).load(item.getAvatar()).into(((ImageView) helper.getView(R.id.iv_doctor_avatar)));

        }
    }
}
