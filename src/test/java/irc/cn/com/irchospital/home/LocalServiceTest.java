/*
 * Drives the home feed's local-service row, the service detail screen with its nested tab pagers,
 * and the package and store detail screens, then checks which rows show and what each click
 * starts. Each test sets a position with locate, then reaches a screen through openHome or open
 * and follows navigation with clickItem and nextStarted from HomeTestBase. List contents are
 * compared as comma-joined id strings from storeIds and packageIds, so the order of each adapter's
 * data is part of what is checked. Screens built through open are destroyed by the base class
 * after each test. The one built directly in the recreation test is destroyed in its own finally
 * block.
 */
package irc.cn.com.irchospital.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.home.header.localservice.LearningFragmentPagerAdapter;
import irc.cn.com.irchospital.home.header.localservice.LocalServiceDetailActivity;
import irc.cn.com.irchospital.home.header.localservice.LocalServiceTabBean;
import irc.cn.com.irchospital.home.header.localservice.offlinepackage.OfflinePackageBean;
import irc.cn.com.irchospital.home.header.localservice.offlinepackage.bottomdialog.AvailableStoreBottomDialog;
import irc.cn.com.irchospital.home.header.localservice.offlinepackage.detail.OfflinePackageDetailActivity;
import irc.cn.com.irchospital.home.header.localservice.store.ShopListBean;
import irc.cn.com.irchospital.home.header.localservice.store.detail.OfflineStoreDetailActivity;
import irc.cn.com.irchospital.home.shop.ShopAdapter;
import irc.cn.com.irchospital.main.MainActivityNew;

/** Local services, their stores and packages, the package and store details. */
public class LocalServiceTest extends HomeTestBase {

    /**
     * Walks from the home service row into the detail screen and down both of its nested pages,
     * checking default order, the nearest-first order and the category filter before following a
     * row click.
     */
    @Test
    public void serviceRowOpensStoresAndPackagesSortedAndFiltered() {
        loginSeedUser();
        locate(HAIDIAN);
        MainActivityNew main = openHome("北京市");
        RecyclerView feed = main.findViewById(R.id.rv_content);
        // Adapter position 0 of the feed is the header that holds the service list.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // depends on openHome having idled the looper.
        RecyclerView services = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_local_service);
        idleUntil(() -> services.getAdapter().getItemCount() == 3);
        clickItem(services, 2);  // 敬请期待
        // getNextStartedActivity removes the intent it returns, so null here means the placeholder
        // row started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        clickItem(services, 0);
        // Robolectric only records a started intent; open builds the detail activity from it so
        // its views can be read.
        LocalServiceDetailActivity d = open(LocalServiceDetailActivity.class, nextStarted(main));
        assertEquals(2, ((TabLayout) d.findViewById(R.id.tab_content)).getTabCount());
        // Each service page holds its own pager; the store list is its page 0 and the package list
        // its page 1.
        View service = pages(d.findViewById(R.id.vp_content)).get(0).getView();
        assertEquals("产检门店", ((TabLayout) service.findViewById(R.id.tab_content)).getTabAt(0).getText().toString());

        View stores = pages(service.findViewById(R.id.vp_content)).get(0).getView();
        RecyclerView storeList = stores.findViewById(R.id.rv_local_service);
        // Before any sort button is pressed, the stores come in the order 101, 103; the
        // nearest-first button turns this into 103, 101.
        idleUntil(() -> "101,103".equals(storeIds(storeList)));
        stores.findViewById(R.id.rb_condition_2).performClick();  // nearest first
        idleUntil(() -> "103,101".equals(storeIds(storeList)));
        clickItem(storeList, 0);
        // The store row passes its id to the next screen as the "shopId" extra.
        assertEquals("103", nextStarted(d).getStringExtra("shopId"));

