/*
 * Tests the assistant notice screen. Its list pages through a fresh user's seeded notices until an
 * end row, and pull-to-refresh shows a notice added afterwards. Tapping a notice's text opens its
 * link in HomeDetailActivity, but a report notice opens nothing. Notices are put on the server
 * with MsgRoutes.notice before the list loads or refreshes.
 */
package irc.cn.com.irchospital.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.msg.assistant.AssistantXiaoAnActivity;
import stubserver.MsgRoutes;
import stubserver.Store;

public class AssistantXiaoAnTest extends MsgTestBase {

    @Test
    public void noticesPageToTheEndRefreshAndOpenTheirLink() {
        Store.User u = loginFreshUser();
        AssistantXiaoAnActivity a = Robolectric.buildActivity(AssistantXiaoAnActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_assistant_an);
        // More than one item means the first page has arrived, so scrolling to the end can now ask
        // for the next page.
        idleUntil(() -> rv.getAdapter().getItemCount() > 1);
        scrollToEnd(rv);
        idleUntil(() -> rv.getAdapter().getItemCount() == 13); // 12 seed notices over two pages, the end row
        scrollToEnd(rv);
        // After the last page, scrolling again lays out the bottom of the list so the end row can
        // be found among the children.
        assertNotNull(row(rv, "没有更多数据了"));

        // The row joins the notice text and its link label into one string, which is the text
        // looked up below. The relative path is later prefixed with BASE_URL.
        MsgRoutes.notice(server, u, "claim", "claim", "您的理赔申请已提交，", "查看进度", "/h5/claim/detail?id=7");
        ((SmartRefreshLayout) a.findViewById(R.id.srl_assitant_an)).autoRefresh();
        // Refresh puts the new notice at the top, so the list scrolls back there for its row to be
        // laid out.
        rv.scrollToPosition(0);
        idleUntil(() -> row(rv, "您的理赔申请已提交，查看进度") != null);
        row(rv, "您的理赔申请已提交，查看进度").findViewById(R.id.tv_msg).performClick();
        Intent page = nextStarted(a);
        assertEquals(HomeDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(APIHelper.BASE_URL + "/h5/claim/detail?id=7", page.getStringExtra("url"));
    }

    @Test
    public void aReportNoticeOpensNothing() {
        Store.User u = loginFreshUser();
        MsgRoutes.notice(server, u, "ecg", "report", "您的心电报告已生成，", "查看报告", "/h5/home/report?id=3");
        AssistantXiaoAnActivity a = Robolectric.buildActivity(AssistantXiaoAnActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_assistant_an);
        idleUntil(() -> row(rv, "您的心电报告已生成，查看报告") != null);
        row(rv, "您的心电报告已生成，查看报告").findViewById(R.id.tv_msg).performClick();
        // The report notice also carries a link, yet clicking its text starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
