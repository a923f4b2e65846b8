/*
 * Tests the WebView pages built on BaseWebViewActivity. A page loads the given url and hands the
 * session token to its JS bridge only while it is on the shop server. A link to an app no activity
 * can handle leaves the page open. Without a network the page shows a notice and loads nothing.
 * Expired logins lead either to a dialog or to a relogin for result that reloads the page, and
 * HomeDetailActivity returns a chosen address or a signature to its caller. open builds a page
 * with url and title extras, bridge reads the object registered as "Android", and link fakes a
 * WebResourceRequest.
 */
package irc.cn.com.irchospital.main;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Proxy;

import irc.cn.com.irchospital.AppTestBase;
import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.h5.BaseWebViewActivity;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.login.InputVcodeActivity;
import irc.cn.com.irchospital.login.QuickLoginActivity;
import irc.cn.com.irchospital.shop.ThirdPartyH5Activity;

public class H5PagesTest extends AppTestBase {

    static <T extends BaseWebViewActivity> T open(Class<T> page, String url) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("url", url).putExtra("title", "页面");
        // Each call builds a new activity, so pages in one test share no state apart from the
        // app's stored preferences.
        return Robolectric.buildActivity(page, i).setup().get();
    }

    /** The page's JS bridge "Android", as the WebView hands it to the page. */
    static BaseWebViewActivity bridge(BaseWebViewActivity a) {
        // The shadow WebView keeps the objects passed to addJavascriptInterface; the cast means
        // the activity registered itself under that name.
        return (BaseWebViewActivity) shadowOf(a.getWebview()).getJavascriptInterface("Android");
    }

    /** A link the page follows, as the WebView hands it to shouldOverrideUrlLoading. */
    static WebResourceRequest link(String url) {
        // A dynamic proxy implements only getUrl; every other method returns null, so it only
        // suits code that reads just the url.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, args) -> "getUrl".equals(m.getName()) ? Uri.parse(url) : null);
    }

    @Test
    public void pageLoadsUrlAndHandsOutToken() {
        loginSeedUser();
        String url = APIHelper.H5_SHOP_SERVER + "/order?active=1";
        ThirdPartyH5Activity a = open(ThirdPartyH5Activity.class, url);
        assertEquals(url, shadowOf(a.getWebview()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.getToolbar().getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_no_net).getVisibility());
        // On the shop server the bridge hands out exactly the session stored by the seeded login.
        assertEquals(SPUtil.getString(a, "session", ""), bridge(a).getToken());
        // The page refuses mixed content, so an https page cannot load plain http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.getWebview().getSettings().getMixedContentMode());
        // pages of other sites, followed from the page or opened as third-party pages, get no token
        shadowOf(a.getWebview()).getWebViewClient().onPageStarted(a.getWebview(), "https://third.example/page", null);
        assertEquals("", bridge(a).getToken());
        // A page opened directly on another site gets an empty token from the start.
        assertEquals("", bridge(open(ThirdPartyH5Activity.class, "https://third.example/page")).getToken());
    }

    @Test
    public void linksToAppsNotInstalledLeaveThePageOpen() {
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device without the target app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        BaseWebViewActivity a = open(BaseWebViewActivity.class, APIHelper.H5_SHOP_SERVER + "/order?active=0");
        WebViewClient client = shadowOf(a.getWebview()).getWebViewClient();
        // true means the WebView does not load the link itself; the activity must survive the
        // failed start instead of finishing.
        assertTrue(client.shouldOverrideUrlLoading(a.getWebview(), link("weixin://wap/pay?prepayid=wx1")));
        assertTrue(client.shouldOverrideUrlLoading(a.getWebview(), link("alipays://platformapi/startapp?appId=1")));
        assertFalse(a.isFinishing());
    }

    @Test
    public void withoutNetworkShowsNotice() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the device look offline before the page is built.
        shadowOf(cm).setActiveNetworkInfo(null);
        BaseWebViewActivity a = open(BaseWebViewActivity.class, APIHelper.H5_SHOP_SERVER + "/coupon");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_net).getVisibility());
        assertEquals(View.GONE, a.getWebview().getVisibility());
        // Nothing was loaded, so the notice replaces the page rather than covering a page load.
        assertNull(shadowOf(a.getWebview()).getLastLoadedUrl());
    }

    @Test
    public void expiredCodeShowsDialog() {
        BaseWebViewActivity a = open(BaseWebViewActivity.class, APIHelper.H5_SHOP_SERVER + "/coupon");
        // The bridge gets the server's raw JSON reply; code 1008 here leads to a confirmation
        // dialog.
        bridge(a).loginExpired("{\"code\":1008,\"msg\":\"登录已失效，请重新登录\"}");
        idleUntil(() -> latestDialog() != null && findByText(latestDialog().getWindow().getDecorView(), "登录失效") != null);
        clickInDialog("重新登录");
        // The relogin from this page is started for result, so the page can react when the login
        // comes back.
        assertEquals(QuickLoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void reloginForResultThenReload() {
        HomeDetailActivity a = open(HomeDetailActivity.class, APIHelper.H5_SHOP_SERVER + "/coupon");
        // With code 1078 no dialog is clicked: the for-result start is read straight after the
        // call.
        bridge(a).loginExpired("{\"code\":1078,\"msg\":\"\"}");
        IntentForResult toLogin = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, toLogin.intent.getIntExtra("type", 0));
        QuickLoginActivity q = Robolectric.buildActivity(QuickLoginActivity.class, toLogin.intent).setup().get();
        // Robolectric does not link the screens, so each caller is set by hand; the flow below
        // expects the login screens to finish with results.
        shadowOf(q).setCallingActivity(a.getComponentName());
        ((EditText) q.findViewById(R.id.et_phone)).setText("13900000002");
        // A click toggles the box, unlike setChecked; the code request only goes ahead if that
        // leaves the box checked.
        q.findViewById(R.id.cb_agreement).performClick();
        q.findViewById(R.id.btn_get_veri_code).performClick();
        idleUntil(() -> shadowOf(q).peekNextStartedActivityForResult() != null);
        IntentForResult toCode = shadowOf(q).getNextStartedActivityForResult();
        InputVcodeActivity v = Robolectric.buildActivity(InputVcodeActivity.class, toCode.intent).setup().get();
        shadowOf(v).setCallingActivity(q.getComponentName());
        ((EditText) v.findViewById(R.id.et_vcode)).setText(server.store.lastCode("13900000002", 1));
        // Typing the code logs in and finishes the code screen, whose result is then handed back
        // to each caller in turn.
        idleUntil(v::isFinishing);
        assertEquals(RESULT_OK, shadowOf(v).getResultCode());
        // Delivering RESULT_OK to the login screen makes it finish, and its own result code is
        // then passed to the page.
        shadowOf(q).receiveResult(toCode.intent, RESULT_OK, null);
        assertTrue(q.isFinishing());
        shadowOf(a).receiveResult(toLogin.intent, shadowOf(q).getResultCode(), null);
        // The page reloads exactly once after the successful relogin.
        assertEquals(1, shadowOf(a.getWebview()).getReloadInvocations());
        // After the reload the bridge's token is the new session, which belongs to the user logged
        // in by SMS.
        assertEquals("李四", server.store.userBySession(bridge(a).getToken()).nickname);
    }

    @Test
    public void homeDetailReturnsAddressAndSignature() {
        HomeDetailActivity address = open(HomeDetailActivity.class, APIHelper.H5_SHOP_SERVER + "/chooseAddress");
        ((HomeDetailActivity) bridge(address)).chooseAddress("{\"content\":\"广东省广州市天河区体育西路1号\",\"contentId\":\"7\"}");
        idleUntil(address::isFinishing);
        // The page finishes itself with RESULT_OK once the bridge call is handled.
        assertEquals(RESULT_OK, shadowOf(address).getResultCode());
        assertEquals("广东省广州市天河区体育西路1号", shadowOf(address).getResultIntent().getStringExtra("content"));
        assertEquals("7", shadowOf(address).getResultIntent().getStringExtra("contentId"));
        HomeDetailActivity sign = open(HomeDetailActivity.class, APIHelper.H5_SHOP_SERVER + "/signature?name=张三");
        ((HomeDetailActivity) bridge(sign)).signature("{\"content\":\"http://127.0.0.1/files/sign.png\"}");
        idleUntil(sign::isFinishing);
        assertEquals("http://127.0.0.1/files/sign.png", shadowOf(sign).getResultIntent().getStringExtra("content"));
    }
}
