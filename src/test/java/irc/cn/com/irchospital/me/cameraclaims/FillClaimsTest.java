/*
 * Drives the claim form, FillClaimsInfoActivity, through the stub server, using ClaimsTestBase's
 * steps to move between screens. The helpers open the form, choose a patient, upload both ID sides
 * through the bottom dialog, and answer H5 rows through HomeDetailActivity's bridge methods. Each
 * helper hands the callee's result back to the form. Row indexes depend on how many rows the form
 * shows: 9 before a family member is chosen, and 15 after, as the first test asserts. The first
 * test walks from the policy list to a submitted claim; the others check an expired ID, an account
 * with no real name, and editing a family member's claim.
 */
package irc.cn.com.irchospital.me.cameraclaims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.home.directClaims.bean.UserInsurancePolicyBean;
import irc.cn.com.irchospital.me.bankcard.ManageBankCardActivity;
import irc.cn.com.irchospital.me.cameraclaims.bottomdialog.UploadIdPhotoBottomDialog;
import irc.cn.com.irchospital.me.cameraclaims.camera.IrcCameraActivity;
import irc.cn.com.irchospital.me.cameraclaims.camera.PicturePreviewActivity;
import irc.cn.com.irchospital.me.cameraclaims.detail.EditClaimsDetailActivity;
import irc.cn.com.irchospital.me.cameraclaims.fill.FillClaimsBean;
import irc.cn.com.irchospital.me.cameraclaims.fill.FillClaimsInfoActivity;
import irc.cn.com.irchospital.me.cameraclaims.insurancePolicy.ChooseInsurancePolicyActivity;
import irc.cn.com.irchospital.me.patient.PatientActivity;
import irc.cn.com.irchospital.me.patient.detail.PatientDetailActivity;
import stubserver.Store;

/** 填写理赔信息: the rows, the patient, ID photos, addresses, bank card and authorisation, then the camera. */
public class FillClaimsTest extends ClaimsTestBase {

    /**
     * Row positions used below are data indexes in this list; clickRow adds the adapter's header
     * count itself.
     */
    static List<FillClaimsBean> rows(FillClaimsInfoActivity f) {
        return data(f.findViewById(R.id.rv_fill_info));
    }

    /** 就诊人 -> PatientActivity -> the patient at index. */
    static void choosePatient(FillClaimsInfoActivity f, int index) {
        // Row 1 holds the patient; its detail becomes the chosen name, as the tests assert.
        clickRow(f.findViewById(R.id.rv_fill_info), 1);
        Intent request = next(f);
        PatientActivity p = start(PatientActivity.class, request);
        RecyclerView rv = p.findViewById(R.id.rv_patient);
        // The patient list loads asynchronously and the account holds three people, so clicking
        // before all three arrive would find no view holder. Index 1 gives 李梅 and index 2 gives
        // 张小宝.
        idleUntil(() -> data(rv).size() == 3);
        clickRow(rv, index);
        // PatientActivity has finished with its result by now; handBack delivers it to the form
        // under the original request.
        handBack(f, request, p);
    }

    /** Taps the 证件照片 row, picks both sides in the gallery and starts the recognition. */
    static void uploadIdPhotos(FillClaimsInfoActivity f, int row) throws Exception {
        clickRow(f.findViewById(R.id.rv_fill_info), row);
        UploadIdPhotoBottomDialog d = shown(f, UploadIdPhotoBottomDialog.class);
        // Both sides go through the gallery one after another. The file name includes the view id,
        // so the two sides get separate files.
        for (int side : new int[]{R.id.iv_license_1, R.id.iv_license_2}) {
            // Without this reset, PictureSelector's double-tap guard would swallow the second tap,
            // which comes within moments of the first.
            waitBeforeGallery();
            d.getView().findViewById(side).performClick();
            pick(jpeg("id-" + side + ".jpg"));
        }
        Button ok = d.getView().findViewById(R.id.btn_ok);
        // The form's row status changes only after recognition finishes, so callers wait for "已验证"
        // or "已过期" themselves.
        idleUntil(ok::isEnabled);
        ok.performClick();
    }

    /** Taps an H5 row (address / authorisation); the page answers through its JS bridge. */
    static void h5Row(FillClaimsInfoActivity f, int row, boolean address, String json) {
        clickRow(f.findViewById(R.id.rv_fill_info), row);
        Intent request = next(f);
        HomeDetailActivity h = start(HomeDetailActivity.class, request);
        // Address rows answer through chooseAddress and the authorisation row through signature;
        // both take a JSON object with a content field.
        if (address) h.chooseAddress(json); else h.signature(json);
        // The page finishes after the bridge call. Handing back before that would carry no result
        // code or intent.
        idleUntil(h::isFinishing);
        handBack(f, request, h);
    }

