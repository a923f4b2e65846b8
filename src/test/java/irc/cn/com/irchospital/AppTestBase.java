package irc.cn.com.irchospital;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import irc.cn.com.irchospital.common.utils.MD5Util;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.login.presenter.LoginPresenter;
import irc.cn.com.irchospital.login.view.LoginView;
import okhttp3.Call;
import okhttp3.Dispatcher;
import stubserver.Store;
import stubserver.StubServer;

/** Shared by the tests: the replacement server in-process, waiting on the main looper, logging in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    private static long next = System.nanoTime() % 100000000L;

    @BeforeClass
    public static void startServer() {
        server = StubServer.startShared();
    }

    /**
     * Lets what the test left pending (layout passes, posted work) run while its application still stands, then
     * takes down the windows the test left, so that work of its threads posted later lays out no view in the next
     * test's setup.
     */
    @After
    public void drainMainLooperAndCloseWindows() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null) windows.removeView(root, true);
        }
    }

    /** Runs the main looper (PAUSED mode), its clock 10 ms a round, until cond holds; fails after timeoutMs. */
    public static void idleUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idleUntil(BooleanSupplier cond) {
        idleUntil(cond, 30_000);
    }

    /** The answers still to come for these path ends, counted from now on (see Answers.applied). */
    public static Answers answers(String... pathEnds) {
        return new Answers(pathEnds);
    }

    /** The server's count of answers for each path end when made. */
    public static final class Answers {
        private final String[] pathEnds;
        private final int[] before;

        Answers(String... pathEnds) {
            this.pathEnds = pathEnds;
            before = new int[pathEnds.length];
            for (int i = 0; i < pathEnds.length; i++) {
                before[i] = server.answered(pathEnds[i]);
            }
        }

        /** Runs the main looper until the server has answered n more requests to each path and the app has applied them. */
        public void applied(int n) {
            idleUntil(() -> {
                for (int i = 0; i < pathEnds.length; i++) {
                    if (server.answered(pathEnds[i]) < before[i] + n || inFlight(pathEnds[i])) return false;
                }
                return true;
            });
            shadowOf(getMainLooper()).idle();  // the last answers, handed to the main thread
        }

        private static boolean inFlight(String pathEnd) {
            Dispatcher d = OkGo.getOkHttpClient().dispatcher();
            List<Call> calls = new ArrayList<>(d.runningCalls());
            calls.addAll(d.queuedCalls());
            return calls.stream().anyMatch(c -> c.request().url().encodedPath().endsWith(pathEnd));
        }
    }

    /** Logs in through the app's own LoginPresenter (password login), as LoginActivity does. */
    public static void login(String phone, String password) {
        SPUtil.putBoolean(RuntimeEnvironment.getApplication(), "readProtocol", true);
        AtomicReference<String> result = new AtomicReference<>();
        new LoginPresenter(new LoginView() {
            public void showLoading() { }
            public void dismissLoading() { }
            public void loginResult(boolean success, String msg) { result.set(success ? "" : msg); }
        }).login(1, phone, MD5Util.MD5(password));
        idleUntil(() -> result.get() != null);
        if (!result.get().isEmpty()) throw new AssertionError("login failed: " + result.get());
    }

    /** An 11-digit number no user has yet. */
    public static synchronized String newPhone() {
        String phone;
        do {
            phone = String.format("135%08d", next++ % 100000000L);
        } while (server.store.userByPhone(phone) != null);
        return phone;
    }

    /** Logs in as the user of phone (made if there is none) with that real name and ID number ("": none). */
    public static Store.User loginFresh(String phone, String realName, String idCard) {
        Store.User u = server.store.userByPhone(phone);
        if (u == null) {
            u = server.store.addUser(phone, Store.md5("pw123456"));
        }
        u.realName = realName;
        u.idCard = idCard;
        login(phone, "pw123456");
        return u;
    }

    /** The seeded user with a real name and policies. */
    public static void loginSeedUser() {
        login("13800000001", "abc12345");
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first view under root whose text equals text, or null. */
    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findByText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Clicks the button with that text in the latest dialog. */
    public static void clickInDialog(String text) {
        View v = findByText(latestDialog().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in the dialog");
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }
}
