/*
 * Tests the phone-change and password-change screens under Robolectric, checking what SPUtil keeps
 * and that the new details log in. Each test first logs in a user through MeTestBase. The password
 * tests share submitPasswords, which fills the three fields and clicks submit, and errorOf, which
 * reads the prompt. Checks made right after a click run before any server reply; checks that need
 * the server's answer wait with idleUntil.
 */
package irc.cn.com.irchospital.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.login.LoginActivity;
import irc.cn.com.irchospital.me.MeTestBase;
import irc.cn.com.irchospital.me.setting.changePhone.ChangePhoneActivity;
import irc.cn.com.irchospital.me.setting.changepwd.ModifyPasswordActivity;
import stubserver.Store;

public class AccountChangeTest extends MeTestBase {

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Builds and sets up a new activity on every call, so each submission in one test starts with
     * empty fields and an empty prompt.
     */
    private static ModifyPasswordActivity submitPasswords(String oldPwd, String newPwd, String repeat) {
        ModifyPasswordActivity a = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(a, R.id.et_old_password, oldPwd);
        type(a, R.id.et_new_password, newPwd);
        type(a, R.id.et_re_new_password, repeat);
        a.findViewById(R.id.btn_submit).performClick();
        return a;
    }

    private static String errorOf(ModifyPasswordActivity a) {
        return ((TextView) a.findViewById(R.id.tv_error_prompt)).getText().toString();
    }

    @Test
    public void changedPhoneIsStoredAndLogsIn() {
        loginFreshUser("abc12345");
        String newPhone = newPhone();
        ChangePhoneActivity a = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        type(a, R.id.et_new_phone, newPhone);
        a.findViewById(R.id.tv_get_veri_code).performClick();
        // The code exists only after the server has issued it, so the test polls the store for the
        // last change-phone code sent to this number and then types that exact value.
        idleUntil(() -> server.store.lastCode(newPhone, Store.CODE_CHANGE_PHONE) != null);
        type(a, R.id.et_veri_code, server.store.lastCode(newPhone, Store.CODE_CHANGE_PHONE));
        ((android.widget.CheckBox) a.findViewById(R.id.cb_protocol)).setChecked(true);
        a.findViewById(R.id.btn_change).performClick();
        // A successful change returns to LoginActivity and must have rewritten both saved phone
        // keys. Logging in with the new number and the old password then proves the account moved
        // on the server.
        assertEquals(LoginActivity.class.getName(), className(nextStarted(a)));
        assertEquals(newPhone, SPUtil.getString(a, "mobileNo", ""));
        assertEquals(newPhone, SPUtil.getString(a, "loginPhone", ""));
        login(newPhone, "abc12345");
    }

    @Test
    public void changedPasswordLogsIn() {
        String phone = loginFreshUser("abc12345");
        ModifyPasswordActivity a = submitPasswords("abc12345", "new_pass99", "new_pass99");
        // The activity finishing is the sign that the server accepted the change, so the login
        // with the new password runs only after it.
        idleUntil(a::isFinishing);
        login(phone, "new_pass99");
    }

    @Test
    public void wrongOldPasswordShowsTheServerMessage() {
        loginFreshUser("abc12345");
        ModifyPasswordActivity a = submitPasswords("abc99999", "new_pass99", "new_pass99");
        // abc99999 is not the registered password, so the prompt fills only after the server has
        // answered.
        idleUntil(() -> "原密码错误".equals(errorOf(a)));
    }

    @Test
    public void newPasswordMustFollowTheRuleAndMatchTheRepeat() {
        loginSeedUser();
        // These format errors are asserted with no wait, so they are found locally before any
        // request. short1 has six characters, and the next case mixes Chinese characters into an
        // otherwise long password.
        assertEquals("新密码格式不正确", errorOf(submitPasswords("abc12345", "short1", "short1")));
        assertEquals("新密码格式不正确", errorOf(submitPasswords("abc12345", "密码abc12345", "密码abc12345")));
        ModifyPasswordActivity a = submitPasswords("abc12345", "new_pass99", "new_pass98");
        assertEquals("两次新密码输入不一致", errorOf(a));
        // A mismatched repeat shows its prompt and leaves the screen open.
        assertTrue(!a.isFinishing());
    }
}
