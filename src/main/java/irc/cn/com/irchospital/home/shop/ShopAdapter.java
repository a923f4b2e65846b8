/*
 * Multi-type adapter for shop goods: type 0 rows use the mall layout and type 1 rows the coupon
 * layout. convert fills each row from a GoodsBean according to its type. Coupon rows get the first
 * coupon icon and a distance. Mall rows get an iconed title, a first picture parsed from JSON that
 * may be blurred, the first coupon and points. Both types then get a styled current price and a
 * struck-through guide price, both stored in hundredths.
 */
package irc.cn.com.irchospital.home.shop;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.StringUtils;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;

import java.text.DecimalFormat;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ShopAdapter extends BaseMultiItemQuickAdapter<GoodsBean, BaseViewHolder> {
    /**
     * Default image request: no transformation, placeholder and failure images, and no crossfade.
     */
    private final RequestOptions options = new RequestOptions()
            .dontTransform()
            .placeholder(R.mipmap.placeholder_image)
            .error(R.mipmap.placeholder_image_failed)
            .dontAnimate();
    /**
     * Same placeholders plus a blur of radius 5 and sampling 1, used for items whose
     * getIsPrescription returns 1.
     */
    private final RequestOptions optionsBlur = new RequestOptions()
            .placeholder(R.mipmap.placeholder_image)
            .transform(new BlurTransformation(5, 1))
            .error(R.mipmap.placeholder_image_failed)
            .dontAnimate();

    public ShopAdapter(List<GoodsBean> data) {
        super(data);
        // These keys must match the values convert tests with getItemType.
        addItemType(0, R.layout.item_home_mall);
        addItemType(1, R.layout.item_home_coupon);

    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean item) {
        if (item.getItemType() == 1) {
            if (item.getCouponIcon() != null && item.getCouponIcon().size() > 0) {
                Glide.with(mContext).applyDefaultRequestOptions(options)
                        .load(item.getCouponIcon().get(0))
                        .into((ImageView) helper.getView(R.id.iv_icon));
            } else {
                // Clearing the request keeps a recycled view from still showing the previous
                // item's picture.
                Glide.with(mContext).applyDefaultRequestOptions(options)
                        .clear((ImageView) helper.getView(R.id.iv_icon));
            }
            // Distance is in kilometres: above 1 it shows one decimal plus km, so 3.26 shows
            // 3.3km; at or below 1 it is truncated to whole metres, so 0.4567 shows 456m.
            if (item.getDistance() != null && StringUtils.isNumeric(item.getDistance())) {
                float distanceTrue = Float.parseFloat(item.getDistance());
                helper.setText(R.id.tv_distance, distanceTrue > 1 ? "距您" + String.format("%.1f", distanceTrue) + "km" : "距您" + (int) (distanceTrue * 1000) + "m");
            } else {
                // A null or non-numeric distance shows only the prefix.
                helper.setText(R.id.tv_distance, "距您");
            }
        } else if (item.getItemType() == 0) {

            // Only the exact string "0" selects the ic_shop_pay icon; null or any other value
            // selects ic_shop_anxin.
            if ("0".equals(item.getIsIrealcare())) {
                helper.setText(R.id.tv_title, handleTitle(item.getTitle(), 0));
            } else {
                helper.setText(R.id.tv_title, handleTitle(item.getTitle(), 1));
            }
            // The icon field holds a JSON array of image URLs; Gson returns null for null input,
            // and malformed JSON throws JsonSyntaxException.
            List<String> iconList = new Gson().fromJson(item.getIcon(),
                    new TypeToken<List<String>>() {
                    }.getType());

            if (iconList != null && iconList.size() > 0) {
                // Every branch sets the iv_icon_cover visibility, so a recycled row never keeps
                // the overlay from an earlier item.
                if (item.getIsPrescription() == 1) {
                    Glide.with(mContext).applyDefaultRequestOptions(optionsBlur)
                            .load(iconList.get(0))
                            .into((ImageView) helper.getView(R.id.iv_icon));
                    helper.getView(R.id.iv_icon_cover).setVisibility(View.VISIBLE);
                } else {
                    Glide.with(mContext).applyDefaultRequestOptions(options)
                            .load(iconList.get(0))
                            .into((ImageView) helper.getView(R.id.iv_icon));
                    helper.getView(R.id.iv_icon_cover).setVisibility(View.GONE);
                }
            } else {
                Glide.with(mContext).applyDefaultRequestOptions(options)
                        .clear((ImageView) helper.getView(R.id.iv_icon));
                helper.getView(R.id.iv_icon_cover).setVisibility(View.GONE);
            }

            if (item.getCoupon() != null && item.getCoupon().size() > 0) {
                helper.getView(R.id.tv_coupon).setVisibility(View.VISIBLE);
                // Only the first coupon string is shown.
                helper.setText(R.id.tv_coupon, item.getCoupon().get(0));
            } else {
                helper.getView(R.id.tv_coupon).setVisibility(View.GONE);
            }

            if (item.getPoints() > 0) {
                helper.getView(R.id.tv_points).setVisibility(View.VISIBLE);
                // For example, 20 points shows 返20积分.
                helper.setText(R.id.tv_points, "返" + item.getPoints() + "积分");
            } else {
                helper.getView(R.id.tv_points).setVisibility(View.GONE);
            }

        }
        helper.setText(R.id.tv_current_price_1, handlePrice(item.getPrice()));
        // The guide price is in hundredths, so 12990 becomes ¥129.90 inside <s> tags, which
        // Html.fromHtml renders as strikethrough.
        helper.setText(R.id.tv_old_price, Html.fromHtml("<s>" + "¥" + new DecimalFormat("0.00").format((float) item.getGuidePrice() / 100f) + "</s>"));

        // Mall rows already got the iconed title above; setting the plain title for them too would
        // drop the icon.
        if (item.getItemType() != 0) {
            helper.setText(R.id.tv_title, item.getTitle());
        }

    }

    /**
     * Prepends one space and covers it with an ImageSpan, so the drawable sits before the title.
     * setBounds to the intrinsic size is needed because ImageSpan draws within the drawable's
     * bounds.
     */
    private SpannableString handleTitle(String title, int iconType) {
        SpannableString spannableString = new SpannableString(" " + title);
        Drawable d;
        if (iconType == 0) {
            d = mContext.getResources().getDrawable(R.drawable.ic_shop_pay);
        } else {
            d = mContext.getResources().getDrawable(R.drawable.ic_shop_anxin);
        }
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_CENTER);
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 设置商品价格样式
     */
    private SpannableString handlePrice(int price) {
        String priceFinal = new DecimalFormat("0.00").format((float) price / 100f);

        // true makes these sizes dip rather than pixels.
        AbsoluteSizeSpan dip10 = new AbsoluteSizeSpan(10, true);
        AbsoluteSizeSpan dip12 = new AbsoluteSizeSpan(12, true);
        ForegroundColorSpan colorSpanRed = new ForegroundColorSpan(Color.parseColor("#EA695E"));

        SpannableString spannableString = new SpannableString("¥" + priceFinal + "到手");
        spannableString.setSpan(dip10, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // For 12990 the text is ¥129.90到手, 9 chars long. The last five, .90到手, get 12dp whatever
        // the integer part's length, while the whole digits keep the TextView's size.
        spannableString.setSpan(dip12, (spannableString.length() - 5), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Index priceFinal.length()+1 is the first char after the number, so only the 到手 suffix
        // turns red.
        spannableString.setSpan(colorSpanRed, priceFinal.length() + 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 返xx
     */
    private String handleRebate(int price) {
        // Formats hundredths with two decimals after 返, so 500 gives 返5.00.
        String priceFinal = new DecimalFormat("0.00").format((float) price / 100f);
        return "返" + priceFinal;
    }

    private void turnToActivityDetail(String activityId) {
        // Launches HomeDetailActivity from the adapter's context with the extra "title" set to 商城.
        Intent intent = new Intent(mContext, HomeDetailActivity.class);
        intent.putExtra("title", "商城");
        mContext.startActivity(intent);
    }

}
