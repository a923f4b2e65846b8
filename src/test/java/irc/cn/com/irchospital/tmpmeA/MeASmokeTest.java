package irc.cn.com.irchospital.tmpmeA;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.me.bankcard.ManageBankCardActivity;
import irc.cn.com.irchospital.me.bankcard.detail.BankCardDetailActivity;
import irc.cn.com.irchospital.me.bankcard.search.SearchBankCardActivity;
import irc.cn.com.irchospital.me.bankcard.add.photo.AddBankCardPhotoActivity;
import irc.cn.com.irchospital.me.bankcard.bean.BankCardBean;
import irc.cn.com.irchospital.me.cameraclaims.CameraClaimsActivity;
import irc.cn.com.irchospital.me.cameraclaims.CameraClaimsBean;
import irc.cn.com.irchospital.me.cameraclaims.camera.IrcCameraActivity;
import irc.cn.com.irchospital.me.cameraclaims.camera.PicturePreviewActivity;
import irc.cn.com.irchospital.me.cameraclaims.adjustment.ReorderPicturesActivity;
import irc.cn.com.irchospital.me.cameraclaims.detail.ClaimsDetailActivity;
import irc.cn.com.irchospital.me.cameraclaims.detail.EditClaimsDetailActivity;
import irc.cn.com.irchospital.me.cameraclaims.fill.FillClaimsInfoActivity;
import irc.cn.com.irchospital.me.cameraclaims.insurancePolicy.ChooseInsurancePolicyActivity;
import irc.cn.com.irchospital.me.patient.PatientActivity;
import irc.cn.com.irchospital.me.patient.PatientBean;
import irc.cn.com.irchospital.me.patient.detail.PatientDetailActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MeASmokeTest {

    @Test
    public void layoutsInflate() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        int[] ids = {R.layout.activity_add_bank_card_photo, R.layout.activity_bank_card_detail, R.layout.item_bank_card_detail,
                R.layout.activity_search_bank_card, R.layout.item_bank_card_4, R.layout.activity_camera_claims,
                R.layout.fragment_camera_claims, R.layout.item_camera_claims, R.layout.pickview_cus_choose_time,
                R.layout.item_guide_choose_conditions_other, R.layout.activity_fill_claims_info, R.layout.item_claims_fill_info,
                R.layout.item_claims_fill_img, R.layout.activity_picture_preview, R.layout.item_handle_photo,
                R.layout.activity_reorder_pictures, R.layout.item_adustment_pic, R.layout.activity_claims_detail,
                R.layout.activity_edit_claims_detail, R.layout.header_claims_detail, R.layout.header_edit_claims_detail,
                R.layout.item_audit_opinion_top, R.layout.item_audit_opinion_middle, R.layout.item_audit_opinion_bottom,
                R.layout.bottom_sheet_audit_opinion, R.layout.bottom_sheet_upload_id_photo, R.layout.activity_choose_insurance_policy,
                R.layout.item_insurance_policy, R.layout.activity_patient, R.layout.item_patient, R.layout.activity_patient_detail,
                R.layout.activity_manage_bank_card, R.layout.item_bank_card, R.layout.activity_irc_camera};
        for (int id : ids) {
            View v = LayoutInflater.from(a).inflate(id, new FrameLayout(a), false);
            assertNotNull(v);
        }
    }

    private void launch(Class<? extends Activity> c, Intent i) {
        i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), c);
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, i).setup();
        assertNotNull(ctl.get());
        ctl.pause().stop().destroy();
    }

    @Test
    public void activitiesStart() {
        CameraClaimsBean claims = new CameraClaimsBean();
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add("/tmp/a.jpg");
        claims.setUserImg(imgs);
        claims.setStatus(14);
        BankCardBean card = new BankCardBean();
        card.setBankCard("6222000011112222");
        card.setBankName("工商银行");
        launch(ManageBankCardActivity.class, new Intent().putExtra("from", "FillClaimsInfoActivity"));
        launch(BankCardDetailActivity.class, new Intent().putExtra("bankCardBean", card));
        launch(SearchBankCardActivity.class, new Intent());
        launch(AddBankCardPhotoActivity.class, new Intent().putExtra("bankCardBean", card));
        launch(CameraClaimsActivity.class, new Intent());
        launch(IrcCameraActivity.class, new Intent().putExtra("claimsBean", claims));
        launch(IrcCameraActivity.class, new Intent().putExtra("mode", "single").putExtra("index", 0));
        launch(PicturePreviewActivity.class, new Intent().putExtra("claimsBean", claims));
        launch(ReorderPicturesActivity.class, new Intent().putStringArrayListExtra("picPaths", imgs));
        launch(ClaimsDetailActivity.class, new Intent().putExtra("claimsBean", claims));
        launch(EditClaimsDetailActivity.class, new Intent().putExtra("claimsBean", claims));
        launch(FillClaimsInfoActivity.class, new Intent().putExtra("title", "填写理赔信息"));
        launch(ChooseInsurancePolicyActivity.class, new Intent());
        launch(PatientActivity.class, new Intent());
        launch(PatientDetailActivity.class, new Intent().putExtra("patient", new PatientBean()));
    }

    @Test
    public void cameraDoneReturnsOldPlusNew() {
        CameraClaimsBean claims = new CameraClaimsBean();
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add("/tmp/a.jpg");
        claims.setUserImg(imgs);
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), IrcCameraActivity.class).putExtra("claimsBean", claims);
        IrcCameraActivity act = Robolectric.buildActivity(IrcCameraActivity.class, i).setup().get();
        act.findViewById(R.id.tv_done).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(act).getResultCode());
        CameraClaimsBean back = Shadows.shadowOf(act).getResultIntent().getParcelableExtra("claimsBean");
        assertEquals(1, back.getUserImg().size());
    }
}
