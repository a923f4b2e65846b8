/*
 * Collects a phone number and requests a verification code for either registration or password
 * reset, chosen by the "type" intent extra. initView wires the views and a text watcher that
 * enables the request button only while the field has text. The button validates the number
 * through InputCheckUtil and asks GetVCodePresenter for a code, which reports back through
 * getVeriCodeResult; on success RegisterOrForgetPwdActivity opens with the same type and phone. A
 * separate link opens a WeChat customer service chat when the installed WeChat supports it.
 */
package irc.cn.com.irchospital.register.vericode;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.utils.InputCheckUtil;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.login.forgetPwd.RegisterOrForgetPwdActivity;

public class GetVCodeActivity extends BaseActivity2 implements View.OnClickListener, GetVCodeView {

    private EditText etPhone;
    private ImageView ivClear;
    private Button btnGetVCode;
    /**
     * Any value other than exactly "register", including null, selects the forgot-password mode.
     */
    private String type;//type为“register”表示注册，否则为忘记密码
    /**
     * Keeps the clear icon and the request button in step with the field: non-empty shows the icon
     * and enables the button, empty hides and disables both. It reads ivClear and btnGetVCode, so
     * it is attached only after initView has found them.
     */
    private final TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() > 0) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            // Same condition as the length check above, read through the field's own text.
            if (TextUtils.isEmpty(etPhone.getText())) {
                btnGetVCode.setEnabled(false);
            } else {
                btnGetVCode.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private GetVCodePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is only used from button clicks, which can only arrive after onCreate
        // returns.
        presenter=new GetVCodePresenter(this);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_get_verifi_code);

    }

    @Override
    protected void initImmersionBar() {
        // Status bar uses the app background color with dark icons; keyboardEnable lets the layout
        // adjust when the keyboard opens.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .statusBarColor(R.color.appBgColor)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        type = getIntent().getStringExtra("type");
        findViewById(R.id.tv_customer_service).setOnClickListener(this);
        etPhone = findViewById(R.id.et_phone);
        ivClear = findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(this);
        btnGetVCode = findViewById(R.id.btn_get_veri_code);
        btnGetVCode.setOnClickListener(this);
        // Starts disabled; the watcher or a prefilled phone enables it.
        btnGetVCode.setEnabled(false);
        etPhone.addTextChangedListener(phoneTextWatcher);

        TextView tvTitle = findViewById(R.id.tv_title);
        if ("register".equals(type)) {
            tvTitle.setText("注册");
            String phone = getIntent().getStringExtra("phone");
            // A phone extra is prefilled only in register mode; the watcher is already attached,
            // so setText fires it and the explicit enable below repeats its effect.
            if(phone!=null&&phone.length()>0){
                etPhone.setText(phone);
                btnGetVCode.setEnabled(true);
            }
        } else {
            tvTitle.setText("忘记密码");
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_clear) {
            etPhone.setText("");
        }  else if (v.getId() == R.id.btn_get_veri_code) {
            // No request is sent unless phoneCheck accepts the number.
            if(InputCheckUtil.getInstance()
                    .phoneCheck(GetVCodeActivity.this, etPhone.getText().toString())){
                // Register mode sends type 2 and any other mode sends 5; the presenter puts this
                // value into the request body unchanged.
                if ("register".equals(type)) { //注册
                    presenter.getVCode(2,etPhone.getText().toString());
                }else { //忘记密码
                    presenter.getVCode(5,etPhone.getText().toString());
                }
            }
        }else if(v.getId()==R.id.tv_customer_service){
            wxCustomerService();
        }
    }

    @Override
    public void getVeriCodeResult(boolean isSuccess,String msg) {
        if(isSuccess){
            ToastUtil.showShort(getApplicationContext(),"验证码已经发送，请稍等...");
            Intent intent = new Intent(this, RegisterOrForgetPwdActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("phone", etPhone.getText().toString());
            startActivity(intent);
        }else {
            ToastUtil.showShort(this,msg);
        }
    }

    @Override
    public void showLoading(String msg) {
        // The msg argument is ignored; the dialog always shows this fixed text.
        showProgressDialog("正在获取验证码，请稍后...");
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    /**
     * 微信客服
     */
    public void wxCustomerService() {
        // A new API object is made on each tap; the chat is requested only when the installed
        // WeChat's supported API level reaches the customer service chat level, otherwise the tap
        // does nothing.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
        if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();

            // corpId and url together select which customer service account the chat opens.
            req.corpId = "WX_CORP_ID";//企业ID
            req.url = "https://work.weixin.qq.com/kfid/KF_ID";//客服URL

            api.sendReq(req);

        }
    }
}
