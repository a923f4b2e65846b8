/*
 * Binds each OfflinePackageBean to one list row: it loads the first icon with rounded corners,
 * then fills in the title, the shop name, a size-styled current price, a computed discount label,
 * the struck-through original price and a distance text. Prices arrive as integers in hundredths
 * and are divided by 100 for display, as in 1990 shown as 19.90.
 */
package irc.cn.com.irchospital.home.header.localservice.offlinepackage;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.StringUtils;

import java.util.Locale;

/**
 *离线包
 */
public class OffLinePackageAdapter extends BaseQuickAdapter<OfflinePackageBean, BaseViewHolder> {
    /**
     * A single rounded-corner transform of 6dp, shared by every row's image load.
     */
    private RequestOptions options = new RequestOptions().transform(new RoundedCorners(DensityUtils.dp2px(6)));
    public OffLinePackageAdapter(int layoutResId) {
        super(layoutResId);
    }
    @SuppressLint("DefaultLocale")
    @Override
    protected void convert(BaseViewHolder helper, OfflinePackageBean item) {
        // Clearing the view matters because rows are recycled, so a row with no icon would
        // otherwise keep the previous item's image.
        if(item.getIcon()==null||item.getIcon().size()<=0){
            Glide.with(mContext).clear((ImageView) helper.getView(R.id.iv_store));
        }else {
            Glide.with(mContext).load(item.getIcon().get(0)).apply(options).into((ImageView) helper.getView(R.id.iv_store));
        }
        helper.setText(R.id.tv_name,item.getTitle());
        helper.setText(R.id.tv_store_name,item.getShopName());
        helper.setText(R.id.tv_current_price,handleCurrentPrice(item.getCurrentPrice()));
        // A zero original price is hidden here, which also keeps the division below from dividing
        // by zero.
        if(item.getPrice()==item.getCurrentPrice()||item.getPrice()==0){
            helper.getView(R.id.tv_discount).setVisibility(View.GONE);
        }else {
            // This is an integer percentage, truncated toward zero. For example, 1580 against 1990
            // gives 158000/1990 = 79, shown as 7.9; 1600 against 2000 gives 80, shown as 8.
            int zhekou = item.getCurrentPrice()*100/item.getPrice();
            // The label is hidden at 100 or above (current price not below the original) and at 0
            // (current price under 1% of the original).
            if(zhekou<100&&zhekou!=0){
                helper.getView(R.id.tv_discount).setVisibility(View.VISIBLE);
                if(zhekou%10==0){
                    helper.setText(R.id.tv_discount,zhekou/10+"折");
                }else {
                    helper.setText(R.id.tv_discount,String.format(Locale.CHINESE,"%.1f折",zhekou/10f));
                }
            }else {
                helper.getView(R.id.tv_discount).setVisibility(View.GONE);
            }
        }
        String temp = "¥"+String.format(Locale.getDefault(),"%.2f",item.getPrice()/100f);
        helper.setText(R.id.tv_original_price, Html.fromHtml("<s>"+temp+"</s>"));
        // A missing or non-numeric distance leaves only the text prefix, with no number.
        if(item.getDistance()!=null&& StringUtils.isNumeric(item.getDistance())){
            float distance = Float.parseFloat(item.getDistance());
            // Values above 1 are shown to one decimal with a km suffix; anything else is converted
            // to whole metres, so 0.35 becomes 350m.
            if(distance>1){
                String distanceStr = "距您"+String.format(Locale.getDefault(),"%.1f",distance)+"km";
                helper.setText(R.id.tv_store_distance,distanceStr);
            }else {
                String distanceStr = "距您"+(int)(distance*1000)+"m";
                helper.setText(R.id.tv_store_distance,distanceStr);
            }
        }else {
            helper.setText(R.id.tv_store_distance,"距您");
        }
    }

    /**
     * 拆分价格，用以处理样式
     */
    private SpannableString handleCurrentPrice(int currentPrice){
        // For 1990 this gives "19.90", so sub1 is "19" and sub2 is ".90". The last three
        // characters are always the separator and two decimals, so the split holds for any value.
        String cp = String.format(Locale.getDefault(),"%.2f",currentPrice/100f);
        String sub1 = cp.substring(0,cp.length()-3);
        String sub2 = cp.substring(cp.length()-3);
        SpannableString spannableString = new SpannableString("¥"+sub1+sub2);
        AbsoluteSizeSpan ax = new AbsoluteSizeSpan(18,true);
        AbsoluteSizeSpan as = new AbsoluteSizeSpan(11,true);
        AbsoluteSizeSpan ad = new AbsoluteSizeSpan(10,true);
        // Offsets start at 1 because the currency sign occupies index 0. The sign is drawn at
        // 11sp, the integer part at 18sp and the decimals at 10sp.
        spannableString.setSpan(as,0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(ax,1,sub1.length()+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(ad,sub1.length()+1,sub1.length()+sub2.length()+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Two StyleSpan objects are needed because setting the same span object again on a
        // Spannable moves it instead of adding a second copy.
        StyleSpan b1 = new StyleSpan(Typeface.BOLD);
        StyleSpan b2 = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(b1,0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(b2,1,sub1.length()+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
