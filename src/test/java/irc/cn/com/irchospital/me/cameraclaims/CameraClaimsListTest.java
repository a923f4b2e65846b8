/*
 * Tests the photo-claims list screen and the start of a new claim. tab picks one of the screen's
 * CameraClaimsFragment instances by index, list and claims read that tab's recycler view and data,
 * and applyWithFirstPolicy opens and confirms the policy sheet from the first tab. The tests check
 * the message badge, paging, the status and date filters, and which detail screen a claim opens.
 * They also check that a failed audit keeps its latest opinion after an edit round trip and lists
 * the full history, and that a policy without online claims shows a message and starts nothing.
 */
package irc.cn.com.irchospital.me.cameraclaims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.me.cameraclaims.bottomdialog.AuditOpinionBottomDialog;
import irc.cn.com.irchospital.me.cameraclaims.detail.ClaimsDetailActivity;
import irc.cn.com.irchospital.me.cameraclaims.detail.EditClaimsDetailActivity;
import irc.cn.com.irchospital.me.cameraclaims.detail.auditOpinion.AuditResultBean;
import irc.cn.com.irchospital.me.cameraclaims.fill.FillClaimsBean;
import irc.cn.com.irchospital.me.cameraclaims.fill.FillClaimsInfoActivity;

/** 拍照理赔 list (seeded claims of 张三) and the policy check before a new claim. */
public class CameraClaimsListTest extends ClaimsTestBase {

    static CameraClaimsFragment tab(CameraClaimsActivity a, int i) {
        // The index counts only CameraClaimsFragment instances, in fragment manager order, so
        // other fragments do not shift it, and an index past the end throws.
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraClaimsFragment) tabs.add(f);
        }
        return (CameraClaimsFragment) tabs.get(i);
    }

    static RecyclerView list(CameraClaimsActivity a, int i) {
        // The tab's view must already exist.
        return tab(a, i).getView().findViewById(R.id.rv_camera_claims);
    }

    static List<CameraClaimsBean> claims(RecyclerView rv) {
        return data(rv);
    }

    /** 立即申请 -> the policy sheet -> 确定. */
    static void applyWithFirstPolicy(CameraClaimsActivity a) {
        CameraClaimsFragment t = tab(a, 0);
        t.getView().findViewById(R.id.btn_apply).performClick();
        // The sheet is a child fragment tagged addd, and the wait needs both it and its view
        // because the button is looked up there.
        idleUntil(() -> t.getChildFragmentManager().findFragmentByTag("addd") != null
                && t.getChildFragmentManager().findFragmentByTag("addd").getView() != null);
        t.getChildFragmentManager().findFragmentByTag("addd").getView()
                .findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void listPagesFiltersAndOpensEachClaimByStatus() {
        loginSeedUser();
        CameraClaimsActivity a = start(CameraClaimsActivity.class, null);
        TextView badge = a.findViewById(R.id.tv_msg_num);
        // The badge turns visible once the count loads, and for the seeded user that count is 4.
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("4", badge.getText().toString());
        RecyclerView rv = list(a, 0);
        // The first page holds 10 claims, and scrolling to position 10 loads 2 more for 12, with
        // PC202501100012 first.
        idleUntil(() -> data(rv).size() == 10);
        rv.scrollToPosition(10);
        idleUntil(() -> data(rv).size() == 12);
        assertEquals("PC202501100012", claims(rv).get(0).getLogId());

        View tab = tab(a, 0).getView();
        // Opens the status filter, picks the category at position 5 and submits, leaving 2 claims,
        // the second with status 10.
        tab.findViewById(R.id.ll_condition2).performClick();
        clickRow(tab.findViewById(R.id.rv_category), 5);
        tab.findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> data(rv).size() == 2 && claims(rv).get(1).getStatus() == 10);
        // The date fields are set directly before confirming, which leaves one claim in the first
        // half of 2024.
        tab.findViewById(R.id.ll_condition1).performClick();
        ((TextView) a.findViewById(R.id.rb_start_time)).setText("2024-01-01");
        ((TextView) a.findViewById(R.id.rb_end_time)).setText("2024-06-30");
        a.findViewById(R.id.btn_ok).performClick();
        idleUntil(() -> data(rv).size() == 1);
        assertEquals("PC202401080001", claims(rv).get(0).getLogId());
        clickRow(rv, 0);
        // This claim opens ClaimsDetailActivity.
        assertEquals(ClaimsDetailActivity.class.getName(), next(a).getComponent().getClassName());

        // tv_2 switches to the second tab, whose 4 claims include a third with status 4 that opens
        // EditClaimsDetailActivity.
        a.findViewById(R.id.tv_2).performClick();
        RecyclerView todo = list(a, 1);
        idleUntil(() -> data(todo).size() == 4);
        assertEquals(4, claims(todo).get(2).getStatus());
        clickRow(todo, 2);
        assertEquals(EditClaimsDetailActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void failedAuditShowsTheLatestOpinionAfterEditsAndTheHistory() {
        loginSeedUser();
        CameraClaimsActivity a = start(CameraClaimsActivity.class, null);
        a.findViewById(R.id.tv_2).performClick();
        RecyclerView todo = list(a, 1);
        idleUntil(() -> data(todo).size() == 4);
        clickRow(todo, 2);
        EditClaimsDetailActivity e = start(EditClaimsDetailActivity.class, next(a));
        TextView opinion = e.findViewById(R.id.tv_audit_opinion_value);
        String latest = "发票照片模糊，请重新拍摄上传清晰的发票照片";
        // endsWith leaves room for a label before the latest audit note.
        assertEquals(true, opinion.getText().toString().endsWith(latest));

        e.findViewById(R.id.tv_edit_info).performClick();
        Intent edit = next(e);
        FillClaimsInfoActivity f = start(FillClaimsInfoActivity.class, edit);
        List<FillClaimsBean> rows = data(f.findViewById(R.id.rv_fill_info));
        // The fill screen is ready once it has 8 rows and row 4 shows 已验证.
        idleUntil(() -> rows.size() == 8 && "已验证".equals(rows.get(4).getDetail()));
        f.findViewById(R.id.btn_upload_picture).performClick();
        // Uploading from the fill screen and handing its result back must leave the opinion text
        // unchanged.
        handBack(e, edit, f);
        assertEquals(true, opinion.getText().toString().endsWith(latest));

        e.findViewById(R.id.tv_audit_opinion_history).performClick();
        // The history sheet lists 3 notes, with the latest one last.
        RecyclerView history = shown(e, AuditOpinionBottomDialog.class).getView().findViewById(R.id.rv_list);
        List<AuditResultBean> notes = data(history);
        assertEquals(3, notes.size());
        assertEquals(latest, notes.get(2).getNote());
    }

    @Test
    public void policyWithoutOnlineClaimsShowsTheInsurersMessage() {
        freshUser("王五", "110101198505051230");
        CameraClaimsActivity a = start(CameraClaimsActivity.class, null);
        applyWithFirstPolicy(a);
        String msg = "该保单暂未开通线上拍照理赔，请联系保险公司客服办理";
        // The insurer's message is waited for in the latest dialog, and afterwards no screen may
        // have been started.
        idleUntil(() -> latestDialog() != null && findByText(latestDialog().getWindow().getDecorView(), msg) != null);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
