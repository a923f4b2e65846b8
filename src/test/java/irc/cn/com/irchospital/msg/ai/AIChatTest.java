/*
 * Tests AIChatActivity end to end against the local server. It covers paged history around an
 * optional msgId, asking over the event stream, like and unlike votes with reasons, the source and
 * share dialogs, the settings and voice-role screens, and failures. The helpers build on one
 * another. newUser registers and logs in a unique phone, and open starts the chat and waits out
 * its loading dialog. data and adapter read the list, and row scrolls a position into view. ask
 * sends a question and waits for the answer, and records reads what the server stored for a uid
 * and robot. List items are matched to server records by msgId.
 */
package irc.cn.com.irchospital.msg.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import irc.cn.com.irchospital.AppTestBase;
import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils2;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.AIChatActivity;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.AIChatAdapter;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.bean.AIChatItemBean;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.setting.AIChatSettingActivity;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.setting.role.VoiceRoleActivity;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.view.AiChatSourceDialogFragment;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.view.ShareAiChatDialogFragment;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.view.UnLikeReasonDialogFragment;
import stubserver.AiRoutes;
import stubserver.Store;

/** AIChatActivity against the server's AI stand-in: history, asking over SSE, votes, sources, share, settings. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AIChatTest extends AppTestBase {

    /**
     * Shared by all tests in the class, so each newUser call tries a new number.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    /** A fresh user, logged in (its own chat records). */
    static String newUser() {
        String phone;
        // Pads the counter to four digits after 1351200, for example 1 gives 13512000001. Numbers
        // already on the server are skipped by trying the next one. From 10000 on, the string
        // grows to twelve digits.
        do phone = String.format("1351200%04d", PHONES.incrementAndGet()); while (server.store.userByPhone(phone) != null);
        server.store.addUser(phone, Store.md5("abc12345"));
        login(phone, "abc12345");
        // Returns the uid the login saved, not the phone, because records looks up server records
        // by uid.
        return SPUtil.getString(RuntimeEnvironment.getApplication(), "uid", "");
    }

    /** The chat as the messages list opens it (title, avatar, engName), plus msgId as the search opens it. */
    static AIChatActivity open(String engName, String msgId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AIChatActivity.class);
        i.putExtra("title", "AI全科医生");
        // The avatar URL uses the local server's port, so the image request goes to the same
        // server.
        i.putExtra("avatar", "http://127.0.0.1:" + server.getPort() + "/files/bot_general.png");
        i.putExtra("engName", engName);
        // A null msgId opens the latest history; a given id opens the history starting at that
        // message.
        i.putExtra("msgId", msgId);
        AIChatActivity a = Robolectric.buildActivity(AIChatActivity.class, i).setup().get();
        // History loads behind a loading dialog. Returning only after it closes lets tests read
        // the list at once.
        idleUntil(() -> !latestDialog().isShowing());
        return a;
    }

    static List<AIChatItemBean> data(AIChatActivity a) {
        return adapter(a).getData();
    }

    static AIChatAdapter adapter(AIChatActivity a) {
        return (AIChatAdapter) ((RecyclerView) a.findViewById(R.id.rv_chat_msg)).getAdapter();
    }

    /** The row at an adapter position, scrolled into view. */
    static View row(AIChatActivity a, int position) {
        RecyclerView rv = a.findViewById(R.id.rv_chat_msg);
        // Positions off screen have no holder, so the list scrolls first and waits for the holder
        // to be bound.
        rv.scrollToPosition(position);
        idleUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types the question and sends it; waits for the answer item. */
    static AIChatItemBean ask(AIChatActivity a, String question) {
        int before = data(a).size();
        ((EditText) a.findViewById(R.id.et_content)).setText(question);
        a.findViewById(R.id.iv_send).performClick();
        // The question and its answer add two items. The wait also needs the second one to be a
        // received answer, not the loading bubble.
        idleUntil(() -> data(a).size() == before + 2 && data(a).get(before + 1).getItemType() == AIChatItemBean.ITEM_CHAT_RECEIVE);
        return data(a).get(before + 1);
    }

    /** The user's stored messages with one robot. */
    static List<JsonObject> records(String uid, String robotType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : AiRoutes.records(server, uid)) {
            // Keeps only this robot's records, in the order the server returned them.
            if (o.get("robotType").getAsString().equals(robotType)) list.add(o);
        }
        return list;
    }

    static <T extends Fragment> T shown(AIChatActivity a, Class<T> type) {
        // Fragment commits run later, so the first fragment of the type is awaited before it is
        // cast and returned.
        idleUntil(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(a.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    static int imageRes(View row, int id) {
        // Gives the resource the image's drawable was made from, so tests can tell a selected icon
        // from an unselected one.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void historyShowsLatestTenAndOlderOnPullDown() {
        loginSeedUser();
        // The seed user's records are read before opening, so list items can be checked against
        // them by msgId.
        List<JsonObject> recs = records("10001", "general");
        AIChatActivity a = open("general", null);
        idleUntil(() -> data(a).size() == 10);
        // The first page holds the newest ten, oldest first, so item 9 is the last record.
        assertEquals(recs.get(recs.size() - 1).get("msgId").getAsString(), data(a).get(9).getMsgId());
        ((SmartRefreshLayout) a.findViewById(R.id.srl_chat_msg)).autoRefresh();
        // Pulling down adds the ten before them at the top, so item 0 becomes the twentieth record
        // from the end.
        idleUntil(() -> data(a).size() == 20);
        assertEquals(recs.get(recs.size() - 20).get("msgId").getAsString(), data(a).get(0).getMsgId());
    }

    @Test
    public void historyOpensAtMsgIdAndLoadsNewerOnScroll() {
        loginSeedUser();
        List<JsonObject> recs = records("10001", "general");
        // Opening at record 2 makes it item 0, so the first page covers records 2 to 11.
        String msgId = recs.get(2).get("msgId").getAsString();
        AIChatActivity a = open("general", msgId);
        idleUntil(() -> data(a).size() == 10);
        assertEquals(msgId, data(a).get(0).getMsgId());
        ((RecyclerView) a.findViewById(R.id.rv_chat_msg)).scrollToPosition(adapter(a).getItemCount() - 1);
        // Reaching the last item loads the next ten newer records after it, so item 10 is record
        // 12.
        idleUntil(() -> data(a).size() >= 20);
        assertEquals(recs.get(12).get("msgId").getAsString(), data(a).get(10).getMsgId());
    }

    @Test
    public void askStreamsIntoTheLoadingBubbleThenShowsAnswerFooterAndHistory() {
        String uid = newUser();
        AIChatActivity a = open("general", null);
        ((EditText) a.findViewById(R.id.et_content)).setText("头痛怎么办");
        a.findViewById(R.id.iv_send).performClick();
        // Right after the click, item 1 is the loading bubble, before any stream data arrives.
        assertEquals(AIChatItemBean.ITEM_CHAT_LOADING, data(a).get(1).getItemType());
        View loading = row(a, 1);
        // Streamed text shows in the loading bubble's own row before the item is replaced by the
        // final answer.
        idleUntil(() -> ((TextView) loading.findViewById(R.id.tv_msg)).getText().toString().startsWith("关于“头痛怎么办”，为您整理"));
        idleUntil(() -> data(a).size() == 2 && data(a).get(1).getItemType() == AIChatItemBean.ITEM_CHAT_RECEIVE);
        assertTrue(data(a).get(1).getMessage().getAnswer().contains("对乙酰氨基酚"));
        // Position 2 lies past the two data items: it is the adapter's footer row, holding a name
        // and suggested follow-up questions.
        View footer = row(a, 2);
        assertNotNull(findByText(footer, "王建国"));
        // Tapping a suggestion asks it as a new question, which adds two more items.
        findByText(footer, "偏头痛吃什么药").performClick();
        idleUntil(() -> data(a).size() == 4 && data(a).get(3).getItemType() == AIChatItemBean.ITEM_CHAT_RECEIVE);
        assertEquals("偏头痛吃什么药", data(a).get(2).getMessage().getAsk());

        // A second chat for the same robot reloads the history from the server and must show the
        // same four items.
        AIChatActivity again = open("general", null);
        idleUntil(() -> data(again).size() == 4);
        assertEquals(data(a).get(3).getMsgId(), data(again).get(3).getMsgId());
        // Two questions and two answers give four stored records.
        assertEquals(4, records(uid, "general").size());
    }

    @Test
    public void likeUnlikeWithReasonAndCancelAreStored() {
        String uid = newUser();
        AIChatActivity a = open("general", null);
        ask(a, "高血压平时要注意什么");
        row(a, 1).findViewById(R.id.iv_like).performClick();
        // Vote 1 means liked. It must show on the list item, on the server record at index 1 (the
        // answer) and as the selected icon.
        idleUntil(() -> data(a).get(1).getVote() == 1);
        assertEquals(1, records(uid, "general").get(1).get("vote").getAsInt());
        assertEquals(R.drawable.ic_chat_like_s, imageRes(row(a, 1), R.id.iv_like));

        row(a, 1).findViewById(R.id.iv_unlike).performClick();
        // Unlike opens a reason dialog instead of voting at once.
        UnLikeReasonDialogFragment d = shown(a, UnLikeReasonDialogFragment.class);
        RecyclerView reasons = d.requireView().findViewById(R.id.rv_reason);
        idleUntil(() -> findByText(reasons, "信息虚假") != null);
        View reason = findByText(reasons, "信息虚假");
        while (reason.getParent() != reasons) reason = (View) reason.getParent();
        // The found text sits inside a row. Walking up to the list's direct child gives the view
        // that takes the click.
        reason.performClick();
        d.requireView().findViewById(R.id.btn_submit).performClick();
        // A reason picked with the note left empty is refused with a toast.
        assertEquals("请输入原因", ShadowToast.getTextOfLatestToast());
        ((EditText) d.requireView().findViewById(R.id.et_reason)).setText("和说明书不一致");
        d.requireView().findViewById(R.id.btn_submit).performClick();
        // Vote 2 means unliked. The server keeps the picked reason and the typed note as separate
        // fields.
        idleUntil(() -> data(a).get(1).getVote() == 2);
        JsonObject stored = records(uid, "general").get(1);
        assertEquals("信息虚假", stored.get("reason").getAsString());
        assertEquals("和说明书不一致", stored.get("note").getAsString());
        assertEquals(R.drawable.ic_chat_unlike_s, imageRes(row(a, 1), R.id.iv_unlike));

        // Tapping unlike on an already unliked answer cancels the vote back to 0, with no dialog.
        row(a, 1).findViewById(R.id.iv_unlike).performClick();
        idleUntil(() -> data(a).get(1).getVote() == 0);
        assertEquals(0, records(uid, "general").get(1).get("vote").getAsInt());
    }

    @Test
    public void sourcesShowTextOrBothImagesAndShareCardGoesToWeChatOrAlbum() {
        newUser();
        AIChatActivity a = open("general", null);
        AIChatItemBean answer = ask(a, "高血压平时要注意什么");
        // Source 2 of this answer is text: the dialog titles it 来源[2] and shows the original-text
        // area.
        row(a, 1).findViewById(R.id.tv_source_2).performClick();
        View text = shown(a, AiChatSourceDialogFragment.class).requireView();
        idleUntil(() -> findByText(text, "国家卫生健康委员会") != null);
        assertEquals("来源[2]", ((TextView) text.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, text.findViewById(R.id.tv_original_text_content).getVisibility());
        shown(a, AiChatSourceDialogFragment.class).dismiss();

        // Source 1 carries two images, so both image views must become visible.
        row(a, 1).findViewById(R.id.tv_source_1).performClick();
        View images = shown(a, AiChatSourceDialogFragment.class).requireView();
        idleUntil(() -> images.findViewById(R.id.iv_1).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, images.findViewById(R.id.iv_2).getVisibility());
        shown(a, AiChatSourceDialogFragment.class).dismiss();

        row(a, 1).findViewById(R.id.iv_share).performClick();
        View card = shown(a, ShareAiChatDialogFragment.class).requireView();
        // The share card fills its detail with the full answer once its content request returns,
        // and its title is the question.
        idleUntil(() -> answer.getMessage().getAnswer().contentEquals(((TextView) card.findViewById(R.id.tv_detail)).getText()));
        assertEquals("高血压平时要注意什么", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        card.findViewById(R.id.iv_share_wx_session).performClick();
        // No WeChat is installed under Robolectric, so sharing to a chat ends at the not-installed
        // toast.
        assertEquals("您手机未安装微信", ShadowToast.getTextOfLatestToast());

        row(a, 1).findViewById(R.id.iv_share).performClick();
        View card2 = shown(a, ShareAiChatDialogFragment.class).requireView();
        idleUntil(() -> findByText(card2, "高血压平时要注意什么") != null);
        // Saving to the album confirms with a toast right after the click.
        card2.findViewById(R.id.iv_save_photo_album).performClick();
        assertEquals("图片保存到相册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sourceAndShareClosedBeforeTheirAnswerArrivesLeaveTheChatStanding() {
        newUser();
        AIChatActivity a = open("general", null);
        ask(a, "高血压平时要注意什么");
        // The replies to these two requests are checked only after both dialogs are gone.
        Answers replies = answers("/irc/assistant/sourceDetail", "/irc/assistant/shareContent");
        for (int id : new int[]{R.id.tv_source_1, R.id.iv_share}) {
            row(a, 1).findViewById(id).performClick();
            a.getSupportFragmentManager().executePendingTransactions();  // shown, its request sent
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Every open dialog fragment is dismissed, whichever of the two was just shown.
                if (f instanceof DialogFragment) ((DialogFragment) f).dismiss();
            }
            a.getSupportFragmentManager().executePendingTransactions();  // closed at once
        }
        // After the late replies are handled, the chat still holds only the question and the
        // answer.
        replies.applied(1);
        assertEquals(2, data(a).size());
    }

    @Test
    public void settingsOpenVoiceRoleWhereARoleIsPicked() {
        // Runs without logging in; the settings and voice-role screens open without a session.
        AIChatSettingActivity s = Robolectric.buildActivity(AIChatSettingActivity.class).setup().get();
        s.findViewById(R.id.cl_choose_role).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(VoiceRoleActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent starts the next activity, as the platform would.
        VoiceRoleActivity v = Robolectric.buildActivity(VoiceRoleActivity.class, next).setup().get();
        RecyclerView rv = v.findViewById(R.id.rv_voice_role);
        idleUntil(() -> rv.findViewHolderForAdapterPosition(2) != null);
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Picking row 2 shows its check mark and hides row 0's.
        idleUntil(() -> rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_state).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_state).getVisibility());
    }

    @Test
    public void emptyQuestionIsRefused() {
        newUser();
        AIChatActivity a = open("general", null);
        // Sending with nothing typed adds no item.
        a.findViewById(R.id.iv_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, data(a).size());
    }

    /** Records what a request hands its caller: "ok:" + answer or "error:" + message. */
    static BaseRespCallback into(AtomicReference<String> result) {
        return new BaseRespCallback() {
            @Override
            public void onSuccess(String resp) {
                // The ok: and error: prefixes make one string show which callback ran and with
                // what text.
                result.set("ok:" + resp);
            }

            @Override
            public void onError(String msg) {
                result.set("error:" + msg);
            }
        };
    }

    @Test
    public void failedAnswersReachTheCallerAsErrors() {
        newUser();
        AIChatActivity a = open("general", null);
        // Both clients are sent the same body the chat sends: the question with type 4 and
        // robotType general.
        String stream = APIHelper.URL_AI_SSE_SERVER + "/assistant/chatStream";
        String question = "{\"prompt\":{\"ask\":\"头痛怎么办\",\"type\":4},\"robotType\":\"general\"}";
        // an answer that is not JSON (here the event stream itself) is an error, not a crash
        AtomicReference<String> plain = new AtomicReference<>();
        // NetworkUtils makes an ordinary post, so the reply reaches its callback as an error with
        // 服务器返回错误.
        NetworkUtils.getInstance().post(stream, question, into(plain));
        idleUntil(() -> plain.get() != null);
        assertEquals("error:服务器返回错误", plain.get());
        // the stream fails (the session ended meanwhile): the loading bubble goes and the error is shown
        server.store.endSessions(server.store.userBySession(SPUtil.getString(a, "session", "")));
        ((EditText) a.findViewById(R.id.et_content)).setText("头痛怎么办");
        a.findViewById(R.id.iv_send).performClick();
        // Only the question item remains and tv_no_number is hidden before the toast is checked.
        idleUntil(() -> data(a).size() == 1 && a.findViewById(R.id.tv_no_number).getVisibility() == View.GONE);
        assertEquals("请求超时", ShadowToast.getTextOfLatestToast());
        AtomicReference<String> other = new AtomicReference<>();
        // NetworkUtils2's stream call reports the same failure to its callback as 请求超时.
        NetworkUtils2.getInstance().netSSE(stream, question, into(other));
        idleUntil(() -> other.get() != null);
        assertEquals("error:请求超时", other.get());
    }

    @Test
    public void openingAtAnotherUsersMessageIsRefused() {
        // The msgId belongs to the seed user 10001, so a fresh user opening at it gets 消息不存在 and
        // an empty list.
        String other = records("10001", "general").get(0).get("msgId").getAsString();
        newUser();
        AIChatActivity a = open("general", other);
        idleUntil(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, data(a).size());
    }
}
