/*
 * Tests the coupon screens against coupons bought through CouponRoutes for a fresh user each time.
 * The list has two tabs, found by their "param1" argument ("0" usable, "1" invalid); it pages ten
 * at a time and refreshes to show the newest coupon first. The detail screen is checked for its
 * fields, order and store lists, and its links. A refund request is checked to turn the coupon to
 * a refunding state in both the list and the detail. The fragment helpers wait for a bottom
 * sheet's view before it is used.
 */
package irc.cn.com.irchospital.me.my.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import irc.cn.com.irchospital.AppTestBase;
import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DateUtil;
import irc.cn.com.irchospital.home.header.localservice.store.detail.OfflineStoreDetailActivity;
import irc.cn.com.irchospital.me.my.coupon.detail.CouponDetailActivity;
import irc.cn.com.irchospital.me.my.coupon.detail.bottomdialog.ApplyRefundBottomDialog;
import irc.cn.com.irchospital.me.my.coupon.detail.bottomdialog.RefundDetailBottomDialog;
import irc.cn.com.irchospital.me.my.coupon.detail.order.OrderInfolBean;
import stubserver.CouponRoutes;
import stubserver.Store;

public class CouponTest extends AppTestBase {

    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * A counter kept across the tests in this class, so each freshUser gets a new number: with the
     * counter at 1, the phone is 13710200001.
     */
    private static int phones;

    /** A fresh user of its own, logged in. */
    private static Store.User freshUser() {
        String phone = String.format("1371020%04d", ++phones);
        Store.User u = server.store.addUser(phone, Store.md5("abc12345"));
        login(phone, "abc12345");
        return u;
    }

