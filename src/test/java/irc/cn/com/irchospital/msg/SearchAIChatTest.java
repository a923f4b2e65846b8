/*
 * Tests AI chat search and its more-results screen. A keyword shows grouped results, and each row
 * opens its own screen: the doctor page, the AI chat, the records list or the assistant. An empty
 * keyword shows only the no-suggestion row and makes no request. MoreAIChatRecordActivity lists
 * further records or doctors for one group. search logs in the seed user, types the keyword and
 * taps the icon; it does not wait, so tests wait on rows. The local className reads an intent's
 * component class.
 */
package irc.cn.com.irchospital.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.AIChatActivity;
import irc.cn.com.irchospital.msg.MedicalAISection.search.MoreAIChatRecordActivity;
import irc.cn.com.irchospital.msg.MedicalAISection.search.SearchAIChatActivity;
import irc.cn.com.irchospital.msg.MedicalAISection.search.SearchResultBean;
import irc.cn.com.irchospital.msg.assistant.AssistantXiaoAnActivity;

/**
 * The tall screen keeps every result group laid out, so row can find rows deep in the list.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class SearchAIChatTest extends MsgTestBase {

    /** The seed user's search screen after searching keyword. */
    private static SearchAIChatActivity search(String keyword) {
        loginSeedUser();
        SearchAIChatActivity a = Robolectric.buildActivity(SearchAIChatActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_top_seachview)).setText(keyword);
        a.findViewById(R.id.iv_search).performClick();
        return a;
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void keywordShowsTheFourGroupsWhoseRowsOpenTheirScreens() {
        // 科 matches in several groups, so the doctor, AI and chat-record groups all appear.
        SearchAIChatActivity a = search("科");
        RecyclerView rv = a.findViewById(R.id.rv_search_chat);
        idleUntil(() -> row(rv, "AI对话") != null);
        // Each string doubles as the assert message, so a failure names the missing row. 更多医生(6)
        // counts six matching doctors, though fewer are listed here.
        for (String shown : new String[]{"医生", "王建华", "更多医生(6)", "AI", "AI皮肤科医生", "医患对话", "2条相关的对话记录"}) {
            assertNotNull(shown, row(rv, shown));
        }
        assertNull(row(rv, "陈静")); // the 4th doctor waits behind the footer

        // The footer opens the full list, passing the group label as from and the search keyword.
        clickRow(rv, "更多医生(6)");
        Intent more = nextStarted(a);
        assertEquals(MoreAIChatRecordActivity.class.getName(), className(more));
        assertEquals("医生", more.getStringExtra("from"));
        assertEquals("科", more.getStringExtra("keyword"));
        clickRow(rv, "AI皮肤科医生");
        Intent chat = nextStarted(a);
        assertEquals(AIChatActivity.class.getName(), className(chat));
        // A bot row opens AIChatActivity for that bot's engName.
        assertEquals("dermatology", chat.getStringExtra("engName"));
        clickRow(rv, "王建华");
        // A doctor row opens the doctor's H5 page with id, type and pid in the query.
        assertEquals(APIHelper.H5_HOME_SERVER + "/doctorInfo?id=d1001&type=1&pid=p01", nextStarted(a).getStringExtra("url"));
        // A chat-record row opens the records screen in multiChatDoctor mode and hands over the
        // whole result bean as role.
        clickRow(rv, "赵丽");
        Intent records = nextStarted(a);
        assertEquals("multiChatDoctor", records.getStringExtra("from"));
        assertEquals("c2002", ((SearchResultBean) records.getParcelableExtra("role")).getChatId());
    }

    @Test
    public void assistantOpensItsScreenAndAnEmptyKeywordSearchesNothing() {
        SearchAIChatActivity a = search("小安");
        RecyclerView rv = a.findViewById(R.id.rv_search_chat);
        clickRow(rv, "助理小安");
        assertEquals(AssistantXiaoAnActivity.class.getName(), className(nextStarted(a)));

        // Keeps the dialog from the first search so that the empty search can be shown to open no
        // new one.
        Dialog loading = latestDialog();
        SearchAIChatActivity empty = search("");
        RecyclerView none = empty.findViewById(R.id.rv_search_chat);
        idleUntil(() -> row(none, "暂无搜索建议") != null);
        assertSame(loading, latestDialog()); // no request, no loading dialog
        // Only the no-suggestion row is in the list.
        assertEquals(1, none.getAdapter().getItemCount());
    }

    @Test
    public void moreRecordsOfOneBotOpenTheChatAtTheRecord() {
        loginSeedUser();
        SearchResultBean role = new SearchResultBean();
        role.setName("AI皮肤科医生");
        role.setEngName("dermatology");
        // Set up the way a bot's result opens this screen: from multiChatAi with the bot's bean as
        // role. The clicked record contains the keyword 痘.
        Intent intent = new Intent().putExtra("keyword", "痘").putExtra("from", "multiChatAi")
                .putExtra("name", "AI皮肤科医生").putExtra("role", role);
        MoreAIChatRecordActivity a = Robolectric.buildActivity(MoreAIChatRecordActivity.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_record);
        clickRow(rv, "脸上长痘痘怎么办？");
        Intent chat = nextStarted(a);
        assertEquals(AIChatActivity.class.getName(), className(chat));
        assertEquals("dermatology", chat.getStringExtra("engName"));
        // A non-empty msgId makes the chat open at that record rather than at the latest history.
        assertTrue(chat.getStringExtra("msgId").length() > 0);
    }

    @Test
    public void moreDoctorsListsEveryMatchByName() {
        loginSeedUser();
        Intent intent = new Intent().putExtra("keyword", "心内科").putExtra("from", "医生");
        MoreAIChatRecordActivity a = Robolectric.buildActivity(MoreAIChatRecordActivity.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_record);
        idleUntil(() -> row(rv, "陈静") != null); // the keyword is in the department, the row still names the doctor
        assertEquals(4, rv.getAdapter().getItemCount());
    }

    @Test
    public void theKeyboardsSearchKeySearchesToo() {
        loginSeedUser();
        SearchAIChatActivity a = Robolectric.buildActivity(SearchAIChatActivity.class).setup().get();
        EditText keyword = a.findViewById(R.id.et_top_seachview);
        keyword.setText("小安");
        // Sends the IME search action straight to the field, the path the keyboard's search key
        // takes, instead of clicking the icon as search does.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = a.findViewById(R.id.rv_search_chat);
        idleUntil(() -> row(rv, "助理小安") != null);
    }
}
