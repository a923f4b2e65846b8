/*
 * Follows claim photos from the camera's result to a submitted and then withdrawn claim. The
 * preview deletes one of three photos, the reorder screen swaps two, and the camera adds one. The
 * edit screen then submits the draft, which starts a points page and the claims list. cameraResult
 * builds the claim bean the preview and edit screens receive, from fixed claim fields plus the
 * user's uid, phone and photo paths. Other tests check that the camera preview keeps the ratio it
 * is given and that abandoning a draft works once and is refused the second time.
 */
package irc.cn.com.irchospital.me.cameraclaims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.me.cameraclaims.adjustment.PicAdapter;
import irc.cn.com.irchospital.me.cameraclaims.adjustment.ReorderPicturesActivity;
import irc.cn.com.irchospital.me.cameraclaims.camera.AutoFitTextureView;
import irc.cn.com.irchospital.me.cameraclaims.camera.IrcCameraActivity;
import irc.cn.com.irchospital.me.cameraclaims.camera.PicturePreviewActivity;
import irc.cn.com.irchospital.me.cameraclaims.detail.ClaimsDetailActivity;
import irc.cn.com.irchospital.me.cameraclaims.detail.EditClaimsDetailActivity;
import stubserver.Store;

/** The camera's photos through preview, reorder, upload, draft, submission, withdrawal and abandonment. */
public class ClaimPhotosTest extends ClaimsTestBase {

    /** The claim FillClaimsInfoActivity gave the camera, back with the camera's photos (files the test made). */
    static CameraClaimsBean cameraResult(Store.User u, String... photos) {
        // Gson accepts the unquoted names and single quotes here, and the user's ID number is
        // spliced in beside status -1.
        CameraClaimsBean c = new Gson().fromJson("{insuranceCompany:'中国人民财产保险股份有限公司',singleId:'RB2023000300051142',"
                + "policyCode:'P-RB-2023-003',status:-1,source:'0',claimName:'张三',claimIdentityType:'居民身份证',claimIdCard:'"
                + u.idCard + "',claimAddress:'北京市东城区示例路1号',bankCardId:'BC-T2',bankName:'招商银行',bankCard:'6222020200199880000'}",
                CameraClaimsBean.class);
        // uid is the user's server claim uid as a string.
        c.setUid(String.valueOf(u.claimUid));
        c.setClaimPhone(u.phone);
        // A new ArrayList holds the photo paths in the given order.
        c.setUserImg(new ArrayList<>(Arrays.asList(photos)));
        return c;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void photosAreReviewedThenSavedSubmittedListedAndWithdrawn() throws Exception {
        Store.User u = freshUser("张三", "110101199001011237");
        String b = jpeg("b.jpg");
        String c = jpeg("c.jpg");
        PicturePreviewActivity p = start(PicturePreviewActivity.class,
                new Intent().putExtra("claimsBean", cameraResult(u, jpeg("a.jpg"), b, c)));
        // The count reads /3 for the three photos and drops to /2 once the first is deleted and
        // confirmed.
        assertEquals("/3", text(p, R.id.tv_image_count));
        ViewPager pager = p.findViewById(R.id.vp_image);
        pager.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        clickInDialog("确认");
        assertEquals("/2", text(p, R.id.tv_image_count));

        pager.getChildAt(0).findViewById(R.id.iv_adjustment_sequence).performClick();
        Intent reorder = next(p);
        ReorderPicturesActivity r = start(ReorderPicturesActivity.class, reorder);
        RecyclerView grid = r.findViewById(R.id.rv_pics);
        // Both of the first two grid cells must be bound before they can be dragged.
        idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        ((PicAdapter) grid.getAdapter()).onItemDragMoving(grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(1));
        // 继续添加: the camera gets the reordered list and hands it back with one more photo
        shadowOf(r).clickMenuItem(R.id.action_continue_add);
        // The camera intent carries the current order in picPaths, and the test appends d.jpg to
        // it as the camera's shot.
        Intent camera = next(r);
        assertEquals(IrcCameraActivity.class.getName(), camera.getComponent().getClassName());
        ArrayList<String> taken = new ArrayList<>(camera.getStringArrayListExtra("picPaths"));
        taken.add(jpeg("d.jpg"));
        CameraClaimsBean shot = new CameraClaimsBean();
        shot.setUserImg(taken);
        // Delivers RESULT_OK to the reorder screen with a claimsBean holding the longer list.
        shadowOf(r).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("claimsBean", shot));
        // Confirming the reorder hands three photos back to the preview.
        r.findViewById(R.id.btn_ok).performClick();
        handBack(p, reorder, r);
        assertEquals("/3", text(p, R.id.tv_image_count));

        p.findViewById(R.id.btn_ok).performClick();
        Intent edit = next(p);
        // With a deleted, the swap put c before b and the camera photo came last, so the list is
        // c, b, then d.
        assertEquals(Arrays.asList(c, b, taken.get(2)), ((CameraClaimsBean) edit.getParcelableExtra("claimsBean")).getUserImg());
        EditClaimsDetailActivity e = start(EditClaimsDetailActivity.class, edit);
        idleUntil(() -> text(e, R.id.tv_claim_status).endsWith("待提交"));
        // The draft shows 待提交, and its log id is the text after the 理赔单号： prefix.
        String logId = text(e, R.id.tv_order_number).substring("理赔单号：".length());
        e.findViewById(R.id.btn_submit).performClick();
        clickInDialog("确认并提交");
        // Submitting starts two screens in order, first a page whose url ends with
        // claimSuccess?point=20, then the claims list.
        Intent points = next(e);
        Intent home = next(e);
        assertTrue(points.getStringExtra("url").endsWith("/claimSuccess?point=20"));
        assertEquals(CameraClaimsActivity.class.getName(), home.getComponent().getClassName());

        CameraClaimsActivity list = start(CameraClaimsActivity.class, home);
        RecyclerView rv = CameraClaimsListTest.list(list, 0);
        idleUntil(() -> data(rv).size() == 1);
        CameraClaimsBean listed = CameraClaimsListTest.claims(rv).get(0);
        assertEquals(logId, listed.getLogId());
        // The listed claim has status 0 and 3 images.
        assertEquals(0, listed.getStatus());
        assertEquals(3, listed.getImgNum());
        clickRow(rv, 0);
        ClaimsDetailActivity d = start(ClaimsDetailActivity.class, next(list));
        // Withdrawing finishes the detail screen with a 撤回成功 toast, and a new list screen then
        // shows a badge of 1.
        d.findViewById(R.id.btn_cancel).performClick();
        clickInDialog("确定");
        idleUntil(d::isFinishing);
        assertEquals("撤回成功", ShadowToast.getTextOfLatestToast());
        CameraClaimsActivity again = start(CameraClaimsActivity.class, null);
        idleUntil(() -> again.findViewById(R.id.tv_msg_num).getVisibility() == View.VISIBLE);
        assertEquals("1", text(again, R.id.tv_msg_num));
    }

