/*
 * Tests the messages tab of the main screen: the top cards, the service row with its latest text
 * and count, and the list holding the AI and assistant entries, each opening its own screen.
 * messagesTab switches the bottom navigation to the tab and returns the MessageFragment's view.
 * Each answers(TAB_ANSWERS) call is made before the load or refresh it is paired with, and
 * applied(1) follows that load or refresh. Server data is added through MsgRoutes before the tab
 * loads or refreshes.
 */
package irc.cn.com.irchospital.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.main.MainActivityNew;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.AIChatActivity;
import irc.cn.com.irchospital.msg.assistant.AssistantXiaoAnActivity;
import stubserver.MsgRoutes;
import stubserver.Store;

/**
 * A tall screen keeps more rows laid out at once, and row only finds rows that are laid out.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class MessageFragmentTest extends MsgTestBase {

    /** What the tab asks at each load: top cards, the service row, the list. */
    private static final String[] TAB_ANSWERS = {"/message/queryTopMessage", "/message/queryServiceMessage", "/message/getMsgList"};

    /** The main screen of a logged-in user, on its messages tab. */
    private static View messagesTab(MainActivityNew main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.navigation_msg);
        // Searches every fragment the main screen's manager holds and skips those of the other
        // tabs.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no messages tab");
    }

    @Test
    public void refreshLoadsCardsServiceRowAndListEachOpeningItsScreen() {
        Store.User u = loginFreshUser();
        MsgRoutes.centre(server, u, "o1", "shopOrder", "订单已发货", "订单号：SO1", "/h5/shop/order?active=3");
        // With 120 service messages, the latest text is 客服消息119 and the badge must read 99, so the
        // count shown is capped.
        for (int i = 0; i < 120; i++) {
            MsgRoutes.service(server, u, "s" + i, "txt", "客服消息" + i);
        }
        Answers load = answers(TAB_ANSWERS);
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        View tab = messagesTab(main);
        RecyclerView cards = tab.findViewById(R.id.rv_top_tools);
        RecyclerView list = tab.findViewById(R.id.rv_msg);
        load.applied(1);
        // The list's AI row and the order card are both awaited, so the tab's answers have all
        // been shown before the service row is read.
        idleUntil(() -> row(list, "AI全科医生") != null && row(cards, "订单已发货") != null);
        View service = tab.findViewById(R.id.ic_msg_center);
        assertEquals("客服消息119", ((TextView) service.findViewById(R.id.tv_msg_content)).getText().toString());
        assertEquals("99", ((TextView) service.findViewById(R.id.tv_msg_num)).getText().toString());

        // a new notice arrives: pull to refresh shows it on 助理小安's row
        MsgRoutes.notice(server, u, "n1", "service", "您的理赔已受理，", "查看详情", "/h5/claim/detail?id=1");
        Answers refresh = answers(TAB_ANSWERS);
        ((SmartRefreshLayout) tab.findViewById(R.id.srl_msg)).autoRefresh();
        refresh.applied(1);
        idleUntil(() -> row(list, "您的理赔已受理，查看详情") != null);
        // The badge counts the new notice on top of the 12 seeded ones: 12 + 1 = 13.
        assertEquals("13", ((TextView) row(list, "助理小安").findViewById(R.id.tv_msg_num)).getText().toString());

        clickRow(cards, "订单已发货");
        Intent card = nextStarted(main);
        assertEquals(HomeDetailActivity.class.getName(), card.getComponent().getClassName());
        // The card opens the message list page with active=1, not the order URL stored with the
        // message.
        assertEquals(APIHelper.H5_SHOP_SERVER + "/msgList?active=1", card.getStringExtra("url"));
        tab.findViewById(R.id.ic_msg_center).performClick();
        // The service row opens the chat page on the shop H5 host.
        assertEquals(APIHelper.H5_SHOP_SERVER + "/chat", nextStarted(main).getStringExtra("url"));
        clickRow(list, "AI全科医生");
        Intent ai = nextStarted(main);
        assertEquals(AIChatActivity.class.getName(), ai.getComponent().getClassName());
        // The AI row hands the chat the robot name general.
        assertEquals("general", ai.getStringExtra("engName"));
        clickRow(list, "助理小安");
        assertEquals(AssistantXiaoAnActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void cardsWithoutMessagesShowOnlyTheirType() {
        loginFreshUser();
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        View tab = messagesTab(main);
        RecyclerView cards = tab.findViewById(R.id.rv_top_tools);
        // All three card types appear as bare names. 订单消息 never appears, because no card has a
        // message.
        idleUntil(() -> row(cards, "售后") != null);
        assertNotNull(row(cards, "订单"));
        assertNotNull(row(cards, "服务"));
        assertNull(row(cards, "订单消息"));
        View service = tab.findViewById(R.id.ic_msg_center);
        // With no service messages, the row shows the empty text and hides the badge instead of
        // showing zero.
        assertEquals("暂无消息", ((TextView) service.findViewById(R.id.tv_msg_content)).getText().toString());
        assertEquals(View.GONE, service.findViewById(R.id.tv_msg_num).getVisibility());
    }
}
