/*
 * Collects a phone number and asks GetVCodePresenter for a login code, then passes the number to
 * the code-entry screen. The presenter reports back through getVeriCodeResult and the loading
 * hooks. A TextWatcher keeps the clear icon and the request button in step with the phone field.
 * The saved phone, the agreement check and the format check all run before any request. type and
 * the calling activity decide whether the next screen is chained for a result.
 */
package irc.cn.com.irchospital.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.h5.BaseWebViewActivity;
import irc.cn.com.irchospital.common.utils.InputCheckUtil;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.login.view.LoginViewNew;
import irc.cn.com.irchospital.register.vericode.GetVCodePresenter;
import irc.cn.com.irchospital.register.vericode.GetVCodeView;

/**
 * 验证码登录界面（默认登录页）：输入手机号获取验证码后进入InputVcodeActivity输入验证码登录。
 * extra type=1 表示登录失效后重新登录：以startActivityForResult打开时，InputVcodeActivity也以startActivityForResult打开，
 * 验证码登录成功后它以RESULT_OK关闭，本页随即以RESULT_OK关闭。
 */
public class QuickLoginActivity extends BaseActivity2 implements View.OnClickListener, GetVCodeView, LoginViewNew {
    private EditText etPhone;
    private ImageView ivClear;
    private Button btnGetVCode;
    private CheckBox cbAgreement;
    private GetVCodePresenter presenter;
    /**
     * Read once in initView; 1 means re-login, and 0 is the default when the extra is absent.
     */
    private int type;
    /**
     * Request code for InputVcodeActivity, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_LOGIN = 1;

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .statusBarColor(R.color.appBgColor)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_quick_login);
    }

    @Override
    protected void initView() {
        super.initView();
        type = getIntent().getIntExtra("type", 0);
        etPhone = findViewById(R.id.et_phone);
        ivClear = findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(this);
        btnGetVCode = findViewById(R.id.btn_get_veri_code);
        btnGetVCode.setOnClickListener(this);
        // Off at start; afterTextChanged turns it on once the field holds any text.
        btnGetVCode.setEnabled(false);
        etPhone.addTextChangedListener(phoneTextWatcher);
        cbAgreement = findViewById(R.id.cb_agreement);
        findViewById(R.id.tv_service_terms).setOnClickListener(this);
        findViewById(R.id.tv_privacy_agreement).setOnClickListener(this);
        findViewById(R.id.tv_pwd_login).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        presenter = new GetVCodePresenter(this);
        // Prefills the phone saved under loginPhone; an empty or null value leaves the field
        // blank.
        String phone = SPUtil.getString(this, "loginPhone", "");
        if (phone != null && phone.length() > 0) {
            etPhone.setText(phone);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //重新登录：InputVcodeActivity验证码登录成功
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            // loginSuccess ignores its argument, sets RESULT_OK and closes, which passes success
            // back to whoever opened this screen.
            loginSuccess(type);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_clear) {
            etPhone.setText("");
        } else if (v.getId() == R.id.btn_get_veri_code) {
            // The agreement is checked before the phone format, so an unticked box shows the toast
            // even for a bad number.
            if (cbAgreement.isChecked()) {
                if (InputCheckUtil.getInstance().phoneCheck(this, etPhone.getText().toString())) {
                    // 1 is the code type this screen sends for login; RegisterOrForgetPwdActivity
                    // uses 2 and 5.
                    presenter.getVCode(1, etPhone.getText().toString());
                }
            } else {
                ToastUtil.showLong(getApplicationContext(), "请勾选我已阅读并同意《服务条款》《隐私协议》");
            }
        } else if (v.getId() == R.id.tv_service_terms) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("url", "https://www.sample-health.example/guide.html");
            intent.putExtra("title", "服务条款");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_privacy_agreement) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("url", "https://www.sample-health.example/privacy.html");
            intent.putExtra("title", "隐私协议");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_pwd_login) {
            // Switches to password login and closes this screen so the two do not stack.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Runs on every edit: an empty field hides the clear icon and disables the request button, and
     * any text shows and enables both.
     */
    private final TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            ivClear.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            btnGetVCode.setEnabled(editable.length() > 0);
        }
    };

    @Override
    public void getVeriCodeResult(boolean isSuccess, String msg) {
        if (isSuccess) {
            getVeriCodeSuccess();
        } else {
            getVeriCodeFail(msg);
        }
    }

    @Override
    public void getVeriCodeSuccess() {
        ToastUtil.showShort(getApplicationContext(), "验证码已经发送，请稍等...");
        Intent intent = new Intent(this, InputVcodeActivity.class);
        // The phone text is read at callback time, so InputVcodeActivity receives any edits made
        // while the request was pending.
        intent.putExtra("phone", etPhone.getText().toString());
        // getCallingActivity is null unless this screen was opened with startActivityForResult, so
        // type 1 alone is not enough to chain the result back.
        if (type == 1 && getCallingActivity() != null) {
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void getVeriCodeFail(String msg) {
        ToastUtil.showShort(this, msg);
    }

    @Override
    public void loginSuccess(int type) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void loginFail(String msg) {
        ToastUtil.showShort(getApplicationContext(), msg);
    }

    @Override
    public void showLoading(String msg) {
        // The msg argument is ignored; the fixed code-request text is always shown.
        showProgressDialog("正在获取验证码，请稍后...");
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }
}
