/*
 * Covers both flows that start at the verification-code screen. Registration ends logged in on the
 * main screen. Password reset returns to the login screen, after which the new password works. The
 * submit helper walks GetVCodeActivity and then RegisterOrForgetPwdActivity, typing the code the
 * stub server last recorded for the phone and code type, so no real SMS is needed. The type extra
 * picks the flow: "register" expects one title, and any other value, including null, expects the
 * forget-password title.
 */
package irc.cn.com.irchospital.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import irc.cn.com.irchospital.AppTestBase;
import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.login.forgetPwd.RegisterOrForgetPwdActivity;
import irc.cn.com.irchospital.main.MainActivityNew;
import irc.cn.com.irchospital.register.vericode.GetVCodeActivity;
import stubserver.Store;

public class RegisterAndResetTest extends AppTestBase {

    /** GetVCodeActivity(type) -> 获取验证码 -> RegisterOrForgetPwdActivity: code of codeType + password -> 确定. */
    static RegisterOrForgetPwdActivity submit(String type, String phone, int codeType, String pwd) {
        // type may be null, as in the reset test; the title check below then expects the
        // forget-password screen.
        Intent start = new Intent().putExtra("type", type);
        GetVCodeActivity g = Robolectric.buildActivity(GetVCodeActivity.class, start).setup().get();
        assertEquals("register".equals(type) ? "注册" : "忘记密码", ((TextView) g.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) g.findViewById(R.id.et_phone)).setText(phone);
        // Requesting the code is what starts the next screen, so the helper waits for that start
        // rather than for a toast.
        g.findViewById(R.id.btn_get_veri_code).performClick();
        idleUntil(() -> shadowOf(g).peekNextStartedActivity() != null);
        Intent next = shadowOf(g).getNextStartedActivity();
        assertEquals(RegisterOrForgetPwdActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not launch started activities itself, so the recorded intent is fed to
        // a newly built activity to carry its extras over.
        RegisterOrForgetPwdActivity r = Robolectric.buildActivity(RegisterOrForgetPwdActivity.class, next).setup().get();
        ((EditText) r.findViewById(R.id.et_vcode)).setText(server.store.lastCode(phone, codeType));
        ((EditText) r.findViewById(R.id.et_pwd)).setText(pwd);
        // codeType must match the type the server recorded the code under for this flow; the tests
        // pass 2 for registration and 5 for reset.
        r.findViewById(R.id.btn_ok).performClick();
        // The next screen's intent is only peeked at, so each test can still read it with
        // getNextStartedActivity.
        idleUntil(() -> shadowOf(r).peekNextStartedActivity() != null);
        return r;
    }

    @Test
    public void registrationLogsIn() {
        RegisterOrForgetPwdActivity r = submit("register", "13711110001", 2, "reg12345");
        assertEquals(MainActivityNew.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        Store.User u = server.store.userByPhone("13711110001");
        // The server keeps the md5 of the password, so the comparison is against Store.md5 of the
        // typed text.
        assertEquals(Store.md5("reg12345"), u.password);
        // The stored session must map back to the newly created user, not merely to some user.
        assertEquals(u, server.store.userBySession(SPUtil.getString(r, "session", "")));
        assertEquals(u.uid, SPUtil.getString(r, "uid", ""));
    }

    @Test
    public void passwordResetThenLoginWithNewPassword() {
        // The user exists with an old password first, so the reset path has an account to change.
        server.store.addUser("13722220001", Store.md5("old12345"));
        RegisterOrForgetPwdActivity r = submit(null, "13722220001", 5, "new12345");
        assertEquals(LoginActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        login("13722220001", "new12345");
        // A session known to the server after logging in with the new password shows the reset was
        // applied.
        assertNotNull(server.store.userBySession(SPUtil.getString(r, "session", "")));
    }
}
