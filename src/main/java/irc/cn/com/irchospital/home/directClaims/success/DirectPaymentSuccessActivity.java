/*
 * Shows the result of a completed direct payment from a DirectPaymentSuccessBean passed in the
 * Intent under the key paymentSuccessBean. The BaseActivity2 hooks set the layout, bind the views
 * and then fill them, and initData writes to views that initView found. Two buttons either finish
 * this screen or go back to MainActivityNew with type set to shop.
 */
package irc.cn.com.irchospital.home.directClaims.success;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.main.MainActivityNew;

public class DirectPaymentSuccessActivity extends BaseActivity2 implements View.OnClickListener{

    private TextView tvPrice;
    private TextView tvPrice1;
    private TextView tvPolicyNumber;
    private TextView tvPolicyCompany;
    private TextView tvStoreName;

    private LinearLayout llPoints;
    private TextView tvPoints;
    private TextView tvMsg;
    private DirectPaymentSuccessBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .transparentStatusBar()
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_direct_payment_success);
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.tv_finish).setOnClickListener(this);
        findViewById(R.id.tv_goto_shop).setOnClickListener(this);
        llPoints = findViewById(R.id.ll_points);
        tvPrice = findViewById(R.id.tv_price);
        tvPrice1 = findViewById(R.id.tv_price_1);
        tvPolicyNumber = findViewById(R.id.tv_policy_number);
        tvPolicyCompany = findViewById(R.id.tv_policy_company);
        tvStoreName = findViewById(R.id.tv_store_name);
        tvPoints = findViewById(R.id.tv_points);
        tvMsg = findViewById(R.id.tv_message);
    }

    @Override
    protected void initData() {
        super.initData();
        // If the extra is missing, every view keeps its layout default and the points row keeps
        // its layout visibility.
        bean = getIntent().getParcelableExtra("paymentSuccessBean");
        if (bean != null){
            tvPrice.setText(bean.getPayPrice());
            tvPrice1.setText("¥"+bean.getPayPrice());
            tvStoreName.setText(bean.getStoreName());
            tvPolicyCompany.setText(bean.getPolicyName());
            // Only the last four characters of the policy id are shown, so 12345678 becomes
            // (5678). An id of four or fewer characters is shown whole, and a null id shows as
            // (null).
            if (bean.getSingleId() != null && bean.getSingleId().length() > 4){
                tvPolicyNumber.setText("("+bean.getSingleId().substring(bean.getSingleId().length() - 4)+")");
            }else {
                tvPolicyNumber.setText("("+bean.getSingleId()+")");
            }
            // isPoints works as a flag: 1 shows the points row with the points and the message,
            // and any other value hides the row.
            if (bean.getIsPoints() == 1){
                llPoints.setVisibility(View.VISIBLE);
                // Appending an empty string turns the int into text; TextView.setText(int) would
                // treat it as a resource id.
                tvPoints.setText(bean.getPoints()+"");
                tvMsg.setText(bean.getMessage());
            }else {
                llPoints.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_finish){
            finish();
        }else if (v.getId() == R.id.tv_goto_shop){
            Intent intent = new Intent(this, MainActivityNew.class);
            intent.putExtra("type","shop");
            // CLEAR_TOP closes the activities above an existing MainActivityNew. SINGLE_TOP then
            // hands this Intent to that instance instead of creating a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
