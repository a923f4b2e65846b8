/*
 * Checks the settings screen and the screens it leads to. Each settings row opens its activity,
 * clearing the cache empties the shown size, the real-name row opens an H5 page, and logout wipes
 * the stored session. It also checks the about page's version, privacy link and update check, and
 * that a sign-out application reaches the server. Rows are found by their visible text.
 * nextStarted takes started intents in click order, so every click must stay paired with the
 * assert that follows it.
 */
package irc.cn.com.irchospital.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.h5.BaseWebViewActivity;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.login.QuickLoginActivity;
import irc.cn.com.irchospital.me.MeTestBase;
import irc.cn.com.irchospital.me.setting.changePhone.ChangePhoneActivity;
import irc.cn.com.irchospital.me.setting.changepwd.ModifyPasswordActivity;
import irc.cn.com.irchospital.me.setting.signout.ApplySignOutActivity;

public class SettingTest extends MeTestBase {

    @Test
    public void settingRowsOpenTheirScreensClearCacheAndCheckAuth() {
        loginSeedUser();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_setting);
        // A row must show 13800000001, the number expected for the user that loginSeedUser logs
        // in.
        assertNotNull(findByText(rv, "13800000001"));
        clickRow(rv, "手机号");
        // nextStarted consumes the intent it returns, so each later assert sees only the screen
        // its own row opened.
        assertEquals(ChangePhoneActivity.class.getName(), className(nextStarted(a)));
        clickRow(rv, "修改登录密码");
        assertEquals(ModifyPasswordActivity.class.getName(), className(nextStarted(a)));
        clickRow(rv, "关于我们");
        assertEquals(AboutMeActivity.class.getName(), className(nextStarted(a)));
        clickRow(rv, "注销账号");
        assertEquals(ApplySignOutActivity.class.getName(), className(nextStarted(a)));
        clickRow(rv, "清除本地缓存");
        // Clearing finishes asynchronously. Once the success toast shows, the size row must read
        // 0.00KB.
        idleUntil(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(findByText(rv, "0.00KB"));
        clickRow(rv, "实名认证");
        Intent h5 = nextStarted(a);
        assertEquals(HomeDetailActivity.class.getName(), className(h5));
        // Only the path ending is checked, so the assert does not depend on which host the app
        // puts in front of it.
        assertTrue(h5.getStringExtra("url").endsWith("/h5/shop/authed"));
    }

    @Test
    public void logoutClearsTheSessionAndOpensSmsLogin() {
        loginSeedUser();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.btn_logout).performClick();
        // The logout button only opens a confirmation dialog. The session is cleared after the
        // dialog's logout button is pressed.
        clickInDialog(a.getString(R.string.logout_alert_logout));
        assertEquals(QuickLoginActivity.class.getName(), className(nextStarted(a)));
        // With the default "x", the assert passes only if the key holds an empty string, not if
        // the key is missing.
        assertEquals("", SPUtil.getString(a, "session", "x"));
        assertEquals("", SPUtil.getString(a, "login_resp", "x"));
    }

    @Test
    public void aboutShowsVersionAgreementAndLatestCheck() {
        // Runs without logging in first.
        AboutMeActivity a = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        assertEquals("v1.0.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        a.findViewById(R.id.cl_privacy_policy).performClick();
        Intent page = nextStarted(a);
        assertEquals(BaseWebViewActivity.class.getName(), className(page));
        assertEquals("隐私政策", page.getStringExtra("title"));
        a.findViewById(R.id.cl_check_update).performClick();
        // The update check waits for the server's answer before its toast appears.
        idleUntil(() -> "当前已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signOutRequestIsRecordedAndAcknowledged() {
        String phone = loginFreshUser("abc12345");
        ApplySignOutActivity a = Robolectric.buildActivity(ApplySignOutActivity.class).setup().get();
        a.findViewById(R.id.btn_apply).performClick();
        // The apply button only opens a confirmation; the request goes out when the dialog's 申请注销
        // button is pressed.
        clickInDialog("申请注销");
        // The acknowledgement appears in a new dialog, so it is searched in that dialog's decor
        // view rather than in the activity.
        idleUntil(() -> findByText(latestDialog().getWindow().getDecorView(), "我们已收到您的注销申请，请耐心等待") != null);
        // Reads the applications the server kept under signOutRequests and looks for one whose
        // userId is this user's phone.
        List<JsonObject> requests = server.store.area("signOutRequests", java.util.ArrayList::new);
        assertTrue(requests.stream().anyMatch(o -> phone.equals(o.get("userId").getAsString())));
    }
}
