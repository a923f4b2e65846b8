/*
 * Tests choosing a region end to end. With GPS in Dongcheng, ChooseAddressActivity shows Beijing,
 * the popup picks Shanghai's Pudong, and only 确定 geocodes it, finishes with RESULT_OK and stores
 * it under the uid plus _irc_sp_address. The home page then reads the stored choice, loads the
 * Shanghai feed and shows that GPS disagrees. iv_switch returns to the GPS city, clears the stored
 * district and reloads Beijing's feed.
 */
package irc.cn.com.irchospital.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.home.address.ChooseAddressActivity;
import irc.cn.com.irchospital.home.shop.ShopAdapter;
import irc.cn.com.irchospital.main.MainActivityNew;

/** Choosing the region, the home page in it, and back to the GPS region. */
public class ChooseAddressTest extends HomeTestBase {

    @Test
    public void chosenDistrictIsGeocodedStoredAndShownUntilSwitchedBack() {
        loginSeedUser();
        gpsAt(DONGCHENG);
        ChooseAddressActivity a = open(ChooseAddressActivity.class, null);
        // The current-address text joins province, city and district with no separator: 北京市 + 北京市
        // + 东城区.
        idleUntil(() -> "北京市北京市东城区".equals(text(a, R.id.tv_current_address)));
        a.findViewById(R.id.cl_choose_address).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView picker = popup.findViewById(R.id.rv_address);
        clickItem(picker, 1);  // 上海市
        clickItem(picker, 0);  // 市辖区
        clickItem(picker, 2);  // 浦东新区 (longer than the tab's three characters)
        long picked = System.currentTimeMillis();
        // Waits up to two seconds of real time for a finish that must not happen, so a finish on
        // the third pick would fail the next line.
        idleUntil(() -> a.isFinishing() || System.currentTimeMillis() - picked > 2000);
        assertFalse(a.isFinishing());  // nothing is taken before 确定
        popup.findViewById(R.id.tv_ok).performClick();  // geocoded by the server's AMap stand-in
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result shows 上海市 twice: the picked 市辖区 is replaced by the city name, giving province
        // + city + district.
        assertEquals("上海市上海市浦东新区", shadowOf(a).getResultIntent().getStringExtra("location"));
        // The stored address is keyed per user (the uid from SharedPreferences plus the suffix),
        // so another login reads a different entry.
        String key = SPUtil.getString(a, "uid", "") + "_irc_sp_address";
        // 121.544346 comes from the server's geocode answer, so finding it shows that the stored
        // entry is the geocoded one.
        assertTrue(SPUtil.getString(a, key, "").contains("\"longitude\":\"121.544346\""));
        // handed to the app: the screen opened again shows the chosen district
        assertEquals("上海市上海市浦东新区", text(open(ChooseAddressActivity.class, null), R.id.tv_choose_address));

        // Clearing the in-memory address makes the home page fall back to the stored entry, which
        // is what this half checks.
        AppApplication.getAppInstance().setAddressBean(null);  // as after a restart: the home page reads the stored one
        MainActivityNew main = openHome("上海市");
        ShopAdapter feed = (ShopAdapter) ((RecyclerView) main.findViewById(R.id.rv_content)).getAdapter();
        // 13 items led by coupon 2006 mark the Shanghai feed, against 18 led by 2001 for Beijing
        // at the end.
        idleUntil(() -> feed.getData().size() == 13 && "2006".equals(feed.getData().get(0).getCouponId()));
        idleUntil(() -> main.findViewById(R.id.cl_address_inconsistency).getVisibility() == View.VISIBLE);
        assertEquals("定位显示您在\"北京市北京市东城区\"", text(main, R.id.tv_address));

        main.findViewById(R.id.iv_switch).performClick();
        // The switch acts at once: the city label, the hidden banner and the dropped stored
        // district are all checked before the feed has reloaded.
        assertEquals("北京市", text(main, R.id.tv_location));
        assertEquals(View.GONE, main.findViewById(R.id.cl_address_inconsistency).getVisibility());
        assertFalse(SPUtil.getString(a, key, "").contains("浦东新区"));
        idleUntil(() -> feed.getData().size() == 18 && "2001".equals(feed.getData().get(0).getCouponId()));
    }
}