    private static CouponDetailActivity openDetail(String couponId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class).putExtra("couponId", couponId);
        CouponDetailActivity a = Robolectric.buildActivity(CouponDetailActivity.class, i).setup().get();
        // The detail is loaded from the server, so it counts as open once the status text is
        // non-empty.
        idleUntil(() -> a.findViewById(R.id.tv_status) != null && text(a, R.id.tv_status).length() > 0);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list of one tab (gcStatus "0" / "1"). */
    private static RecyclerView tab(CouponActivity a, String gcStatus) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponFragment && gcStatus.equals(f.getArguments().getString("param1"))) {
                return f.getView().findViewById(R.id.rv_coupon);
            }
        }
        // Fails the test when no tab fragment carries that status.
        throw new AssertionError("no tab " + gcStatus);
    }

    @SuppressWarnings("unchecked")
    private static List<CouponBean> data(RecyclerView rv) {
        return ((BaseQuickAdapter<CouponBean, ?>) rv.getAdapter()).getData();
    }

    private static <T extends Fragment> T sheet(Activity a, Class<T> type) {
        idleUntil(() -> find(a, type) != null && find(a, type).getView() != null);
        return find(a, type);
    }

    private static <T extends Fragment> T find(Activity a, Class<T> type) {
        // Only detail activities are passed in, so the cast holds for every caller here.
        for (Fragment f : ((CouponDetailActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    @Test
    public void tabsListPagedCouponsRefreshAndOpenDetail() {
        Store.User u = freshUser();
        long now = System.currentTimeMillis();
        // Eleven coupons are bought one minute apart, and one 2004 coupon 31 days ago, which lands
        // in the invalid tab.
        for (int i = 0; i < 11; i++) CouponRoutes.buy(server, u, "2001", now - (i + 1) * 60_000L);
        CouponRoutes.buy(server, u, "2004", now - 31 * DAY);
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView usable = tab(a, "0");
        // The first page holds 10 coupons; scrolling to the last row loads the eleventh.
        idleUntil(() -> data(usable).size() == 10);
        usable.scrollToPosition(usable.getAdapter().getItemCount() - 1);
        idleUntil(() -> data(usable).size() == 11);

        // A coupon bought after the list loaded appears only once the list is refreshed; it then
        // heads the list as the newest.
        String newest = CouponRoutes.buy(server, u, "2003", now).id;
        ((SmartRefreshLayout) a.findViewById(R.id.srl_coupon)).autoRefresh();
        idleUntil(() -> data(usable).get(0).getId().equals(newest));
        assertEquals("孕晚期胎心监护套餐", data(usable).get(0).getTitle());

        a.findViewById(R.id.tv_2).performClick();
        RecyclerView invalid = tab(a, "1");
        idleUntil(() -> data(invalid).size() == 1);
        // The expired coupon is listed with user status 4.
        assertEquals(4, data(invalid).get(0).getUserStatus());
        ((ViewPager) a.findViewById(R.id.vp_coupon)).setCurrentItem(0);  // swiped back: the tabs follow
        assertEquals(View.VISIBLE, a.findViewById(R.id.vw_indicator_1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.vw_indicator_2).getVisibility());

        usable.scrollToPosition(0);
        idleUntil(() -> usable.findViewHolderForAdapterPosition(0) != null);
        usable.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first usable row opens the detail for the newest coupon by its id.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(newest, next.getStringExtra("couponId"));
    }

    @Test
    public void detailShowsCouponOrderAndStores() {
        Store.User u = freshUser();
        CouponRoutes.Coupon c = CouponRoutes.buy(server, u, "2001", System.currentTimeMillis() - 2 * DAY);
        CouponDetailActivity a = openDetail(c.id);
        assertEquals("待到店使用", text(a, R.id.tv_status));
        assertEquals(c.gcCode, text(a, R.id.tv_coupon_number));
        // The expiry shown is the order time plus 90 days, formatted with a double space before
        // the time and "到期" appended.
        assertEquals(DateUtil.getDateStrFromTimestamp(c.orderTime + 90 * DAY, "yyyy/MM/dd  HH:mm") + "到期",
                text(a, R.id.tv_coupon_expiration_time));
        assertEquals("299.00", text(a, R.id.tv_coupon_price));
        assertEquals("购买后90天有效", text(a, R.id.tv_prompt_validity_content));
        a.findViewById(R.id.ll_more).performClick();
        assertEquals("收起", text(a, R.id.tv_prompt_more));
        RecyclerView order = a.findViewById(R.id.rv_order_info);
        OrderInfolBean first = (OrderInfolBean) ((BaseQuickAdapter<?, ?>) order.getAdapter()).getData().get(0);
        assertEquals(c.orderId, first.getDetail());

        RecyclerView stores = a.findViewById(R.id.rv_available_store);
        // Three stores show at first; "ll_more_store" toggles the label between "收起" and "查看更多".
        assertEquals(3, stores.getAdapter().getItemCount());
        a.findViewById(R.id.ll_more_store).performClick();
        assertEquals("收起", text(a, R.id.tv_store_more));
        a.findViewById(R.id.ll_more_store).performClick();
        assertEquals("查看更多", text(a, R.id.tv_store_more));
        RecyclerView nearby = a.findViewById(R.id.rv_coupon_detail);
        // The nearby list fills after a later request, so the test waits for it.
        idleUntil(() -> !((BaseQuickAdapter<?, ?>) nearby.getAdapter()).getData().isEmpty());

        idleUntil(() -> stores.findViewHolderForAdapterPosition(0) != null);
        View row = stores.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(OfflineStoreDetailActivity.class.getName(), store.getComponent().getClassName());
        // The first store row opens its store page for shopId 101. Its phone button opens a dial
        // intent, and its distance opens a map link containing the store's latitude.
        assertEquals("101", store.getStringExtra("shopId"));
        row.findViewById(R.id.tv_store_phone).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-64001001", dial.getDataString());
        row.findViewById(R.id.tv_store_distance).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().contains("lat=39.938"));
    }

    @Test
    public void refundMakesTheCouponRefunding() {
        Store.User u = freshUser();
        CouponRoutes.Coupon c = CouponRoutes.buy(server, u, "2003", System.currentTimeMillis() - DAY);
        CouponDetailActivity a = openDetail(c.id);
        a.findViewById(R.id.tv_apply_status).performClick();
        View sheet = sheet(a, ApplyRefundBottomDialog.class).getView();
        ((TextView) sheet.findViewById(R.id.et_refund_desc)).setText("临时出差，无法到店");
        sheet.findViewById(R.id.btn_submit).performClick();
        // Submitting the refund finishes the detail screen, and the server's coupon keeps the
        // typed reason.
        idleUntil(a::isFinishing);
        assertEquals("临时出差，无法到店", c.refundReason);

        CouponActivity list = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView usable = tab(list, "0");
        idleUntil(() -> data(usable).size() == 1);
        // After the refund the coupon stays in the usable tab, with user status 2.
        assertEquals(2, data(usable).get(0).getUserStatus());

        CouponDetailActivity b = openDetail(c.id);
        // Reopening the detail shows the refunding status in the header and in the refund-detail
        // sheet, together with the reason.
        assertEquals("冲正中", text(b, R.id.tv_status));
        assertEquals("冲正处理中", text(b, R.id.tv_apply_status));
        b.findViewById(R.id.tv_status_detail).performClick();
        View detail = sheet(b, RefundDetailBottomDialog.class).getView();
        assertEquals("冲正中", ((TextView) detail.findViewById(R.id.tv_refund_status)).getText().toString());
        assertEquals("临时出差，无法到店", ((TextView) detail.findViewById(R.id.tv_refund_reason)).getText().toString());
    }
}
