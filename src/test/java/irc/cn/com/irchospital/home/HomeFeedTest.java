/*
 * Tests the home tab of MainActivityNew against the test server with the user located in
 * Dongcheng. The ShopAdapter feed lists Beijing's packages and products and pages on scroll. When
 * offline, it keeps its data and lets a failed page be retried. A user with no usable policy gets
 * the empty layout. The search and direct-claims buttons follow the auth state, where each state
 * that is not ready shows its own dialog.
 */
package irc.cn.com.irchospital.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.home.directClaims.AuthStateBean;
import irc.cn.com.irchospital.home.directClaims.DirectClaimsActivity;
import irc.cn.com.irchospital.home.header.localservice.offlinepackage.detail.OfflinePackageDetailActivity;
import irc.cn.com.irchospital.home.shop.ShopAdapter;
import irc.cn.com.irchospital.main.MainActivityNew;
import irc.cn.com.irchospital.me.auth.RealNameAuthActivity;

/** The home tab's feed and cards, the claim and search buttons. */
public class HomeFeedTest extends HomeTestBase {

    @Test
    public void feedShowsNearestPackagesFirstPagesAndOpensDetails() {
        loginSeedUser();
        locate(DONGCHENG);
        MainActivityNew main = openHome("北京市");
        RecyclerView rv = main.findViewById(R.id.rv_content);
        ShopAdapter feed = (ShopAdapter) rv.getAdapter();
        // Beijing's 8 packages nearest first (the first one leads), 10 products of page 1
        idleUntil(() -> feed.getData().size() == 18 && "2001".equals(feed.getData().get(0).getCouponId()));
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cl_empty_layout).getVisibility());
        // Index 17 is the last of the 18 loaded items, and it must carry coupon 2005.
        assertEquals("2005", feed.getData().get(17).getCouponId());

        // rv positions are one ahead of feed.getData(): position 0 is the header holding the
        // rv_health cards, whose own adapter fills later, hence the wait for 3.
        RecyclerView cards = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_health);
        idleUntil(() -> cards.getAdapter().getItemCount() == 3);
        clickItem(cards, 0);
        Intent card = nextStarted(main);
        assertEquals(APIHelper.H5_HOME_SERVER + "/material?id=1", card.getStringExtra("url"));

        // Position 1 is data item 0, so it opens package 2001 with its shop and coupon ids.
        // Position 2 is a product and opens its goods address.
        clickItem(rv, 1);
        Intent pkg = nextStarted(main);
        assertEquals(OfflinePackageDetailActivity.class.getName(), pkg.getComponent().getClassName());
        assertEquals("101", pkg.getStringExtra("shopId"));
        assertEquals("2001", pkg.getStringExtra("couponId"));
        clickItem(rv, 2);
        assertEquals(APIHelper.H5_SHOP_SERVER + "/goods?pid=3001", nextStarted(main).getStringExtra("url"));
        // a product's title leads with its badge
        TextView title = rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_title);
        // The badge is an ImageSpan over the first character, so exactly one span in 0..1 shows
        // that the title was built with it.
        assertEquals(1, new SpannableString(title.getText()).getSpans(0, 1, ImageSpan.class).length);

        // page 1 was asked twice (at start and for the location); the list's end asks for page 2: the last 2 products
        rv.scrollToPosition(feed.getItemCount() - 1);
        // 20 = the 18 items of page 1 + the last 2 products from page 2.
        idleUntil(() -> feed.getData().size() == 20);
        assertEquals("3012", feed.getData().get(19).getPid());
        // A further scroll to the end asks for a page that holds nothing, so the adapter shows its
        // end text instead of adding items.
        rv.scrollToPosition(feed.getItemCount() - 1);
        idleUntil(() -> findByText(rv, "没有更多数据了") != null);
    }

    @Test
    public void offlineFeedEndsItsRefreshAndFailsItsLoadMoreUntilRetried() {
        loginSeedUser();
        locate(DONGCHENG);
        MainActivityNew main = openHome("北京市");
        RecyclerView rv = main.findViewById(R.id.rv_content);
        ShopAdapter feed = (ShopAdapter) rv.getAdapter();
        idleUntil(() -> feed.getData().size() == 18);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original NetworkInfo is kept so it can be restored later, since setting null is how
        // the test takes the device offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        SmartRefreshLayout srl = main.findViewById(R.id.srl_home);
        srl.autoRefresh();
        // Reaching None shows that the refresh ends without data rather than hanging, and the next
        // line checks that the 18 items survive.
        idleUntil(() -> srl.getState() == RefreshState.None);
        assertEquals(18, feed.getData().size());
        rv.scrollToPosition(feed.getItemCount() - 1);
        // With no network, the load-more fails and its footer turns into this retry text.
        idleUntil(() -> findByText(rv, "加载失败，请点我重试") != null);

        shadowOf(cm).setActiveNetworkInfo(network);
        // Clicking the footer retries the same page, and with the network back it appends the 2
        // remaining products.
        findByText(rv, "加载失败，请点我重试").performClick();
        idleUntil(() -> feed.getData().size() == 20);
    }

    @Test
    public void withoutUsablePolicyTheHomeShowsTheEmptyLayoutAndItsActivateBanner() {
        loginFresh(newPhone(), "李四", "110101199202023456");  // 2: not activated
        locate(DONGCHENG);
        MainActivityNew main = openHome("北京市");
        // A user without a usable policy gets the empty layout instead of rv_content, which is
        // checked next.
        idleUntil(() -> main.findViewById(R.id.cl_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rv_content).getVisibility());
        main.findViewById(R.id.iv_activate).performClick();
        // The dialog appears only after a request, and latestDialog may still be null or an older
        // dialog, so the wait needs it to be showing and to hold this message.
        idleUntil(() -> latestDialog() != null && latestDialog().isShowing()
                && findByText(latestDialog().getWindow().getDecorView(), "您有保单未激活， 请激活后再使用理赔功能") != null);
        clickInDialog("去激活");
        assertEquals(APIHelper.H5_POLICY_SERVER + "/#/policy", nextStarted(main).getStringExtra("url"));
    }

    @Test
    public void claimAndSearchButtonsFollowTheAuthState() {
        loginSeedUser();
        locate(DONGCHENG);
        MainActivityNew main = openHome("北京市");
        main.findViewById(R.id.ll_toolbar_search).performClick();
        Intent search = nextStarted(main);
        assertEquals(HomeDetailActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(APIHelper.H5_SHOP_SERVER + "/s", search.getStringExtra("url"));
        main.findViewById(R.id.iv_direct_claims).performClick();
        Intent claims = nextStarted(main);
        assertEquals(DirectClaimsActivity.class.getName(), claims.getComponent().getClassName());
        // The seed user is state 3, which opens DirectClaimsActivity directly with the auth state
        // passed as a Parcelable and no dialog.
        assertEquals(3, ((AuthStateBean) claims.getParcelableExtra("authBean")).getIsValidate());

        // Each loginFresh switches the session while the same MainActivityNew stays open, so the
        // test relies on the button reading the state again on each click.
        loginFresh(newPhone(), "", "");  // 0: no policy
        claimDialog(main, "该功能专为平台保险用户设计，您当前暂无可用保单。敬请谅解", "好的");
        loginFresh(newPhone(), "王五", "110101198505051230");  // 4: no direct-pay policy
        claimDialog(main, "您当前暂无支持直付的保单，敬请谅解", "好的");
        loginFresh(newPhone(), "李四", "110101199202023456");  // 2: not activated
        claimDialog(main, "您有保单未激活， 请激活后再使用理赔功能", "去激活");
        assertEquals(APIHelper.H5_POLICY_SERVER + "/#/policy", nextStarted(main).getStringExtra("url"));
        loginFresh("13700000003", "", "");  // 1: the holder of policies, not authenticated
        claimDialog(main, "当前未实名认证，请实名认证后再使用该功能", "去认证");
        assertEquals(RealNameAuthActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * Clicks the claim button, waits for a shown dialog holding the message, then presses the
     * named button. findByText compares the whole text, so message must equal the dialog's text
     * exactly, spacing included.
     */
    private static void claimDialog(MainActivityNew main, String message, String button) {
        main.findViewById(R.id.iv_direct_claims).performClick();
        idleUntil(() -> latestDialog() != null && latestDialog().isShowing()
                && findByText(latestDialog().getWindow().getDecorView(), message) != null);
        clickInDialog(button);
    }
}