    @Test
    public void cameraPreviewKeepsThePreviewSizesRatio() throws Exception {
        IrcCameraActivity a = start(IrcCameraActivity.class, new Intent()
                .putStringArrayListExtra("picPaths", new ArrayList<>(Arrays.asList(jpeg("f.jpg")))));
        AutoFitTextureView preview = a.findViewById(R.id.texture_view);
        // as the camera code does for a 1920x1080 preview shown upright
        preview.setAspectRatio(1080, 1920);
        // The wait lets layout settle after the ratio request before sizes are read.
        idleUntil(() -> !preview.isLayoutRequested());
        // Width over height must stay 1080/1920 = 0.5625 within 0.01.
        assertEquals(1080f / 1920f, (float) preview.getWidth() / preview.getHeight(), 0.01f);
    }

    @Test
    public void draftIsAbandonedOnlyOnce() throws Exception {
        Store.User u = freshUser("张三", "110101199001011237");
        EditClaimsDetailActivity e = start(EditClaimsDetailActivity.class, new Intent()
                .putExtra("claimsBean", cameraResult(u, jpeg("d.jpg"))).putExtra("from", "PicturePreviewActivity"));
        idleUntil(() -> text(e, R.id.tv_claim_status).endsWith("待提交"));
        e.findViewById(R.id.btn_cancel).performClick();
        clickInDialog("确定");
        // Abandoning the draft starts the claims list, where it shows with status 13.
        CameraClaimsActivity list = start(CameraClaimsActivity.class, next(e));
        RecyclerView rv = CameraClaimsListTest.list(list, 0);
        idleUntil(() -> data(rv).size() == 1);
        assertEquals(13, CameraClaimsListTest.claims(rv).get(0).getStatus());

        // A second abandon from the same screen is refused with a toast.
        e.findViewById(R.id.btn_cancel).performClick();
        clickInDialog("确定");
        idleUntil(() -> "当前理赔状态不能进行此操作".equals(ShadowToast.getTextOfLatestToast()));
    }
}
