/*
 * Shows one patient's identity document: the type, number, validity period and expiry status come
 * from the PatientBean passed in the launching intent, and the back and front card images load
 * into two rounded thumbnails. setContentLayout inflates the layout that initView then queries, so
 * initView relies on it having run first. Tapping a thumbnail opens that side's full-size image in
 * ShowBigImageActivity, and the toolbar menu leads to the customer service help screen.
 */
package irc.cn.com.irchospital.me.patient.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.activity.ShowBigImageActivity;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.me.cameraclaims.CameraClaimsUtils;
import irc.cn.com.irchospital.me.help.CustomerServiceHelpActivity;
import irc.cn.com.irchospital.me.patient.PatientBean;

public class PatientDetailActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Read once in initView from the "patient" extra and may stay null, so both initView and
     * onClick check it before reading any field.
     */
    private PatientBean patient;

    private TextView tvCertificateType, tvCertificateNumber, tvCertificateValidityPeriod, tvCertificateStatus;
    private ImageView ivCertificate1, ivCertificate2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_patient_detail);

        initToolBar("就诊人详情");
    }

    @Override
    protected void initView() {
        super.initView();

        patient = getIntent().getParcelableExtra("patient");

        tvCertificateType = findViewById(R.id.tv_certificate_type);
        tvCertificateNumber = findViewById(R.id.tv_certificate_number);
        tvCertificateValidityPeriod = findViewById(R.id.tv_certificate_validity_period);
        tvCertificateStatus = findViewById(R.id.tv_certificate_status);

        ivCertificate1 = findViewById(R.id.iv_certificate_1);
        ivCertificate2 = findViewById(R.id.iv_certificate_2);

        // Listeners are attached before the null check below, so the thumbnails stay clickable
        // even with no patient, and onClick then returns without doing anything.
        ivCertificate1.setOnClickListener(this);
        ivCertificate2.setOnClickListener(this);

        if (patient == null) {
            return;
        }

        tvCertificateType.setText(patient.getIdentityType());
        tvCertificateNumber.setText(patient.getIdentityNo());

        // A result of 0 from verifyIDCardExpired is shown as expired (已过期), and any other value as
        // not expired (未过期).
        if (CameraClaimsUtils.verifyIDCardExpired(patient.getUserIdCard()) == 0) {
            tvCertificateStatus.setTextColor(Color.parseColor("#EA695E"));
            tvCertificateStatus.setText("已过期");
        } else {
            tvCertificateStatus.setTextColor(Color.parseColor("#65C554"));
            tvCertificateStatus.setText("未过期");
        }

        // Each URL keeps its initial value when the patient has no card or lacks that side, and is
        // still passed to Glide below.
        String backImgUrl = "";
        String frontImgUrl = "";

        // The validity period is read from the back side only, and without a back side it is not
        // set here.
        if (patient.getUserIdCard() != null && patient.getUserIdCard().getIdCardBack() != null) {
            tvCertificateValidityPeriod.setText(patient.getUserIdCard().getIdCardBack().getValidity());
            backImgUrl = patient.getUserIdCard().getIdCardBack().getImgUrl();
        }

        if (patient.getUserIdCard() != null && patient.getUserIdCard().getIdCardFront() != null) {
            frontImgUrl = patient.getUserIdCard().getIdCardFront().getImgUrl();
        }

        // Crops to fill the view first and then rounds the corners by 8 dp converted to pixels, so
        // the rounding applies to the cropped image.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(8)));

        // iv_certificate_1 holds the back side and iv_certificate_2 the front, and onClick uses
        // the same pairing.
        Glide.with(this).applyDefaultRequestOptions(options).load(backImgUrl).into(ivCertificate1);

        Glide.with(this).applyDefaultRequestOptions(options).load(frontImgUrl).into(ivCertificate2);

    }

    @Override
    public void onClick(View view) {
        // Each branch walks the same chain as initView and quits at the first null, including a
        // null URL, so the full-screen viewer only opens when there is a URL to show.
        if (view.getId() == R.id.iv_certificate_1) {
            if (patient == null
                    || patient.getUserIdCard() == null
                    || patient.getUserIdCard().getIdCardBack() == null
                    || patient.getUserIdCard().getIdCardBack().getImgUrl() == null) {
                return;
            }
            Intent intent = new Intent(this, ShowBigImageActivity.class);
            intent.putExtra("url", patient.getUserIdCard().getIdCardBack().getImgUrl());
            startActivity(intent);
        } else if (view.getId() == R.id.iv_certificate_2) {
            if (patient == null
                    || patient.getUserIdCard() == null
                    || patient.getUserIdCard().getIdCardFront() == null
                    || patient.getUserIdCard().getIdCardFront().getImgUrl() == null) {
                return;
            }
            Intent intent = new Intent(this, ShowBigImageActivity.class);
            intent.putExtra("url", patient.getUserIdCard().getIdCardFront().getImgUrl());
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_customer_service, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the customer service item is handled here, and every item, handled or not, is still
        // passed on to the superclass.
        if (item.getItemId() == R.id.action_customer_service) {
            Intent intent = new Intent(this, CustomerServiceHelpActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }
}
