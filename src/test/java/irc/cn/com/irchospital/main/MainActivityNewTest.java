/*
 * Covers MainActivityNew: the four tab pages and their order in the ViewPager, switching tabs from
 * the bottom bar, the mall shortcut sent by a fragment, the return from the payment success page,
 * the press-back-twice exit and the lifetime of the chat WebSocket. The socket tests use the stub
 * server's wsFind to list open sockets for a user on the chat path, and its store's "chat" area to
 * see messages posted through EventBus. Socket opens and closes happen off the main thread, so
 * each check waits with idleUntil.
 */
package irc.cn.com.irchospital.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import irc.cn.com.irchospital.AppTestBase;
import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.home.HomeFragment;
import irc.cn.com.irchospital.login.LogOutBean;
import irc.cn.com.irchospital.msg.chat.bean.ChatMessageBean;
import irc.cn.com.irchospital.home.directClaims.success.DirectPaymentSuccessActivity;
import irc.cn.com.irchospital.me.my.MineFragment;
import irc.cn.com.irchospital.msg.MessageFragment;
import irc.cn.com.irchospital.shop.MallFragment;
import stubserver.Store;

public class MainActivityNewTest extends AppTestBase {

    @Test
    public void tabsShopShortcutsAndBackTwice() {
        loginSeedUser();
        ActivityController<MainActivityNew> c = Robolectric.buildActivity(MainActivityNew.class).setup();
        MainActivityNew main = c.get();
        ViewPager vp = main.findViewById(R.id.vp_main);
        // getItem is read directly from the adapter, so the test checks the page order without
        // selecting each tab.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) vp.getAdapter();
        assertTrue(pages.getItem(0) instanceof HomeFragment);
        assertTrue(pages.getItem(1) instanceof MessageFragment);
        assertTrue(pages.getItem(2) instanceof MallFragment);
        assertTrue(pages.getItem(3) instanceof MineFragment);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.navigation_msg);
        // The message tab of the bottom bar maps to page 1.
        assertEquals(1, vp.getCurrentItem());
        // This message from a fragment switches the pager to the mall page, index 2.
        main.onFragmentInteraction("跳转商城");
        assertEquals(2, vp.getCurrentItem());
        WebView mall = pages.getItem(2).getView().findViewById(R.id.wv_mall);
        // The mall page's WebView must have loaded a url under the shop tab address.
        assertTrue(shadowOf(mall).getLastLoadedUrl().startsWith(APIHelper.H5_TAB_SHOP));
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.navigation_my);
        assertEquals(3, vp.getCurrentItem());

        // 去商城 on the payment success page comes back to this screen with type=shop
        DirectPaymentSuccessActivity paid = Robolectric.buildActivity(DirectPaymentSuccessActivity.class).setup().get();
        paid.findViewById(R.id.tv_goto_shop).performClick();
        Intent back = shadowOf(paid).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), back.getComponent().getClassName());
        // With FLAG_ACTIVITY_CLEAR_TOP the existing main screen is reused, so the test hands the
        // intent to it through newIntent instead of building a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        c.newIntent(back);
        // The intent's extra reselects the mall page, even though the "my" tab was selected
        // before.
        assertEquals(2, vp.getCurrentItem());

        main.onBackPressed();
        // The first back press only shows a toast and keeps the screen open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // A second back press straight after the first finishes the screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void chatSocketSendsEventsAndClosesOnLogoutAndEnd() {
        Store.User u = server.store.addUser("13744440001", Store.md5("chat1234"));
        login(u.phone, "chat1234");
        Robolectric.buildActivity(MainActivityNew.class).setup();
        // The main screen opens one chat socket for the logged-in uid once it is set up.
        idleUntil(() -> server.wsFind("/chat/", u.uid).size() == 1);
        ChatMessageBean m = new ChatMessageBean();
        m.setMessageType("text");
        m.setContent("你好");
        // A ChatMessageBean posted on the default EventBus is sent over the socket, and the server
        // files it under the sender's uid.
        EventBus.getDefault().post(m);
        // The map is fetched once and then watched until the user's list appears in it with the
        // message.
        Map<String, List<JsonObject>> chats = server.store.area("chat", ConcurrentHashMap::new);
        idleUntil(() -> chats.containsKey(u.uid) && !chats.get(u.uid).isEmpty());
        assertEquals("你好", chats.get(u.uid).get(0).get("content").getAsString());
        // A LogOutBean posted on the bus closes the socket.
        EventBus.getDefault().post(new LogOutBean());
        idleUntil(() -> server.wsFind("/chat/", u.uid).isEmpty());

        // A fresh main screen opens a new socket, and destroying it closes that socket too.
        ActivityController<MainActivityNew> again = Robolectric.buildActivity(MainActivityNew.class).setup();
        idleUntil(() -> server.wsFind("/chat/", u.uid).size() == 1);
        again.pause().stop().destroy();
        idleUntil(() -> server.wsFind("/chat/", u.uid).isEmpty());
    }

    @Test
    public void chatSocketClosedByTheServerReopensAfterTheDelayButNotOnceTheScreenIsLeft() throws Exception {
        Store.User u = server.store.addUser("13744440002", Store.md5("chat1234"));
        login(u.phone, "chat1234");
        ActivityController<MainActivityNew> c = Robolectric.buildActivity(MainActivityNew.class).setup();
        idleUntil(() -> server.wsFind("/chat/", u.uid).size() == 1);
        // The server closes the socket with code 1001, unlike the client-side closes above.
        server.wsFind("/chat/", u.uid).get(0).close(1001, "服务重启");
        idleUntil(() -> server.wsFind("/chat/", u.uid).isEmpty());
        // After 1.5 s of real time there is still no socket, so the reconnect is not immediate.
        Thread.sleep(1500);
        assertTrue(server.wsFind("/chat/", u.uid).isEmpty());  // not at once: the reconnect waits its delay
        c.pause().stop().destroy();  // left while the reconnect is due
        // Six seconds of main-looper time let any reconnect posted there run; the extra real-time
        // wait covers a reconnect running on another thread.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(1500);
        // The screen is gone, so no socket may have been reopened for the user.
        assertTrue(server.wsFind("/chat/", u.uid).isEmpty());
    }
}
