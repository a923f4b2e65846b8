/*
 * Drives the main screen's shop tab and checks the JavaScript bridge that the mall WebView exposes
 * as "Android". The first test covers the token and user info it hands out, the screens its page
 * requests start, and what it does once the WebView starts a page of another host. A second test
 * plants a last-known GPS fix, asks the bridge for the location, parses the getNowLocation call
 * the page receives and checks the address the app keeps. A third turns location services off and
 * checks that the settings prompt shows once across two main screens.
 */
package irc.cn.com.irchospital.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import irc.cn.com.irchospital.AppTestBase;
import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.bean.location.IrcAddressItemBean;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.login.QuickLoginActivity;
import irc.cn.com.irchospital.me.help.CustomerServiceHelpActivity;
import irc.cn.com.irchospital.shop.H5AddressBean;
import irc.cn.com.irchospital.shop.MallFragment;
import irc.cn.com.irchospital.shop.ThirdPartyH5Activity;

public class MallAndLocationTest extends AppTestBase {

    /** The shop tab of the main screen; its WebView's "Android" bridge is the fragment. */
    static WebView shopTab() {
        // setup() takes the activity through create, start and resume, so the pager and its
        // adapter exist before the tab is selected.
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.navigation_shop);
        ViewPager vp = main.findViewById(R.id.vp_main);
        // Reads the adapter's item at index 2 and looks up wv_mall in its view, so that item must
        // already have a view.
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(2).getView().findViewById(R.id.wv_mall);
    }

    static Intent next() {
        // Removes and returns the oldest started intent recorded by the application shadow, or
        // null when none is left, which would make callers fail on getComponent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void mallBridge() {
        loginSeedUser();
        WebView wv = shopTab();
        // The object registered under the name Android is cast to MallFragment, so the fragment
        // itself answers the page's calls.
        MallFragment bridge = (MallFragment) shadowOf(wv).getJavascriptInterface("Android");
        // Mixed content is refused, so a secure mall page cannot pull plain-http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wv.getSettings().getMixedContentMode());
        // Before any foreign page has started, getToken matches the session stored under
        // "session".
        assertEquals(SPUtil.getString(RuntimeEnvironment.getApplication(), "session", ""), bridge.getToken());
        // User info is a JSON string, and the check looks for the nickname field as text rather
        // than parsing it.
        assertTrue(bridge.getUserInfo().contains("\"nickName\":\"张三\""));
        // Drops intents started while the main screen was set up, so next() sees only what the
        // bridge starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // turnToPage takes JSON with pageName and params, and for pageName shop, params is a url
        // on the shop server.
        bridge.turnToPage("{\"pageName\":\"shop\",\"params\":\"" + APIHelper.H5_SHOP_SERVER + "/goods?id=3\"}");
        Intent shop = next();
        assertEquals(HomeDetailActivity.class.getName(), shop.getComponent().getClassName());
        // The shop page opens in HomeDetailActivity with the url passed through unchanged as the
        // url extra.
        assertEquals(APIHelper.H5_SHOP_SERVER + "/goods?id=3", shop.getStringExtra("url"));
        // Any other pageName, here with a url of another host, opens ThirdPartyH5Activity instead.
        bridge.turnToPage("{\"pageName\":\"third\",\"params\":\"https://third.example/page\"}");
        assertEquals(ThirdPartyH5Activity.class.getName(), next().getComponent().getClassName());
        // Even with an empty string, wxCustomerService opens the help screen.
        bridge.wxCustomerService("");
        assertEquals(CustomerServiceHelpActivity.class.getName(), next().getComponent().getClassName());
        // loginSuccessful replaces the session, and getToken shows the new value at once.
        bridge.loginSuccessful("h5-session");
        assertEquals("h5-session", bridge.getToken());
        // a page of another site gets no token or user info and cannot set the session
        shadowOf(wv).getWebViewClient().onPageStarted(wv, "https://third.example/page", null);
        assertEquals("", bridge.getToken());
        assertEquals("", bridge.getUserInfo());
        bridge.loginSuccessful("other-session");
        // The stored session is still the one set from the shop page.
        assertEquals("h5-session", SPUtil.getString(RuntimeEnvironment.getApplication(), "session", ""));
        // goToLogin still acts from the foreign page and starts the login screen.
        bridge.goToLogin();
        assertEquals("", bridge.getToken());
        Intent login = next();
        assertEquals(QuickLoginActivity.class.getName(), login.getComponent().getClassName());
        // The flag is tested bitwise because other flags may be set alongside
        // FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void locationIsGeocodedStoredAndHandedToThePage() {
        loginSeedUser();
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted before the fix is planted and the fragment asks for it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(113.3616);
        fix.setLatitude(23.1248);
        fix.setTime(System.currentTimeMillis());
        // These coordinates become the last known GPS location, and the region asserted below is
        // derived from them.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        WebView wv = shopTab();
        ((MallFragment) shadowOf(wv).getJavascriptInterface("Android")).getLocation();
        // The page receives the address as evaluated JavaScript, so the wait ends once the last
        // script starts with getNowLocation('.
        idleUntil(() -> String.valueOf(shadowOf(wv).getLastEvaluatedJavascript()).startsWith("getNowLocation('"));
        String js = shadowOf(wv).getLastEvaluatedJavascript();
        // Cuts the prefix getNowLocation(' and the two closing characters ') to leave the JSON
        // argument; for getNowLocation('{...}') the result is {...}, which Gson reads as
        // H5AddressBean.
        H5AddressBean h5 = new Gson().fromJson(js.substring("getNowLocation('".length(), js.length() - 2), H5AddressBean.class);
        // Province, city and district joined with slashes must match the region of the planted
        // coordinates.
        assertEquals("广东省/广州市/天河区", h5.getProvince() + "/" + h5.getCity() + "/" + h5.getDistrict());
        // The same address is kept on the application's address bean as its location address.
        IrcAddressItemBean stored = AppApplication.getAppInstance().getAddressBean().getLocationAddress();
        assertEquals("天河区", stored.getDistrict());
        // Longitude is stored as a six-decimal string, so 113.3616 becomes 113.361600.
        assertEquals("113.361600", stored.getLongitude());
    }

    @Test
    public void locationOffPromptsOnceToOpenSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Location is switched off before the main screen is built, because the prompt is expected
        // right after setup.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // The prompt is found by its title text, and its 去设置 button is clicked.
        findByText(AppUpdateTest.dialogWith("定位服务未开启").getWindow().getDecorView(), "去设置").performClick();
        // The button starts the system location settings by action, so the action is compared
        // rather than a component.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        Robolectric.buildActivity(MainActivityNew.class).setup(); // asked once only
        // Two main screens were built, yet only one dialog with that title exists.
        assertEquals(1, AppUpdateTest.dialogsWith("定位服务未开启"));
    }
}
