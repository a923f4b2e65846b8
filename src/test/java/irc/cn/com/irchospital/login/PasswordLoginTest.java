/*
 * Drives the password login screen against the stub server and checks its three outcomes. A
 * correct password opens the main screen in a fresh task and stores the session, uid and phone,
 * but not the password. A wrong password shows the server's message and starts nothing. An
 * unchecked agreement box stops the login before any session is stored. The shared fill helper
 * builds a new LoginActivity, types the inputs and clicks login, and leaves each test to wait for
 * whatever the click triggers.
 */
package irc.cn.com.irchospital.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import irc.cn.com.irchospital.AppTestBase;
import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.main.MainActivityNew;

public class PasswordLoginTest extends AppTestBase {

    /**
     * Returns straight after the click, while the login request may still be in flight, so callers
     * that expect a server reply wait with idleUntil before checking.
     */
    static LoginActivity fill(String phone, String pwd, boolean agree) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_pwd)).setText(pwd);
        ((CheckBox) a.findViewById(R.id.cb_agreement)).setChecked(agree);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void passwordLoginOpensMain() {
        LoginActivity a = fill("13900000002", "qwe12345", true);
        // peek leaves the started intent queued, so the wait does not consume the intent read on
        // the next line.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // the main screen starts a new task, so back leaves the app instead of returning to the login screen
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertEquals("10002", SPUtil.getString(a, "uid", ""));
        // Reading with the default "x" tells a stored empty claimUid apart from a missing key,
        // which would return "x".
        assertEquals("", SPUtil.getString(a, "claimUid", "x"));
        // the password is neither kept nor filled in again; the phone is
        assertEquals("", SPUtil.getString(a, "loginPwd", ""));
        // A second, freshly built LoginActivity shows which fields the screen restores from stored
        // values.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13900000002", ((EditText) again.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.et_pwd)).getText().toString());
        // The stored session must resolve on the stub server to the seeded user for this phone,
        // proving the server issued it.
        assertEquals("李四", server.store.userBySession(SPUtil.getString(a, "session", "")).nickname);
    }

    @Test
    public void wrongPasswordShowsMessage() {
        LoginActivity a = fill("13900000002", "wrong123", true);
        // The test waits for the server's wrong-password text as the latest toast, so an earlier
        // toast cannot satisfy it.
        idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void agreementIsRequired() {
        // No wait follows: the agreement check answers at the click itself, and the empty session
        // shows no login was stored.
        LoginActivity a = fill("13900000002", "qwe12345", false);
        assertEquals("请勾选我已阅读并同意《服务条款》《隐私协议》", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtil.getString(a, "session", ""));
    }
}