        ((TabLayout) service.findViewById(R.id.tab_content)).getTabAt(1).select();
        View packages = pages(service.findViewById(R.id.vp_content)).get(1).getView();
        RecyclerView packageList = packages.findViewById(R.id.rv_local_service);
        // All five packages show before any filter is applied.
        idleUntil(() -> "2001,2002,2003,2004,2005".equals(packageIds(packageList)));
        // The filter panel opens from ll_filter_condition, and the chosen category takes effect
        // only after tv_submit is clicked.
        service.findViewById(R.id.ll_filter_condition).performClick();
        clickItem(service.findViewById(R.id.rv_category), 3);  // 全部 孕早期 孕中期 孕晚期
        service.findViewById(R.id.tv_submit).performClick();
        // With the category at row 3 chosen, only packages 2003 and 2005 remain; rb_condition_2
        // then reverses them.
        idleUntil(() -> "2003,2005".equals(packageIds(packageList)));
        packages.findViewById(R.id.rb_condition_2).performClick();
        idleUntil(() -> "2005,2003".equals(packageIds(packageList)));
        clickItem(packageList, 0);
        Intent pkg = nextStarted(d);
        assertEquals(OfflinePackageDetailActivity.class.getName(), pkg.getComponent().getClassName());
        // The package row passes its id as "couponId" to OfflinePackageDetailActivity.
        assertEquals("2005", pkg.getStringExtra("couponId"));
    }

    /**
     * Builds the detail screen from two hand-made tab beans, one with three filter options and one
     * with none set, and recreates it. It then checks that the filter still changes the displayed
     * list and that the service with no options offers only a single category.
     */
    @Test
    public void packageFilterReachesTheShownListAfterRecreationAndWithoutOptions() {
        loginSeedUser();
        locate(HAIDIAN);
        LocalServiceTabBean care = new LocalServiceTabBean();
        care.setServiceName("产检助记");
        care.setSubName("产检");
        care.setStoreType(34);
        care.setFilterOption(new ArrayList<>(Arrays.asList("孕早期", "孕中期", "孕晚期")));
        LocalServiceTabBean teeth = new LocalServiceTabBean();  // no filter options
        teeth.setServiceName("口腔护理");
        teeth.setSubName("口腔");
        teeth.setStoreType(35);
        // The screen reads its tabs from the parcelable list under "tabBeans", one tab per bean in
        // list order.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LocalServiceDetailActivity.class)
                .putParcelableArrayListExtra("tabBeans", new ArrayList<>(Arrays.asList(care, teeth)));
        // This controller is built here rather than through open, so the base class does not track
        // it; the finally block below destroys it.
        ActivityController<LocalServiceDetailActivity> c = Robolectric.buildActivity(LocalServiceDetailActivity.class, i).setup();
        try {
            c.recreate();  // e.g. the phone turned
            ViewPager services = c.get().findViewById(R.id.vp_content);
            // shown is used instead of pages so that the views checked are the ones the pager
            // displays after the recreation.
            View service = shown(services, 0);
            ((TabLayout) service.findViewById(R.id.tab_content)).getTabAt(1).select();
            RecyclerView packageList = shown(service.findViewById(R.id.vp_content), 1).findViewById(R.id.rv_local_service);
            idleUntil(() -> "2001,2002,2003,2004,2005".equals(packageIds(packageList)));
            service.findViewById(R.id.ll_filter_condition).performClick();
            clickItem(service.findViewById(R.id.rv_category), 3);  // 全部 孕早期 孕中期 孕晚期
            service.findViewById(R.id.tv_submit).performClick();
            idleUntil(() -> "2003,2005".equals(packageIds(packageList)));

            ((TabLayout) c.get().findViewById(R.id.tab_content)).getTabAt(1).select();
            // The second top tab switches to the service whose bean has no filter options.
            View teethService = shown(services, 1);
            ((TabLayout) teethService.findViewById(R.id.tab_content)).getTabAt(1).select();
            RecyclerView teethPackages = shown(teethService.findViewById(R.id.vp_content), 1).findViewById(R.id.rv_local_service);
            // That service's package page lists three packages before any filter.
            idleUntil(() -> "2007,2008,2009".equals(packageIds(teethPackages)));
            teethService.findViewById(R.id.ll_filter_condition).performClick();
            // With no filter options set, the category list holds exactly one row.
            assertEquals(1, ((RecyclerView) teethService.findViewById(R.id.rv_category)).getAdapter().getItemCount());
            teethService.findViewById(R.id.tv_submit).performClick();
            // Submitting with nothing chosen leaves the condition label at "全部" and keeps the
            // extra-condition area hidden.
            assertEquals("全部", ((TextView) teethService.findViewById(R.id.tv_condition2)).getText().toString());
            assertEquals(View.GONE, teethService.findViewById(R.id.cl_condition_other).getVisibility());
        } finally {
            // Runs even when an assertion fails, because the base class does not track this
            // screen.
            c.pause().stop().destroy();
        }
    }

    /**
     * Places the device in a city with no seeded stores and checks that the feed's header hides
     * the service row and lists products only.
     */
    @Test
    public void noStoreInTheCityHidesTheServiceRow() {
        loginSeedUser();
        locate(new double[]{34.800004, 113.660617});  // 郑州市金水区
        MainActivityNew main = openHome("郑州市");
        ShopAdapter feed = (ShopAdapter) ((RecyclerView) main.findViewById(R.id.rv_content)).getAdapter();
        // The header's item view is captured once and its visibility is polled in the wait below.
        View row = ((RecyclerView) main.findViewById(R.id.rv_content)).findViewHolderForAdapterPosition(0).itemView;
        // products only, and no service row
        idleUntil(() -> feed.getData().size() == 10 && row.findViewById(R.id.cl_local_service).getVisibility() == View.GONE);
        // Every data item has item type 0, so no entry of another type is mixed into the ten
        // products.
        assertTrue(feed.getData().stream().allMatch(g -> g.getItemType() == 0));
    }

    /**
     * Opens a package detail for store 101 and coupon 2001. It checks the prices, rules, store
     * lists and the bottom dialog of all stores, then checks the intent the buy button starts.
     */
    @Test
    public void packageDetailShowsRulesStoresAndBuys() {
        loginSeedUser();
        locate(DONGCHENG);
        // setClass is applied in the next line, so the intent names its component only when it is
        // handed to open.
        Intent i = new Intent().putExtra("shopId", "101").putExtra("couponId", "2001");
        OfflinePackageDetailActivity a = open(OfflinePackageDetailActivity.class, i.setClass(RuntimeEnvironment.getApplication(), OfflinePackageDetailActivity.class));
        idleUntil(() -> "孕早期建档套餐".equals(text(a, R.id.tv_coupon_name)));
        assertEquals("¥299.00", text(a, R.id.tv_price));
        assertEquals("和美妇儿产检中心(东直门店)", text(a, R.id.tv_store_name));
        assertEquals("购买后90天有效", text(a, R.id.tv_prompt_validity_content));
        // ll_more expands the rules, and its label then reads "收起".
        a.findViewById(R.id.ll_more).performClick();
        assertEquals("收起", text(a, R.id.tv_prompt_more));
        RecyclerView available = a.findViewById(R.id.rv_available_store);
        assertEquals("101,103", storeIds(available));  // 2 of 3, nearest first
        // The nearby-store list loads separately from the detail, so it is waited for rather than
        // read at once.
        idleUntil(() -> "103".equals(storeIds(a.findViewById(R.id.rv_nearly_store))));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_buy_detail)).getAdapter().getItemCount());

        a.findViewById(R.id.tv_more_store).performClick();
        // The bottom dialog is added through the fragment manager, so its presence is polled
        // before its list is read.
        idleUntil(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AvailableStoreBottomDialog));
        // dialogStores returns null until the dialog's view exists, hence the null check before
        // the ids are read.
        idleUntil(() -> dialogStores(a) != null && "101,103,105".equals(storeIds(dialogStores(a))));

        a.findViewById(R.id.btn_buy).performClick();
        Intent buy = nextStarted(a);
        // The buy button starts a page whose "url" extra is the H5 home server plus
        // "/confirmOrder2".
        assertEquals(APIHelper.H5_HOME_SERVER + "/confirmOrder2", buy.getStringExtra("url"));
        assertTrue(buy.getStringExtra("buyDetail").contains("\"title\":\"孕早期建档套餐\""));
    }

    @Test
    public void storeDetailShowsHoursTagsPackagesAndDials() {
        // TimeZone.setDefault changes the zone for the whole JVM, so the previous default is kept
        // here and restored in finally to keep later tests unaffected.
        TimeZone tz = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));  // a phone in China
        try {
            loginSeedUser();
            locate(DONGCHENG);
            Intent i = new Intent(RuntimeEnvironment.getApplication(), OfflineStoreDetailActivity.class).putExtra("shopId", "101");
            OfflineStoreDetailActivity a = open(OfflineStoreDetailActivity.class, i);
            idleUntil(() -> "和美妇儿产检中心(东直门店)".equals(text(a, R.id.tv_store_name)));
            assertEquals("北京市", text(a, R.id.tv_store_address));
            // From the DONGCHENG position, store 101 shows as 1.6 km away.
            assertEquals("距您1.6km", text(a, R.id.tv_store_distance));
            assertEquals("08:00~17:30", text(a, R.id.tv_duration));
            assertNotNull(findByText(a.findViewById(R.id.tl_tag), "免费停车"));
            assertEquals("2001,2002,2003", packageIds(a.findViewById(R.id.rv_coupon)));
            // The nearby-store list loads separately, so only store 103 is waited for.
            idleUntil(() -> "103".equals(storeIds(a.findViewById(R.id.rv_nearly_store))));
            a.findViewById(R.id.tv_phone).performClick();
            Intent dial = nextStarted(a);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            // The phone row starts a dial intent with the store's number as a tel: URI rather than
            // calling directly.
            assertEquals("tel:010-64001001", dial.getDataString());
        } finally {
            TimeZone.setDefault(tz);
        }
    }

    /**
     * Reads the fragment list straight from the adapter; it throws ClassCastException if the pager
     * holds another adapter type.
     */
    private static List<Fragment> pages(ViewPager pager) {
        return ((LearningFragmentPagerAdapter) pager.getAdapter()).getFragments();
    }

    /** The page the pager shows at pos (after a recreation, the restored one). */
    private static View shown(ViewPager pager, int pos) {
        // getView is null for a page whose fragment has no view yet, so callers should only read
        // pages that have been shown.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pos)).getView();
    }

    /**
     * Returns the list in the first AvailableStoreBottomDialog whose view exists, or null while
     * none is laid out.
     */
    private static RecyclerView dialogStores(OfflinePackageDetailActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof AvailableStoreBottomDialog && f.getView() != null) {
                return f.getView().findViewById(R.id.rv_available_store);
            }
        }
        return null;
    }

    /**
     * Joins the shop ids in adapter data order, for example "101,103"; an empty list gives "". Any
     * item that is not a ShopListBean throws ClassCastException.
     */
    private static String storeIds(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().stream()
                .map(o -> ((ShopListBean) o).getShopId()).collect(Collectors.joining(","));
    }

    /**
     * Same as storeIds for OfflinePackageBean coupon ids; the order follows the adapter data, so a
     * sort change shows up as a different string.
     */
    private static String packageIds(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().stream()
                .map(o -> ((OfflinePackageBean) o).getCouponId()).collect(Collectors.joining(","));
    }
}
