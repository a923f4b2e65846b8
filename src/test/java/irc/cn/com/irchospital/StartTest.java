/*
 * Robolectric tests of app start through WelcomeActivity. With no stored session, a consent dialog
 * appears: agreeing stores readProtocol and opens QuickLoginActivity, while declining finishes
 * with nothing started. With a stored session, it opens MainActivityNew, whose bottom navigation
 * has four items.
 */
package irc.cn.com.irchospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import irc.cn.com.irchospital.common.activity.WelcomeActivity;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.login.QuickLoginActivity;
import irc.cn.com.irchospital.main.MainActivityNew;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartAsksConsentThenOpensSmsLogin() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The dialog must already be showing right after setup, before any idling, on a start
        // without the readProtocol flag.
        assertTrue(latestDialog().isShowing());
        clickInDialog("同意");
        // clickInDialog idles the main looper, so the stored flag and the started intent are
        // already in place here.
        assertTrue(SPUtil.getBoolean(a, "readProtocol", false));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(QuickLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void declineEndsTheApp() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        clickInDialog("暂不使用");
        assertTrue(a.isFinishing());
        // A null next activity shows that declining starts nothing before finishing.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void storedSessionOpensMainWithBottomNavigation() {
        loginSeedUser();
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Here the next activity is started only after work the looper must run, so the test waits
        // instead of reading it at once.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
        // The intent WelcomeActivity started is passed on, so MainActivityNew gets the same
        // extras.
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class, next).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation_view);
        assertNotNull(nav);
        assertEquals(4, nav.getMenu().size());
    }
}
