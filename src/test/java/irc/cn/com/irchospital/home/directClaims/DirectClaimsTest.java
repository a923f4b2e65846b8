/*
 * Exercises the direct-claim payment screen end to end. Each test logs in the seed user and starts
 * the screen, then waits until it shows a claim code and the server lists a new WebSocket for
 * "/directClaim/" and "10001". The store side is played by plain HTTP calls through till, which
 * also reads back the order record, while the app reacts over its socket. waitFor idles the main
 * looper until the screen catches up. Policies are switched through the chooser dialog and
 * passwords typed on the in-screen keypad, and every controller is kept in opened so closeScreens
 * can destroy it.
 */
package irc.cn.com.irchospital.home.directClaims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import irc.cn.com.irchospital.AppTestBase;
import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.home.directClaims.dialog.ChooseInsuranceDialogFragment;
import irc.cn.com.irchospital.home.directClaims.dialog.InsuranceAdapter;
import irc.cn.com.irchospital.home.directClaims.dialog.outOfRange.OutOfRangeDialogFragment;
import irc.cn.com.irchospital.home.directClaims.success.DirectPaymentSuccessActivity;
import irc.cn.com.irchospital.main.MainActivityNew;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Direct payment at a store: the seed user 张三 (uid 10001) and the till stand-in of the server. */
@Config(qualifiers = "w360dp-h740dp")
public class DirectClaimsTest extends AppTestBase {