    /** CameraClaimsActivity's 立即申请 with the user's photo-claim policy -> the claim form. */
    static FillClaimsInfoActivity newForm() {
        CameraClaimsActivity a = start(CameraClaimsActivity.class, null);
        CameraClaimsListTest.applyWithFirstPolicy(a);
        FillClaimsInfoActivity f = start(FillClaimsInfoActivity.class, next(a));
        // The form is ready only once its 9 initial rows exist; reading rows earlier would see an
        // empty list.
        idleUntil(() -> rows(f).size() == 9);
        return f;
    }

    @Test
    public void claimBegunFromThePolicyListFillsEveryRowThenIsSubmittedWithTheCameraPhotos() throws Exception {
        Store.User u = freshUser("张三", "110101199001011237");
        // his bound card (bank cards per insurance-side uid, as the bank-card routes keep them)
        server.store.<Map<String, List<JsonObject>>>area("bankCards", ConcurrentHashMap::new).put(String.valueOf(u.claimUid),
                new CopyOnWriteArrayList<>(Arrays.asList(JsonParser.parseString("{bankCardId:'BC-T1',bankCard:'6222020200199887766',bankName:'招商银行'}").getAsJsonObject())));
        // the list gives the policy by its id alone (no single policy): the form shows its company
        ChooseInsurancePolicyActivity c = start(ChooseInsurancePolicyActivity.class, null);
        RecyclerView policies = c.findViewById(R.id.rv_insurance_policy);
        idleUntil(() -> data(policies).size() == 1);
        clickRow(policies, 0);
        FillClaimsInfoActivity f = start(FillClaimsInfoActivity.class, next(c));
        idleUntil(() -> rows(f).size() == 9);
        assertEquals("填写理赔信息", ((TextView) f.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // Row 0 shows the policy's company even though the list passed only the policy id.
        assertEquals("中国人民财产保险股份有限公司", rows(f).get(0).getDetail());
        assertEquals("张三(账号拥有者)", rows(f).get(1).getDetail());

        // Choosing a family member grows the form to 15 rows. Row 4 is the patient's ID, already
        // verified, and row 10 is the applicant's ID, still empty.
        choosePatient(f, 1);
        assertEquals(15, rows(f).size());
        assertEquals("李梅", rows(f).get(1).getDetail());
        assertEquals("已验证", rows(f).get(4).getDetail());
        assertEquals("", rows(f).get(10).getDetail());
        uploadIdPhotos(f, 10);
        idleUntil(() -> "已验证".equals(rows(f).get(10).getDetail()));
        // Rows 6 and 12 take addresses and row 14 the authorisation signature; the signature's
        // content is an image URL served by the test server on its own port.
        h5Row(f, 6, true, "{\"content\":\"北京市东城区示例路1号\",\"contentId\":\"A1\"}");
        h5Row(f, 12, true, "{\"content\":\"北京市东城区示例路1号\",\"contentId\":\"A1\"}");
        h5Row(f, 14, false, "{\"content\":\"http://127.0.0.1:" + server.getPort() + "/files/sign.png\"}");
        clickRow(f.findViewById(R.id.rv_fill_info), 13);
        Intent request = next(f);
        ManageBankCardActivity m = start(ManageBankCardActivity.class, request);
        RecyclerView cards = m.findViewById(R.id.rv_bank_card);
        idleUntil(() -> data(cards).size() == 1);
        clickRow(cards, 0);
        handBack(f, request, m);
        // The card row shows the bank name and the card number's last four digits:
        // 6222020200199887766 gives "招商银行(7766)".
        assertEquals("招商银行(7766)", rows(f).get(13).getDetail());

        // Camera permission is granted first, so the upload button goes on to its confirmation
        // dialog and then the camera.
        shadowOf(f.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        f.findViewById(R.id.btn_upload_picture).performClick();
        clickInDialog("确定");
        Intent camera = next(f);
        assertEquals(IrcCameraActivity.class.getName(), camera.getComponent().getClassName());
        // The bean the camera receives carries the policy uid, the applicant's insurance-side uid
        // and the chosen card id.
        CameraClaimsBean claim = camera.getParcelableExtra("claimsBean");
        assertEquals("20011", claim.getUid());
        assertEquals(String.valueOf(u.claimUid), claim.getAppyUid());
        assertEquals("BC-T1", claim.getBankCardId());
        // The camera's answer is simulated here: two test-made JPEGs returned as the user's
        // photos.
        claim.setUserImg(new ArrayList<>(Arrays.asList(jpeg("p1.jpg"), jpeg("p2.jpg"))));
        shadowOf(f).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("claimsBean", claim));
        Intent preview = next(f);
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, ((CameraClaimsBean) preview.getParcelableExtra("claimsBean")).getUserImg().size());

        // the server takes the claim by its policy id
        PicturePreviewActivity p = start(PicturePreviewActivity.class, preview);
        p.findViewById(R.id.btn_ok).performClick();
        EditClaimsDetailActivity e = start(EditClaimsDetailActivity.class, next(p));
        // The detail screen loads the claim from the server, so the test waits for the status to
        // end in "待提交" before submitting.
        idleUntil(() -> ClaimPhotosTest.text(e, R.id.tv_claim_status).endsWith("待提交"));
        e.findViewById(R.id.btn_submit).performClick();
        clickInDialog("确认并提交");
        // After confirmation the app opens the success page, whose URL ends with the path and
        // point value asserted here.
        assertTrue(next(e).getStringExtra("url").endsWith("/claimSuccess?point=20"));
    }

    @Test
    public void expiredIdIsMarkedAndStopsTheClaim() throws Exception {
        freshUser("张三", "110101199001011237");
        FillClaimsInfoActivity f = newForm();
        // Index 2 is 张小宝, and the form keeps 9 rows, so that patient's ID-photo row is at index 4.
        choosePatient(f, 2);
        assertEquals("张小宝", rows(f).get(1).getDetail());
        uploadIdPhotos(f, 4);
        idleUntil(() -> "已过期".equals(rows(f).get(4).getDetail()));
        f.findViewById(R.id.btn_upload_picture).performClick();
        // An expired ID blocks the upload button with a toast, and no camera is started.
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());

        // The patient detail also shows "已过期", so the recognition result was stored on the server
        // rather than only in the form.
        PatientActivity p = start(PatientActivity.class, null);
        RecyclerView rv = p.findViewById(R.id.rv_patient);
        idleUntil(() -> data(rv).size() == 3);
        clickRow(rv, 2);
        PatientDetailActivity d = start(PatientDetailActivity.class, next(p));
        assertEquals("已过期", ((TextView) d.findViewById(R.id.tv_certificate_status)).getText().toString());
    }

