package irc.cn.com.irchospital.msg;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import irc.cn.com.irchospital.AppTestBase;
import stubserver.Store;

/** The msg area's tests: fresh users on the server, list rows, started screens. */
public abstract class MsgTestBase extends AppTestBase {

    /** A new user on the server (password abc12345), logged in through the app. */
    public static synchronized Store.User loginFreshUser() {
        String phone = newPhone();
        Store.User u = server.store.addUser(phone, Store.md5("abc12345"));
        login(phone, "abc12345");
        return u;
    }

    /** The row of rv showing text (laid out), or null. */
    public static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (findByText(rv.getChildAt(i), text) != null) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the row of rv showing text and clicks it. */
    public static void clickRow(RecyclerView rv, String text) {
        idleUntil(() -> row(rv, text) != null);
        row(rv, text).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the next screen a started and returns its intent. */
    public static Intent nextStarted(Activity a) {
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Scrolls rv to its last row (the load-more row asks for the next page when it shows). */
    public static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(getMainLooper()).idle();
    }
}
