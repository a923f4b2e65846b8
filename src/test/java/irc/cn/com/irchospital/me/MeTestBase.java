package irc.cn.com.irchospital.me;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import irc.cn.com.irchospital.AppTestBase;
import stubserver.Store;

/** The mine area's tests: fresh users on the server, list rows, started screens. */
public abstract class MeTestBase extends AppTestBase {

    /** A new user on the server, logged in through the app; returns the phone. */
    public static String loginFreshUser(String password) {
        String phone = newPhone();
        server.store.addUser(phone, Store.md5(password));
        login(phone, password);
        return phone;
    }

    /** Clicks the row of rv showing title (scrolling down to it). */
    public static void clickRow(RecyclerView rv, String title) {
        for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
            rv.scrollToPosition(pos);
            shadowOf(getMainLooper()).idle();
            if (clickShownRow(rv, title)) {
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static boolean clickShownRow(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (findByText(row, title) != null) {
                row.performClick();
                shadowOf(getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }

    /** Waits for the next screen a started and returns its intent. */
    public static Intent nextStarted(Activity a) {
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    public static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
