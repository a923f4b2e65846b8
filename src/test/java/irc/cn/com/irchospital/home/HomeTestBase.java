package irc.cn.com.irchospital.home;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import irc.cn.com.irchospital.AppTestBase;
import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.bean.location.IrcRespLocationBean;
import irc.cn.com.irchospital.common.utils.LocationUtil;
import irc.cn.com.irchospital.main.MainActivityNew;
import irc.cn.com.irchospital.shop.H5AddressBean;

/** The home area's tests: a GPS position, the home tab, list rows and started screens. */
public abstract class HomeTestBase extends AppTestBase {

    /** Lat, lng: district centres of the regions seed. */
    public static final double[] DONGCHENG = {39.928353, 116.416357};
    public static final double[] HAIDIAN = {39.959912, 116.298056};

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** Location permission granted and the device's last fix at latLng. */
    public static void gpsAt(double[] latLng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latLng[0]);
        l.setLongitude(latLng[1]);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** The device located at latLng through the app's LocationUtil (the position the lists are asked with). */
    public static void locate(double[] latLng) {
        gpsAt(latLng);
        boolean[] done = new boolean[1];
        LocationUtil.getInstance().getLocation(RuntimeEnvironment.getApplication(), new LocationUtil.LocationCallback() {
            public void locationSuccessful(IrcRespLocationBean bean) { done[0] = true; }
            public void locationSuccessfulH5(H5AddressBean bean) { }
            public void locationFail(String msg) { throw new AssertionError(msg); }
        });
        idleUntil(() -> done[0]);
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * The main screen on its home tab, once the home page shows city and the two answers of its feed's page 1
     * and of its services (asked at start and again for the location) are applied.
     */
    public MainActivityNew openHome(String city) {
        Answers home = answers("/product/pageGcWithProduct", "/gc/queryLocalServiceList");
        MainActivityNew main = open(MainActivityNew.class, null);
        idleUntil(() -> city.equals(text(main, R.id.tv_location)));
        home.applied(2);
        return main;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the row at adapter position pos (header included). */
    public static void clickItem(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        shadowOf(getMainLooper()).idle();
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(pos);
        if (vh == null) throw new AssertionError("row " + pos + " not shown");
        vh.itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The next screen a starts. */
    public static Intent nextStarted(Activity a) {
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }
}
