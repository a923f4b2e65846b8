package irc.cn.com.irchospital.me.cameraclaims;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import irc.cn.com.irchospital.AppTestBase;
import stubserver.Store;

/** Steps the claim and bank-card tests share: fresh accounts, handing results between screens, test-made photos. */
public abstract class ClaimsTestBase extends AppTestBase {

    /** A new account with this identity (张三's number brings his policies and insured family), logged in. */
    protected static Store.User freshUser(String name, String idCard) {
        Store.User u = server.store.addUser("0", Store.md5("pwd12345"));
        u.phone = "186600" + u.uid;
        u.claimUid = 100000 + Long.parseLong(u.uid);
        u.realName = name;
        u.idCard = idCard;
        login(u.phone, "pwd12345");
        return u;
    }

    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The next screen of the app the activity started (waits for it; the gallery PictureSelector opened is skipped). */
    protected static Intent next(Activity a) {
        while (true) {
            idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent i = shadowOf(a).getNextStartedActivity();
            if (!i.getComponent().getClassName().startsWith("com.luck.")) return i;
        }
    }

    /** Hands the finished callee's result back to the caller that launched request. */
    protected static void handBack(Activity caller, Intent request, Activity callee) {
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    /** The dialog fragment of that class the screen shows (waits for its view). */
    protected static <T extends Fragment> T shown(FragmentActivity a, Class<T> c) {
        idleUntil(() -> find(a, c) != null && find(a, c).getView() != null);
        return find(a, c);
    }

    private static <T extends Fragment> T find(FragmentActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return c.cast(f);
        }
        return null;
    }

    /** The items of a list's BaseQuickAdapter. */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> data(RecyclerView rv) {
        return ((BaseQuickAdapter<T, ?>) rv.getAdapter()).getData();
    }

    /** Clicks the row of data index pos, as the user taps it. */
    protected static void clickRow(RecyclerView rv, int pos) {
        int p = pos + ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayoutCount();
        rv.scrollToPosition(p);
        idleUntil(() -> rv.findViewHolderForAdapterPosition(p) != null);
        rv.findViewHolderForAdapterPosition(p).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** A JPEG file made by the test: what the camera or the gallery would hand over. */
    protected static String jpeg(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getAbsolutePath();
    }

    /** Lets PictureSelector's double-tap guard pass (its last-tap static outlives each test's restarted clock). */
    protected static void waitBeforeGallery() throws Exception {
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The photo the user picks in the PictureSelector gallery the screen opened. */
    protected static void pick(String path) {
        LocalMedia m = new LocalMedia();
        m.setPath(path);
        m.setRealPath(path);
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(m);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(list);
    }
}
