/*
 * Covers the real-name form. fill builds the form, enters a name and ID number through each row's
 * input sheet and submits. One test checks that a valid pair is stored on the server, the local
 * session is emptied and the success dialog leads to login. Others check that a malformed number
 * is refused with no later dialog, that a server refusal is shown, and that the auth detail screen
 * shows the seeded user's data and opens customer service.
 */
package irc.cn.com.irchospital.me.auth;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.login.QuickLoginActivity;
import irc.cn.com.irchospital.me.MeTestBase;
import irc.cn.com.irchospital.me.help.CustomerServiceHelpActivity;
import stubserver.Store;

public class RealNameAuthTest extends MeTestBase {

    private static RealNameAuthActivity fill(String name, String idCard) {
        RealNameAuthActivity a = Robolectric.buildActivity(RealNameAuthActivity.class).setup().get();
        enter(a, R.id.cl_name, name);
        enter(a, R.id.cl_id_card, idCard);
        a.findViewById(R.id.btn_submit).performClick();
        return a;
    }

    /** Opens the row's sheet, types the value and confirms it. */
    private static void enter(RealNameAuthActivity a, int row, String value) {
        // Clicking a row opens its input sheet, which is taken as the latest dialog.
        a.findViewById(row).performClick();
        Dialog sheet = latestDialog();
        ((EditText) sheet.findViewById(R.id.et_content)).setText(value);
        sheet.findViewById(R.id.btn_submit).performClick();
        // Idling the main looper lets the sheet's confirm take effect before the next row is
        // opened.
        shadowOf(getMainLooper()).idle();
    }

    private static void waitForDialogText(String text) {
        // Polls the latest dialog's view tree for the text, since result dialogs come after the
        // request returns.
        idleUntil(() -> findByText(latestDialog().getWindow().getDecorView(), text) != null);
    }

    @Test
    public void submitStoresRealNameAndLeadsToLogin() {
        String phone = loginFreshUser("abc12345");
        RealNameAuthActivity a = fill("王小明", "110101199003074477");
        waitForDialogText("实名认证成功，请重新登录");
        Store.User u = server.store.userByPhone(phone);
        assertEquals("王小明", u.realName);
        assertEquals("110101199003074477", u.idCard);
        // The default x differs from the expected empty string, so a fallback value would fail the
        // check.
        assertEquals("", SPUtil.getString(a, "session", "x"));
        clickInDialog("去登录");
        assertEquals(QuickLoginActivity.class.getName(), className(nextStarted(a)));
    }

    @Test
    public void badIdNumberIsRefusedBeforeAnyRequest() {
        loginSeedUser();
        // The refusal dialog is already the latest one right after submit, with no idling, so the
        // check happens locally.
        RealNameAuthActivity a = fill("张三", "11010119900X011237");
        Dialog refusal = latestDialog();
        assertNotNull(findByText(refusal.getWindow().getDecorView(), "身份证号格式不正确"));
        // A second of idle time lets any request answer, and the same dialog object staying latest
        // shows none replaced it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(refusal, latestDialog());
    }

    @Test
    public void serverRefusalIsShown() {
        loginSeedUser();
        // This number gets past the local format check, so the server's refusal message is what
        // appears.
        fill("张三", "110101199013321230");
        waitForDialogText("身份证号校验失败，请核对后重新提交");
    }

    @Test
    public void authDetailShowsNameIdAndPhotoState() {
        loginSeedUser();
        AuthDetailActivity a = Robolectric.buildActivity(AuthDetailActivity.class).setup().get();
        TextView photo = a.findViewById(R.id.tv_photo);
        // The photo state comes from loading, so the other fields are read only once it shows 已验证.
        idleUntil(() -> "已验证".contentEquals(photo.getText()));
        assertEquals("张三", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("110101199001011237", ((TextView) a.findViewById(R.id.tv_id_card)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cl_photo).getVisibility());
        // The toolbar's customer service item opens the help screen.
        shadowOf(a).clickMenuItem(R.id.action_customer_service);
        assertEquals(CustomerServiceHelpActivity.class.getName(), className(nextStarted(a)));
    }
}