    @Test
    public void formWithoutTheAccountOwnerStaysOnTheScreen() {
        // This account has no name or ID number, so the form shows the real-name toast and loads
        // no rows.
        loginFresh(newPhone(), "", "");
        UserInsurancePolicyBean policy = new UserInsurancePolicyBean();
        policy.setPolicyId("P-RB-2023-003");
        policy.setInsuranceCompany("中国人民财产保险股份有限公司");
        FillClaimsInfoActivity f = start(FillClaimsInfoActivity.class, new Intent()
                .putExtra("title", "填写理赔信息").putExtra("userInsurancePolicyBean", policy));
        idleUntil(() -> "请先完成实名认证".equals(ShadowToast.getTextOfLatestToast()));
        f.findViewById(R.id.btn_upload_picture).performClick();
        assertEquals(0, rows(f).size());
        // Tapping upload on the empty form starts nothing.
        assertNull(shadowOf(f).getNextStartedActivity());
    }

    @Test
    public void editedClaimForAFamilyMemberShowsTheApplicantsOwnIdPhotos() throws Exception {
        Store.User u = freshUser("张三", "110101199001011237");
        CameraClaimsBean c = ClaimPhotosTest.cameraResult(u, jpeg("e.jpg"));
        c.setUid("20011");
        c.setClaimName("李梅");
        c.setClaimIdCard("110101199203035628");
        c.setAppyUid(String.valueOf(u.claimUid));
        c.setUserName("张三");
        c.setIdentityType("居民身份证");
        c.setIdCard(u.idCard);
        c.setPhone(u.phone);
        c.setAddress("北京市东城区示例路1号");
        // The bean is built by hand as an existing claim for 李梅 applied for by 张三, with status 14,
        // and is opened for editing.
        c.setStatus(14);
        EditClaimsDetailActivity e = start(EditClaimsDetailActivity.class, new Intent().putExtra("claimsBean", c));
        e.findViewById(R.id.tv_edit_info).performClick();
        Intent edit = next(e);
        // Watching /getUserRelatedInfo begins before the form starts, and rows are read only after
        // idPhotos.applied(2) returns.
        Answers idPhotos = answers("/getUserRelatedInfo");
        FillClaimsInfoActivity f = start(FillClaimsInfoActivity.class, edit);
        idPhotos.applied(2);
        assertEquals("已验证", rows(f).get(4).getDetail());
        // The patient's row 4 is verified, but the applicant's row 10 is empty. Submitting
        // therefore asks specifically for the applicant's ID photo.
        assertEquals("", rows(f).get(10).getDetail());
        f.findViewById(R.id.btn_upload_picture).performClick();
        assertEquals("请上传申请人身份证照片", ShadowToast.getTextOfLatestToast());
    }
}
