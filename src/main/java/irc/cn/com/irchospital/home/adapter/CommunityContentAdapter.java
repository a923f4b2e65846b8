/*
 * Binds CommunityBean items to one of two row layouts, chosen by each bean's item type. Binding
 * then branches on the bean's info type string. A "poster" item gets only a sized background
 * image. Other items get a sized cover with a default image for their kind, a type icon, a title,
 * author text and an avatar.
 */
package irc.cn.com.irchospital.home.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.home.bean.CommunityBean;

import java.util.List;

public class CommunityContentAdapter extends BaseMultiItemQuickAdapter<CommunityBean, BaseViewHolder> {

    /**
     * Item types 1 to 3 share the content layout and type 4 uses the advertisement layout, so
     * every type a bean reports must be one of these four.
     */
    public CommunityContentAdapter(List<CommunityBean> data) {
        super(data);
        addItemType(1, R.layout.item_community_content);
        addItemType(2, R.layout.item_community_content);
        addItemType(3, R.layout.item_community_content);
        addItemType(4, R.layout.item_community_advertisement);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityBean item) {
        // A poster binds only its background image; none of the content views are touched in this
        // branch.
        if ("poster".equals(item.getInfoType())) {
            ImageView iv = helper.getView(R.id.iv_advertisement);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
            // The ratio string is a ConstraintLayout width:height ratio, and a null ratio falls
            // back to "2:1", which makes the image twice as wide as it is tall.
            if (item.getRatio() != null) {
                params.dimensionRatio = item.getRatio();
            } else {
                params.dimensionRatio = "2:1";
            }
            iv.setLayoutParams(params);
            Glide.with(mContext).load(item.getBackImg()).into(iv);
        } else {
            // These options stay empty for an info type other than video, article, notecard or
            // audio, and then iv_content_type is not set either.
            RequestOptions options = new RequestOptions();
            ImageView imageView = helper.getView(R.id.iv_content_cover);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            if (item.getRatio() != null) {
                params.dimensionRatio = item.getRatio();
            } else {
                params.dimensionRatio = "2:1";
            }
            imageView.setLayoutParams(params);

            // The matching placeholder doubles as the error image, so a cover that fails to load
            // still shows the default for its kind.
            if ("video".equals(item.getInfoType())) {
                options.placeholder(R.mipmap.default_cover_video)
                        .error(R.mipmap.default_cover_video);
                helper.setImageResource(R.id.iv_content_type, R.drawable.ic_community_content_video);
            } else if ("article".equals(item.getInfoType())
                    || "notecard".equals(item.getInfoType())) {
                options.placeholder(R.mipmap.default_cover_article)
                        .error(R.mipmap.default_cover_article);
                helper.setImageResource(R.id.iv_content_type, R.drawable.ic_community_content_article);
            } else if ("audio".equals(item.getInfoType())) {
                options.placeholder(R.mipmap.default_cover_audio)
                        .error(R.mipmap.default_cover_audio);
                helper.setImageResource(R.id.iv_content_type, R.drawable.ic_community_content_audio);
            }
            Glide.with(mContext)
                    .applyDefaultRequestOptions(options)
                    .load(item.getBackImg())
                    .into(imageView);
            helper.setText(R.id.tv_content_title, item.getTitle());
            // Notecards show the writer's name, clear the title text and hide the divider. The
            // else branch sets all three back because row views are reused between items.
            if ("notecard".equals(item.getInfoType())) {
                helper.setText(R.id.tv_doctor_name, item.getWriterName());
                helper.setText(R.id.tv_doctor_title, "");
                helper.getView(R.id.vw_content_veri_line).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.vw_content_veri_line).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_doctor_name, item.getDoctorName());
                helper.setText(R.id.tv_doctor_title, item.getDoctorTitle());
            }
            // The avatar loads with no placeholder options.
            Glide.with(mContext)
                    .load(item.getAvatar())
                    .into((ImageView) helper.getView(R.id.iv_doctor_avatar));
        }
    }
}
