/*
 * Checks that once the server has ended a user's sessions, the main screen shows exactly one
 * expiry dialog, even though more than one tab's request gets the expiry reply. It also checks
 * that the dialog's relogin button opens QuickLoginActivity with type 1. expiryDialogs selects
 * shown dialogs by their title text, so other dialogs on screen do not count.
 */
package irc.cn.com.irchospital.login;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import okhttp3.Dispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import irc.cn.com.irchospital.AppTestBase;
import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.main.MainActivityNew;
import stubserver.Store;

public class SessionExpiryTest extends AppTestBase {

    /**
     * Scans every dialog Robolectric has recorded as shown in this test and keeps those whose view
     * tree holds the expiry title.
     */
    static List<Dialog> expiryDialogs() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> findByText(d.getWindow().getDecorView(), "登录失效") != null).collect(Collectors.toList());
    }

    @Test
    public void endedSessionShowsOneExpiryDialogThenRelogin() {
        Store.User u = server.store.addUser("13733330001", Store.md5("pwd12345"));
        login(u.phone, "pwd12345");
        // Logging in first makes the stored session real; ending it on the server makes the next
        // requests fail with the expiry reply.
        server.store.endSessions(u);
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.navigation_my);
        // every tab's request answered (home's isAuth and mine's queryAccount both get the expiry code)
        Dispatcher http = OkGo.getOkHttpClient().dispatcher();
        // The first dialog alone could appear before the second tab's reply arrives, so the wait
        // also needs the OkHttp dispatcher behind OkGo to have no running or queued calls.
        idleUntil(() -> !expiryDialogs().isEmpty() && http.runningCallsCount() + http.queuedCallsCount() == 0);
        // Another 200 ms of main-looper time lets any callback posted from the last reply run
        // before the dialogs are counted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, expiryDialogs().size());
        findByText(expiryDialogs().get(0).getWindow().getDecorView(), "重新登录").performClick();
        // The relogin start is read from the application's shadow rather than from the main
        // activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuickLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
    }
}
