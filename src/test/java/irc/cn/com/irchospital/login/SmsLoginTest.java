/*
 * Exercises SMS-code login. QuickLoginActivity requests a code and opens InputVcodeActivity, where
 * typing the code alone triggers the login, with no button press. A known phone lands on the main
 * screen in a new task and stores the session, uid, phone, claim uid and a per-user record. An
 * unknown phone offers a dialog that leads to registration with the phone carried over. A wrong
 * code shows the server's message and stores nothing. Codes are read from the stub server's store
 * under type 1.
 */
package irc.cn.com.irchospital.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import irc.cn.com.irchospital.register.vericode.GetVCodeActivity;

public class SmsLoginTest extends AppTestBase {

    /** QuickLoginActivity: phone, agreement, 获取验证码 -> the InputVcodeActivity it starts. */
    static InputVcodeActivity requestCode(QuickLoginActivity q, String phone) {
        ((EditText) q.findViewById(R.id.et_phone)).setText(phone);
        ((CheckBox) q.findViewById(R.id.cb_agreement)).setChecked(true);
        // The agreement box is checked first; otherwise the screen stops the request before it
        // reaches the server.
        q.findViewById(R.id.btn_get_veri_code).performClick();
        // Opening the code screen depends on the code request's reply, so the helper waits for the
        // start before reading it.
        idleUntil(() -> shadowOf(q).peekNextStartedActivity() != null);
        Intent next = shadowOf(q).getNextStartedActivity();
        assertEquals(InputVcodeActivity.class.getName(), next.getComponent().getClassName());
        // The test requires the phone to arrive at the code screen in the "phone" extra.
        assertEquals(phone, next.getStringExtra("phone"));
        return Robolectric.buildActivity(InputVcodeActivity.class, next).setup().get();
    }

    @Test
    public void smsCodeLogsInAndOpensMain() {
        QuickLoginActivity q = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        InputVcodeActivity v = requestCode(q, "13800000001");
        ((EditText) v.findViewById(R.id.et_vcode)).setText(server.store.lastCode("13800000001", 1));
        // No button is clicked after typing the code; the wait itself shows the login starts from
        // the text entry.
        idleUntil(() -> shadowOf(v).peekNextStartedActivity() != null);
        // the main screen starts a new task, so back leaves the app instead of returning to the login screen
        Intent main = shadowOf(v).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        String session = SPUtil.getString(v, "session", "");
        // The stored session must resolve on the server to the user with this phone.
        assertEquals("13800000001", server.store.userBySession(session).phone);
        assertEquals("10001", SPUtil.getString(v, "uid", ""));
        assertEquals("13800000001", SPUtil.getString(v, "mobileNo", ""));
        // Unlike in the password login test, this seeded user has a claim uid stored.
        assertEquals("20001", SPUtil.getString(v, "claimUid", ""));
        // The key is "user_" followed by the stored uid, 10001 here, and its value must contain
        // the seeded nickname.
        assertTrue(SPUtil.getString(v, "user_10001", "").contains("张三"));
    }

    @Test
    public void unknownPhoneOffersRegistration() {
        InputVcodeActivity v = requestCode(Robolectric.buildActivity(QuickLoginActivity.class).setup().get(), "13700000404");
        ((EditText) v.findViewById(R.id.et_vcode)).setText(server.store.lastCode("13700000404", 1));
        // The wait requires both a shown dialog and its register button, so a dialog without that
        // button does not end it.
        idleUntil(() -> latestDialog() != null && findByText(latestDialog().getWindow().getDecorView(), "去注册") != null);
        clickInDialog("去注册");
        Intent next = shadowOf(v).getNextStartedActivity();
        assertEquals(GetVCodeActivity.class.getName(), next.getComponent().getClassName());
        // The registration screen is opened with type "register" and the rejected phone prefilled
        // through extras.
        assertEquals("register", next.getStringExtra("type"));
        assertEquals("13700000404", next.getStringExtra("phone"));
    }

    @Test
    public void wrongCodeShowsServerMessage() {
        InputVcodeActivity v = requestCode(Robolectric.buildActivity(QuickLoginActivity.class).setup().get(), "13900000002");
        String code = server.store.lastCode("13900000002", 1);
        ((EditText) v.findViewById(R.id.et_vcode)).setText(code.equals("111111") ? "222222" : "111111");
        idleUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(v).getNextStartedActivity());
        // An empty stored session shows a failed code writes no login state.
        assertEquals("", SPUtil.getString(v, "session", ""));
    }
}
