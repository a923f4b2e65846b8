/*
 * Binds each store package to a row showing its title and a price whose last three characters are
 * drawn smaller.
 */
package irc.cn.com.irchospital.home.header.localservice.store;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.home.header.localservice.offlinepackage.OfflinePackageBean;

import java.text.DecimalFormat;
import java.util.List;

public class StorePackageAdapter extends BaseQuickAdapter<OfflinePackageBean, BaseViewHolder> {
    public StorePackageAdapter(List<OfflinePackageBean> data) {
        super(R.layout.item_store_package, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OfflinePackageBean item) {
        helper.setText(R.id.tv_price, handlePrice(item.getCurrentPrice()));
        helper.setText(R.id.tv_name, item.getTitle());
    }

    /**
     * Divides the integer price by 100 and formats it with exactly two decimals, so 12990 becomes
     * "129.90". The span then covers the last three characters, ".90", at 10dp; this depends on
     * the "0.00" pattern always giving two fraction digits.
     */
    private SpannableString handlePrice(int price) {
        float temp = (float) price / 100;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String priceStr = decimalFormat.format(temp);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(10, true);
        SpannableString spannableString = new SpannableString(priceStr);
        spannableString.setSpan(sizeSpan, priceStr.length() - 3, priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
