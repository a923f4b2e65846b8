/*
 * Tests the "mine" tab of MainActivityNew, and HeaderViewMine hosted on a bare activity, against
 * data seeded in the test server store. The checks cover the header's name, masked phone, card
 * balance, coupon count and order badges. They also cover where each grid entry leads, which
 * depends on the logged-in account's policies and real-name state. openMineTab selects the tab,
 * waits for MineFragment's view and drains earlier launches, so nextStarted sees only the test's
 * own taps.
 */
package irc.cn.com.irchospital.me.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.main.MainActivityNew;
import irc.cn.com.irchospital.me.MeTestBase;
import irc.cn.com.irchospital.me.auth.RealNameAuthActivity;
import irc.cn.com.irchospital.me.my.header.HeaderViewMine;
import stubserver.CouponRoutes;
import stubserver.Store;

public class MineTabTest extends MeTestBase {

    /**
     * One day in milliseconds, used to date coupon purchases back.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** MainActivityNew on its mine tab (the 4th page): the tab's view. */
    private static View openMineTab(MainActivityNew[] main) {
        // The activity goes into main[0] so the caller can read it after the tab view is returned.
        main[0] = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ((BottomNavigationView) main[0].findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.navigation_my);
        idleUntil(() -> mine(main[0]) != null && mine(main[0]).getView() != null);
        // Other tabs may launch screens while the activity sets up. Draining them here keeps later
        // nextStarted calls tied to the test's clicks.
        while (shadowOf(main[0]).getNextStartedActivity() != null) {
            // drops what the other tabs started
        }
        return mine(main[0]).getView();
    }

    private static Fragment mine(MainActivityNew main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view, waits for the dialog with message and presses button. */
    private static void dialogAfter(Runnable click, String message, String button) {
        click.run();
        // The dialog opens only after a server reply, so the test waits until one is showing with
        // the expected message before pressing a button.
        idleUntil(() -> latestDialog() != null && latestDialog().isShowing()
                && findByText(latestDialog().getWindow().getDecorView(), message) != null);
        clickInDialog(button);
    }

    @Test
    public void headerAndAccountFromLoginAndServer() {
        String phone = newPhone();
        Store.User u = server.store.addUser(phone, Store.md5("pw123456"));
        Map<String, JsonObject> accounts = server.store.area("mineAccounts", java.util.HashMap::new);
        // The balance is given as 12850 and shown as "128.50". The orders give one waitPay and two
        // waitSend, which become badges 1 and 2; the third state has none, so its badge is gone.
        accounts.put(u.uid, JsonParser.parseString("{\"balance\":12850,\"orders\":[{\"status\":\"waitPay\"},"
                + "{\"status\":\"waitSend\"},{\"status\":\"waitSend\"},{\"status\":\"afterSales\"}]}").getAsJsonObject());
        long now = System.currentTimeMillis();
        // Two coupons bought a day ago and one bought 45 days ago; the tab counts "2张", so the
        // older coupon is not counted.
        CouponRoutes.buy(server, u, "2001", now - DAY);
        CouponRoutes.buy(server, u, "2008", now - DAY);
        CouponRoutes.buy(server, u, "2004", now - 45 * DAY);
        login(phone, "pw123456");
        MainActivityNew[] main = new MainActivityNew[1];
        View tab = openMineTab(main);
        idleUntil(() -> "2张".equals(text(tab, R.id.tv_coupon)));
        assertEquals(u.nickname, text(tab, R.id.tv_name));
        // The phone is masked by keeping the first three digits and everything from index 7. For
        // example, 13800138000 becomes 138****8000.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(tab, R.id.tv_id));
        assertEquals("128.50", text(tab, R.id.tv_anxin_card_balance));
        RecyclerView orders = tab.findViewById(R.id.rv_order_state);
        assertEquals("1", text(orders.getChildAt(0), R.id.tv_msg_num));
        assertEquals("2", text(orders.getChildAt(1), R.id.tv_msg_num));
        assertEquals(View.GONE, orders.getChildAt(2).findViewById(R.id.tv_msg_num).getVisibility());
        tab.findViewById(R.id.cl_my_order).performClick();
        // The order card opens the H5 shop order page on its first tab, active=0.
        assertEquals(APIHelper.H5_SHOP_ORDER + "?active=0&platform=android", nextStarted(main[0]).getStringExtra("url"));
    }

    @Test
    public void policiesClaimsAndManageGridGoThroughAuthState() {
        Store.User u = loginFresh(newPhone(), "张三", "110101199001011237");  // 3: three active policies
        MainActivityNew[] main = new MainActivityNew[1];
        View tab = openMineTab(main);
        tab.findViewById(R.id.iv_my_insurance).performClick();
        assertEquals(APIHelper.H5_POLICY_SERVER + "/#/policy?platform=android", nextStarted(main[0]).getStringExtra("url"));
        RecyclerView grid = tab.findViewById(R.id.rv_manage_center);
        clickRow(grid, "拍照理赔");
        assertEquals(APIHelper.H5_CLAIM_SERVER + "/#/claimSettlement?platform=android", nextStarted(main[0]).getStringExtra("url"));
        // Opening 拍照理赔 also stores the user's uid under "claimUid" in preferences.
        assertEquals(u.uid, SPUtil.getString(main[0], "claimUid", ""));

        // The tab is not reopened between logins, so each tap below is checked against whichever
        // account is logged in at that moment.
        loginFresh(newPhone(), "", "");  // 0: no policy
        dialogAfter(() -> clickRow(grid, "管理银行卡"), "该功能专为平台保险用户设计，您当前暂无可用保单。敬请谅解", "好的");
        loginFresh(newPhone(), "李四", "110101199202023456");  // 2: inactive only
        dialogAfter(() -> clickRow(grid, "就诊人管理"), "您有保单未激活， 请激活后再使用理赔功能", "去激活");
        assertEquals(APIHelper.H5_POLICY_SERVER + "/#/policy?platform=android", nextStarted(main[0]).getStringExtra("url"));
        // This fixed number holds policies but has no real-name authentication.
        loginFresh("13700000003", "", "");  // 1: holder of policies, not authenticated
        dialogAfter(() -> tab.findViewById(R.id.iv_claims_record).performClick(), "当前未实名认证，请实名认证后再使用该功能", "去认证");
        // The "去认证" button leads to RealNameAuthActivity.
        assertEquals(RealNameAuthActivity.class.getName(), className(nextStarted(main[0])));
    }

    /** HeaderViewMine, the mine header no screen hosts yet, on a plain screen: each grid opens the item tapped. */
    @Test
    public void headerViewGridsOpenTheTappedItem() {
        loginFresh(newPhone(), "张三", "110101199001011237");
        // A bare Activity with a ScrollView hosts the header, so its grids are tested apart from
        // MainActivityNew.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollView page = new ScrollView(a);
        page.addView(new HeaderViewMine(a).getHeaderView());
        a.setContentView(page);
        // Rows are clicked by their label; the manage and other grids each open an H5 URL with the
        // path asserted.
        clickRow(a.findViewById(R.id.rv_manage_center), "就诊人管理");
        assertEquals(APIHelper.H5_CLAIM_SERVER + "/#/patientManagement", nextStarted(a).getStringExtra("url"));
        clickRow(a.findViewById(R.id.rv_other), "客服与帮助");
        assertEquals(APIHelper.H5_SHOP_SERVER + "/service", nextStarted(a).getStringExtra("url"));
    }
}