    /**
     * Filled in start order; openFromHome adds the main screen first, which is why a test can
     * reach it as opened.get(0).
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set only by openFromHome; tests that start through open leave it null.
     */
    private MainActivityNew main;

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /**
     * Checks the 18-character code and its barcode, then switches to another policy. It expects a
     * new code and policy suffix, and checks that the till now rejects the first code.
     */
    @Test
    public void claimCodeAndChoosingAnotherPolicyGivesANewCode() throws Exception {
        DirectClaimsActivity a = openFromHome();
        String first = text(a, R.id.tv_claims_num);
        assertEquals(18, first.length());
        assertNotNull(((ImageView) a.findViewById(R.id.iv_claims_code)).getDrawable());
        // narrower than the code's 136 modules: the barcode is widened, not cut
        assertEquals(first, scan(BarcodeGenerator.generateBarCodeBitmap(first, 120, 80)));
        // The policy name ends in the last four digits of the policy in brackets, which are loaded
        // after the code itself.
        waitFor(() -> text(a, R.id.tv_insurance_name).endsWith("（8821）"));

        ChooseInsuranceDialogFragment f = choose(a, "平安");
        assertEquals("选择优先理赔方式", ((TextView) f.getView().findViewById(R.id.tv_choose_type)).getText().toString());
        // Confirming another policy makes the screen replace its code, so the first code is no
        // longer valid on the server.
        f.getView().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> !text(a, R.id.tv_claims_num).equals(first));
        waitFor(() -> text(a, R.id.tv_insurance_name).endsWith("（6617）"));
        // The till's answer has a top-level "message"; a replaced code gives "理赔码已失效".
        assertEquals("理赔码已失效", till("/till/request", order(first, "10", "布洛芬缓释胶囊")).get("message").getAsString());
    }

    /**
     * Starts the screen without the "authBean" extra, so it has no default policy. Confirming the
     * chooser with nothing picked only closes it, and picking one then yields a code.
     */
    @Test
    public void withoutADefaultPolicyTheUserPicksOne() {
        loginSeedUser();
        ActivityController<DirectClaimsActivity> c = Robolectric.buildActivity(DirectClaimsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DirectClaimsActivity.class)).setup();
        opened.add(c);
        DirectClaimsActivity a = c.get();
        a.findViewById(R.id.cl_current_insurance).performClick();
        waitFor(() -> shown(a, ChooseInsuranceDialogFragment.class) != null);
        shown(a, ChooseInsuranceDialogFragment.class).getView().findViewById(R.id.btn_ok).performClick();  // none picked
        waitFor(() -> shown(a, ChooseInsuranceDialogFragment.class) == null);
        choose(a, "泰康").getView().findViewById(R.id.btn_ok).performClick();
        // The code and the policy suffix arrive separately, so both are waited for in one
        // condition.
        waitFor(() -> text(a, R.id.tv_claims_num).length() == 18 && text(a, R.id.tv_insurance_name).endsWith("（8821）"));
    }

    /**
     * Closes the server side of the payment socket twice. The first time the app reconnects only
     * after its delay has passed on the main looper; the second time the screen is destroyed
     * before the delay, and no socket returns.
     */
    @Test
    public void socketClosedByTheServerReopensAfterTheDelayButNotOnceTheScreenIsLeft() throws Exception {
        open();
        server.wsFind("/directClaim/", "10001").get(0).close(1001, "服务重启");
        // sockets polls in real time without running the main looper, so a reconnect posted there
        // cannot happen during these 1.5 seconds.
        assertFalse(sockets(1, 1500));  // not at once: the reconnect waits its delay on the main looper
        // Advances the looper clock by 5 seconds, which runs the delayed reconnect; the next check
        // waits real time for it to reach the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(sockets(1, 10_000));

        server.wsFind("/directClaim/", "10001").get(0).close(1001, "服务重启");
        assertFalse(sockets(1, 1500));
        opened.get(opened.size() - 1).pause().stop().destroy();  // left while the reconnect is due
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Even 6 seconds on, no socket reopens, because destroying the screen dropped the pending
        // reconnect.
        assertFalse(sockets(1, 1500));
    }

    /**
     * Sends a store request, pays with the correct password, checks the success screen's figures,
     * then follows its shop link back to the main screen's shop tab.
     */
    @Test
    public void storeRequestPaidWithPasswordOpensSuccessThenShop() {
        DirectClaimsActivity a = openFromHome();
        String code = text(a, R.id.tv_claims_num);
        // A request with a valid code answers with data.messageType "payDetail", and the app then
        // shows its payment panel.
        assertEquals("payDetail", till("/till/request", order(code, "36.50", "布洛芬缓释胶囊")).getAsJsonObject("data").get("messageType").getAsString());
        waitFor(() -> a.findViewById(R.id.cl_payment_insurance_dialog).getVisibility() == View.VISIBLE);
        assertEquals("益丰大药房(中关村店)", text(a, R.id.tv_shop_address));
        assertEquals("¥36.50", text(a, R.id.tv_amount_payable));
        assertTrue(text(a, R.id.tv_payment_remain).startsWith("可用保额："));

        // The correct password ends the payment: the success screen is started, this screen
        // finishes and the order becomes "paid".
        type(a, "123456");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue(a.isFinishing());
        // The server records what the app sent in the order's appMessages, and "paySuccess"
        // arrives after the start of the next screen.
        waitFor(() -> orderOf(code).get("appMessages").toString().contains("paySuccess"));
        assertEquals("paid", orderOf(code).get("status").getAsString());

        // The recorded intent is built into a real success screen so its figures can be read.
        ActivityController<DirectPaymentSuccessActivity> sc = Robolectric.buildActivity(DirectPaymentSuccessActivity.class, next).setup();
        opened.add(sc);
        DirectPaymentSuccessActivity s = sc.get();
        assertEquals("¥36.50", text(s, R.id.tv_price_1));
        assertEquals("益丰大药房(中关村店)", text(s, R.id.tv_store_name));
        assertEquals("泰康人寿保险有限责任公司", text(s, R.id.tv_policy_company));
        assertEquals("(8821)", text(s, R.id.tv_policy_number));
        // For an amount of 36.50 the screen shows 36 points.
        assertEquals("36", text(s, R.id.tv_points));

        s.findViewById(R.id.tv_goto_shop).performClick();
        Intent shop = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), shop.getComponent().getClassName());
        assertTrue((shop.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // CLEAR_TOP + SINGLE_TOP hand the intent to the MainActivityNew below (onNewIntent)
        ((ActivityController<?>) opened.get(0)).newIntent(shop);
        // After newIntent hands the intent to the main screen, idling runs its handling before the
        // selected tab is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_shop, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).getSelectedItemId());
    }

    /**
     * A wrong password shows the server's message as a toast. A digit and six deletes then leave
     * the field empty, and the correct password still pays.
     */
    @Test
    public void wrongPasswordShowsServerMessageAndNoSeventhDigit() {
        DirectClaimsActivity a = open();
        String code = text(a, R.id.tv_claims_num);
        till("/till/request", order(code, "12.00", "维生素C片"));
        waitFor(() -> a.findViewById(R.id.cl_payment_insurance_dialog).getVisibility() == View.VISIBLE);
        type(a, "111111");
        waitFor(() -> "支付密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // The six presses of delete (position 11) empty the field whether it holds one digit or
        // six, so the next 123456 starts from an empty field.
        type(a, "9");
        for (int i = 0; i < 6; i++) {
            key(a, 11);
        }
        type(a, "123456");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("paid", orderOf(code).get("status").getAsString());
    }

    /**
     * Two over-limit cases each show their own dialog, and each dialog's button finishes the
     * screen. One amount exceeds the insurer's limit; the other policy's balance is too low.
     */
    @Test
    public void balanceTooLowShowsTheTwoDialogs() {
        DirectClaimsActivity a = open();
        String first = text(a, R.id.tv_claims_num);
        // An amount of 2500 exceeds what the first policy allows, which brings up the first
        // dialog.
        till("/till/request", order(first, "2500", "布洛芬缓释胶囊"));
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && findByText(latestDialog().getWindow().getDecorView(), "本次需理赔金额已超出保司限制的保单可用额度，请与客服沟通或选择其他保单进行理赔") != null);
        clickInDialog("好的");
        assertTrue(a.isFinishing());
        // Destroys the finished screen now so that the next open starts a fresh screen with its
        // own socket.
        closeScreens();
        // Cancels the first order on the till so that it does not stay open when the second screen
        // requests a code.
        till("/till/cancel", "{\"claimCode\":\"" + first + "\"}");

        DirectClaimsActivity b = open();
        String old = text(b, R.id.tv_claims_num);
        choose(b, "平安").getView().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> !text(b, R.id.tv_claims_num).equals(old));
        String code = text(b, R.id.tv_claims_num);
        // With the other policy, 100 already exceeds its balance; the till answers "errorBalance".
        assertEquals("errorBalance", till("/till/request", order(code, "100", "布洛芬缓释胶囊")).getAsJsonObject("data").get("messageType").getAsString());
        waitFor(() -> latestDialog().isShowing()
                && findByText(latestDialog().getWindow().getDecorView(), "本次需理赔金额已超出保单剩余额度，请与门店沟通或选择其他保单进行理赔") != null);
        clickInDialog("返回");
        assertTrue(b.isFinishing());
        // Leaving through "返回" also tells the server, which marks the order "appClosed".
        waitFor(() -> "appClosed".equals(orderOf(code).get("status").getAsString()));
    }

    /**
     * Sends a drug that the policy does not cover. The out-of-range dialog lists the drug with its
     * reason, and its button opens the chooser, where every policy shows why it cannot be chosen.
     */
    @Test
    public void drugsOutOfRangeListTheDrugsAndThePoliciesStates() {
        DirectClaimsActivity a = open();
        till("/till/request", order(text(a, R.id.tv_claims_num), "100", "头孢克肟片"));
        waitFor(() -> shown(a, OutOfRangeDialogFragment.class) != null);
        View out = shown(a, OutOfRangeDialogFragment.class).getView();
        assertEquals("头孢克肟片", text(out, R.id.tv_name));
        assertEquals("该药品属于保单责任免除范围", text(out, R.id.tv_reason));
        out.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> shown(a, ChooseInsuranceDialogFragment.class) != null);
        View list = shown(a, ChooseInsuranceDialogFragment.class).getView();
        assertEquals("选择其他可用保单", text(list, R.id.tv_choose_type));
        assertNotNull(findByText(list, "超出理赔范围"));
        assertNotNull(findByText(list, "保单余额不足"));
        Button ok = list.findViewById(R.id.btn_ok);
        // No policy is usable, so the confirm button is disabled and its label changes.
        assertFalse(ok.isEnabled());
        assertEquals("暂无可选保单", ok.getText().toString());
    }

    /**
     * The store cancels a request, and the same code is then requested again and closed by the
     * user. A code given a short lifetime is then replaced by the app once the server expires it.
     */
    @Test
    public void storeCancelsUserClosesAndExpiredCodeIsRenewed() {
        DirectClaimsActivity a = open();
        String code = text(a, R.id.tv_claims_num);
        View panel = a.findViewById(R.id.cl_payment_insurance_dialog);
        till("/till/request", order(code, "20", "感冒灵颗粒"));
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        // A cancel from the till hides the payment panel and shows the store-cancelled dialog.
        till("/till/cancel", "{\"claimCode\":\"" + code + "\"}");
        waitFor(() -> panel.getVisibility() == View.GONE && latestDialog().isShowing()
                && findByText(latestDialog().getWindow().getDecorView(), "商家取消订单，如需继续理赔请联系商家") != null);
        clickInDialog("好的");

        // After the store's cancel, the same code can be requested again.
        till("/till/request", order(code, "20", "感冒灵颗粒"));
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.iv_close).performClick();
        // The close icon hides the panel at once; the server learns of it asynchronously, hence
        // the wait on "appClosed".
        assertEquals(View.GONE, panel.getVisibility());
        waitFor(() -> "appClosed".equals(orderOf(code).get("status").getAsString()));

        // a code that runs out is replaced on the server's expireCode
        System.setProperty("irc.claimCode.ttl", "1");
        // The "irc.claimCode.ttl" property is set only while the new code is requested and cleared
        // in finally, so later codes keep the normal lifetime.
        String shortLived;
        try {
            choose(a, "泰康").getView().findViewById(R.id.btn_ok).performClick();
            waitFor(() -> !text(a, R.id.tv_claims_num).equals(code));
            shortLived = text(a, R.id.tv_claims_num);
        } finally {
            System.clearProperty("irc.claimCode.ttl");
        }
        // The app replaces the short-lived code by itself once the server expires it, and the till
        // then rejects the old one.
        waitFor(() -> !text(a, R.id.tv_claims_num).equals(shortLived));
        assertEquals("理赔码已失效", till("/till/request", order(shortLived, "20", "感冒灵颗粒")).get("message").getAsString());
    }

    // ------------------------------------------------------------------ helpers

    /** 张三 logs in; the home tab's direct-claims button (URL_IS_AUTH 3) opens the screen; its socket is open. */
    private DirectClaimsActivity openFromHome() {
        loginSeedUser();
        // Built without an intent; its controller becomes opened.get(0).
        ActivityController<MainActivityNew> mc = Robolectric.buildActivity(MainActivityNew.class).setup();
        opened.add(mc);
        main = mc.get();
        // The direct-claims button may appear only after the home tab has loaded, so it is waited
        // for.
        waitFor(() -> main.findViewById(R.id.iv_direct_claims) != null);
        main.findViewById(R.id.iv_direct_claims).performClick();
        Intent[] found = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so unrelated started screens are
        // skipped until one for DirectClaimsActivity appears.
        waitFor(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            if (i != null && DirectClaimsActivity.class.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return start(found[0]);
    }

    /** Opens the policy chooser (cl_current_insurance) and selects the policy whose company contains name. */
    private ChooseInsuranceDialogFragment choose(DirectClaimsActivity a, String name) {
        // The chooser opens from cl_current_insurance, and its rows load after the dialog shows.
        a.findViewById(R.id.cl_current_insurance).performClick();
        waitFor(() -> shown(a, ChooseInsuranceDialogFragment.class) != null);
        ChooseInsuranceDialogFragment f = shown(a, ChooseInsuranceDialogFragment.class);
        RecyclerView rv = f.getView().findViewById(R.id.rv_list);
        // rowOf scans only laid-out children, so the wait also covers rows still being bound.
        waitFor(() -> rowOf(rv, name) >= 0);
        InsuranceAdapter adapter = (InsuranceAdapter) rv.getAdapter();
        int row = rowOf(rv, name);
        // A child index and an adapter position can differ, so getChildAdapterPosition maps the
        // clicked child to its data item before its singleId is read.
        String singleId = adapter.getData().get(rv.getChildAdapterPosition(rv.getChildAt(row))).getSingleId();
        rv.getChildAt(row).performClick();
        // Clicking a row selects it in the adapter without confirming; the caller presses btn_ok.
        assertEquals(singleId, adapter.getSelectedSingleId());
        return f;
    }

    /**
     * Returns the child index, not the adapter position, of the first visible row whose policy
     * name contains name, or -1 if none.
     */
    private static int rowOf(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i), R.id.tv_insurance_name).contains(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The main looper runs until cond holds (a minute at most: the machine may be busy). */
    private static void waitFor(BooleanSupplier cond) {
        // A 60 000 ms cap on the main looper's idling.
        idleUntil(cond, 60_000);
    }

    /** 张三 logs in; the screen is started with URL_IS_AUTH's answer, as the home tab's button does. */
    private DirectClaimsActivity open() {
        // Asks URL_IS_AUTH with policyType "1" directly, which yields the same AuthStateBean the
        // home button would pass on.
        loginSeedUser();
        AuthStateBean[] bean = new AuthStateBean[1];
        HashMap<String, String> params = new HashMap<>();
        params.put("policyType", "1");
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_IS_AUTH, params, new BaseRespCallback() {
            public void onSuccess(String response) {
                // The TypeToken keeps the generic type, so the "data" field is parsed as
                // AuthStateBean and not as a map.
                BaseResp<AuthStateBean> r = new Gson().fromJson(response, new TypeToken<BaseResp<AuthStateBean>>() {
                }.getType());
                bean[0] = r.getData();
            }

            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> bean[0] != null);
        // The answer's data goes to the screen as the "authBean" extra.
        return start(new Intent(RuntimeEnvironment.getApplication(), DirectClaimsActivity.class).putExtra("authBean", bean[0]));
    }

    private DirectClaimsActivity start(Intent intent) {
        // Takes a snapshot of the user's sockets before the screen starts, so the wait below can
        // tell a newly opened one from any left over.
        List<?> before = server.wsFind("/directClaim/", "10001");
        ActivityController<DirectClaimsActivity> c = Robolectric.buildActivity(DirectClaimsActivity.class, intent).setup();
        opened.add(c);
        DirectClaimsActivity a = c.get();
        // containsAll becomes false once the server lists a socket not in the snapshot, which
        // marks this screen's own connection as open.
        waitFor(() -> text(a, R.id.tv_claims_num).length() > 0 && !before.containsAll(server.wsFind("/directClaim/", "10001")));
        return a;
    }

    @SuppressWarnings("unchecked")
    private static <T extends DialogFragment> T shown(DirectClaimsActivity a, Class<T> type) {
        List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        for (Fragment f : all) {
            if (type.isInstance(f) && f.getView() != null && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (T) f;
            }
        }
        return null;
    }

    /** Presses digits on the payment keypad (positions: 1..9 -> 0..8, 0 -> 10, delete -> 11). */
    private static void type(DirectClaimsActivity a, String digits) {
        for (char ch : digits.toCharArray()) {
            // '0' maps to 10, and '1' to '9' map to 0 to 8 through ch - '1'; for example '6' gives
            // 5.
            key(a, ch == '0' ? 10 : ch - '1');
        }
    }

    /**
     * Waits for the key's row, clicks it and idles the looper so the press is handled before the
     * next key.
     */
    private static void key(DirectClaimsActivity a, int position) {
        RecyclerView rv = a.findViewById(R.id.rv_keyboard);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits up to ms, the main looper standing, until 张三 has n open payment sockets. */
    private static boolean sockets(int n, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (server.wsFind("/directClaim/", "10001").size() != n && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Checks once more after the loop, so the result is true only if the count is n at the
        // end.
        return server.wsFind("/directClaim/", "10001").size() == n;
    }

    /** The text a scanner reads from the barcode on a white ground. */
    private static String scan(Bitmap b) throws Exception {
        // The image is 20 pixels wider than the bitmap, and the bitmap is copied in at x = 10.
        // This leaves a 10-pixel white margin on each side for the reader.
        int w = b.getWidth() + 20;
        int[] px = new int[w * b.getHeight()];
        Arrays.fill(px, Color.WHITE);
        b.getPixels(px, 10, w, 0, 0, b.getWidth(), b.getHeight());
        return new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, b.getHeight(), px)))).getText();
    }

    private static String order(String code, String amount, String drug) {
        // Builds the JSON by concatenation with no escaping, so code, amount and drug must not
        // contain quotes. The amount also serves as the price of the single drug, with quantity 1.
        return "{\"storeId\":\"S1001\",\"storeTitle\":\"益丰大药房(中关村店)\",\"claimCode\":\"" + code + "\",\"amount\":\""
                + amount + "\",\"drugs\":[{\"drugName\":\"" + drug + "\",\"num\":\"1\",\"price\":\"" + amount + "\"}]}";
    }

    private static JsonObject orderOf(String code) {
        // The order record is the "data" object of a GET on the till's order path for that code.
        return till("/till/order?claimCode=" + code, null).getAsJsonObject("data");
    }

    /** The store's till: an HTTP call on the server (POST with a JSON body, or GET). */
    private static JsonObject till(String path, String json) {
        // The base URL comes from the "irc.server" system property.
        Request.Builder b = new Request.Builder().url(System.getProperty("irc.server") + path);
        // A null body makes the call a GET; otherwise the JSON is POSTed.
        if (json != null) {
            b.post(RequestBody.create(json, MediaType.get("application/json")));
        }
        // try-with-resources closes the response. An IOException becomes an AssertionError so that
        // it fails the test, and a non-JSON body fails in the parse.
        try (Response resp = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(resp.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
