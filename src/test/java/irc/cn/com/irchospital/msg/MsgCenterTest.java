/*
 * Tests the message centre. Tab 0 lists every type and later tabs filter to one type, and lists
 * page when scrolled to their end. An item opens its link in HomeDetailActivity, and an item
 * listed once is shown as read when listed again. tab selects a tab through TabLayout, waits until
 * that pager page's fragment has a view, and returns its list.
 */
package irc.cn.com.irchospital.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.adapter.TabFragmentPageAdapter;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.msg.msg.MsgCenterActivity;
import stubserver.MsgRoutes;
import stubserver.Store;

public class MsgCenterTest extends MsgTestBase {

    /** Selects tab i of the centre and returns its list. */
    private static RecyclerView tab(MsgCenterActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.tl_msg_center)).getTabAt(i).select();
        TabFragmentPageAdapter pages = (TabFragmentPageAdapter) ((ViewPager) a.findViewById(R.id.vp_msg_center)).getAdapter();
        // A page's view may not exist right after selection, so the wait comes before the list is
        // looked up.
        idleUntil(() -> pages.getItem(i).getView() != null);
        return pages.getItem(i).getView().findViewById(R.id.rv_msg);
    }

    @Test
    public void tabsFilterByTypePageAndOpenTheItemsPage() {
        Store.User u = loginFreshUser();
        for (int i = 1; i <= 11; i++) {
            // Eleven order messages are enough to need a second page on the order tab; one
            // after-sale message follows them.
            MsgRoutes.centre(server, u, "o" + i, "shopOrder", "订单已发货" + i, "订单号：SO" + i, "/h5/shop/order?active=3");
        }
        MsgRoutes.centre(server, u, "a1", "afterSale", "退款成功", "退款已原路退回", "/h5/shop/afterSale");
        MsgCenterActivity a = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        RecyclerView all = tab(a, 0);
        // The all tab must show the after-sale message too, not just orders.
        idleUntil(() -> row(all, "退款成功") != null);

        // Tab 1 holds only shopOrder messages, so the refund message must never appear there.
        RecyclerView orders = tab(a, 1);
        idleUntil(() -> orders.getAdapter().getItemCount() > 1);
        scrollToEnd(orders);
        idleUntil(() -> orders.getAdapter().getItemCount() == 12); // 10 + 1 over two pages, the end row
        assertNull(row(orders, "退款成功"));

        RecyclerView afterSales = tab(a, 2);
        idleUntil(() -> row(afterSales, "退款成功") != null);
        // One refund message plus the end row.
        assertEquals(2, afterSales.getAdapter().getItemCount());
        View item = row(afterSales, "退款成功");
        // The item labels its type with the display name 售后消息, not the raw type afterSale.
        assertNotNull(findByText(item, "售后消息"));
        item.performClick();
        Intent page = nextStarted(a);
        assertEquals(HomeDetailActivity.class.getName(), page.getComponent().getClassName());
        // The stored relative link is prefixed with BASE_URL.
        assertEquals(APIHelper.BASE_URL + "/h5/shop/afterSale", page.getStringExtra("url"));
    }

    @Test
    public void aListedItemIsReadAfterwards() {
        Store.User u = loginFreshUser();
        MsgRoutes.centre(server, u, "s1", "service", "保险直付成功", "您在测试药房使用保险直付12.00元", "");
        MsgCenterActivity a = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        RecyclerView all = tab(a, 0);
        idleUntil(() -> row(all, "保险直付成功") != null);
        // Tab 0 shows the unread mark when the message is first listed. Tab 3 lists the same
        // message later with the mark gone, so listing it marked it read.
        assertEquals(View.VISIBLE, row(all, "保险直付成功").findViewById(R.id.iv_msg_read_state).getVisibility());
        RecyclerView service = tab(a, 3);
        idleUntil(() -> row(service, "保险直付成功") != null);
        assertEquals(View.GONE, row(service, "保险直付成功").findViewById(R.id.iv_msg_read_state).getVisibility());
    }
}
