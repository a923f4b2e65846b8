/*
 * Runs the phone-and-password login screen. Text watchers on both fields toggle the clear and
 * show-password icons and enable the login button only while both fields are non-empty, and focus
 * changes recolour the divider under each field. A login tap needs the agreement box checked and
 * InputCheckUtil.loginCheck to pass. The phone and the MD5 hash of the password then go to
 * LoginPresenter, whose answer arrives in loginResult. initData fills in the phone saved under
 * "loginPhone" and builds the presenter, so it needs the views found in initView.
 */
package irc.cn.com.irchospital.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import irc.cn.com.irchospital.common.utils.MD5Util;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.login.presenter.LoginPresenter;
import irc.cn.com.irchospital.login.view.LoginView;
import irc.cn.com.irchospital.main.MainActivityNew;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 密码登录界面
 */
public class LoginActivity extends BaseActivity2 implements View.OnClickListener,View.OnFocusChangeListener, LoginView, EasyPermissions.PermissionCallbacks {
    private EditText etPhone,etPwd;
    private View vwDividerPhone,vwDividerPwd;
    private ImageView ivClear,ivShowPwd;
    /**
     * Whether the password is shown as plain text; starts false and flips on each tap of the eye
     * icon.
     */
    private boolean showPwd;
    private Button btnLogin;
    private LoginPresenter presenter;
    private CheckBox cbAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(false)
                .statusBarColor(R.color.appBgColor)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initData() {
        super.initData();
        // Pre-fills the last saved phone. setText fires phoneTextWatcher, which shows the clear
        // icon and leaves the button disabled while the password is still empty.
        String phone = SPUtil.getString(this, "loginPhone","");
        if (phone != null && phone.length() > 0){
            etPhone.setText(phone);
        }
        presenter = new LoginPresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();

        etPhone = findViewById(R.id.et_phone);
        etPwd = findViewById(R.id.et_pwd);
        vwDividerPhone = findViewById(R.id.vw_divider_phone);
        vwDividerPwd = findViewById(R.id.vw_divider_pwd);
        etPhone.setOnFocusChangeListener(this);
        etPwd.setOnFocusChangeListener(this);
        etPhone.addTextChangedListener(phoneTextWatcher);
        etPwd.addTextChangedListener(pwdTextWatcher);

        ivClear = findViewById(R.id.iv_clear);
        ivShowPwd = findViewById(R.id.iv_show_pwd);
        ivClear.setOnClickListener(this);
        ivShowPwd.setOnClickListener(this);

        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        findViewById(R.id.tv_privacy_agreement).setOnClickListener(this);
        findViewById(R.id.tv_service_terms).setOnClickListener(this);

        findViewById(R.id.tv_quick_login).setOnClickListener(this);

        cbAgreement = findViewById(R.id.cb_agreement);
    }

    @Override
    public void showLoading() {
        showProgressDialog("正在登录，请稍等...");
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    @Override
    public void loginResult(boolean result, String msg) {
        // Handles the result on the UI thread, whichever thread the presenter calls back from,
        // before touching views or starting activities.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(result){
                    //不保存明文密码，清掉以前保存的
                    SPUtil.putString(getApplicationContext(),"loginPwd","");
                    // Success clears the task, so back does not return to this screen.
                    Intent intent = new Intent(LoginActivity.this, MainActivityNew.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else {
                    ToastUtil.showShort(getApplicationContext(),msg);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Code 100 repeats the button's check and login once permission is granted; any other code
        // is ignored.
        if (requestCode == 100){
            if (InputCheckUtil.getInstance().loginCheck(this,etPhone.getText().toString(),etPwd.getText().toString())){
                presenter.login(1,etPhone.getText().toString(), MD5Util.MD5(etPwd.getText().toString()));
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.et_phone){
            // The divider under the focused field takes the highlight colour and goes back to the
            // plain one when focus leaves.
            vwDividerPhone.setBackgroundColor(hasFocus?Color.parseColor("#FFE6C0"):Color.parseColor("#F5f6f7"));
        }else if (view.getId() == R.id.et_pwd){
            vwDividerPwd.setBackgroundColor(hasFocus?Color.parseColor("#FFE6C0"):Color.parseColor("#F5f6f7"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_clear){
            etPhone.setText("");
        }else if (v.getId() == R.id.iv_show_pwd){
            showPwd = !showPwd;
            // HideReturnsTransformationMethod shows the characters as typed, while
            // PasswordTransformationMethod masks them.
            etPwd.setTransformationMethod(showPwd?  HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        }else if (v.getId() == R.id.btn_login){
            // The agreement must be ticked first; otherwise a long toast asks for it and nothing
            // is validated or sent.
            if(cbAgreement.isChecked()){
                if (InputCheckUtil.getInstance().loginCheck(this,etPhone.getText().toString(),etPwd.getText().toString())){
                    // Only the MD5 hash of the password goes to the presenter, with login type 1.
                    presenter.login(1,etPhone.getText().toString(), MD5Util.MD5(etPwd.getText().toString()));
                }
            }else {
                ToastUtil.showLong(getApplicationContext(),"请勾选我已阅读并同意《服务条款》《隐私协议》");
            }
        }else if(v.getId() == R.id.tv_service_terms){
            // Both agreement links open BaseWebViewActivity with a "url" and a "title" extra.
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("url","https://www.sample-health.example/guide.html");
            intent.putExtra("title","服务条款");
            startActivity(intent);
        }else if(v.getId() == R.id.tv_privacy_agreement){
            Intent intent = new Intent(this,BaseWebViewActivity.class);
            intent.putExtra("url","https://www.sample-health.example/privacy.html");
            intent.putExtra("title", "隐私协议");
            startActivity(intent);
        }else if(v.getId() == R.id.tv_quick_login){
            // Switches to code login and finishes this screen, so back does not return to it.
            startActivity(new Intent(this, QuickLoginActivity.class));
            finish();
        }
    }

    private final TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0){
                ivClear.setVisibility(View.VISIBLE);
            }else{
                ivClear.setVisibility(View.GONE);
            }
            // Both watchers call verifyInput after every change, so the button reflects the two
            // fields together.
            verifyInput();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private final TextWatcher pwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0){
                ivShowPwd.setVisibility(View.VISIBLE);
            }else{
                ivShowPwd.setVisibility(View.GONE);
            }
            verifyInput();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Enabled only when neither field is empty; for example, a filled phone with a cleared
     * password disables it.
     */
    private void verifyInput(){
        if (!TextUtils.isEmpty(etPhone.getText()) && !TextUtils.isEmpty(etPwd.getText())){
            btnLogin.setEnabled(true);
        }else {
            btnLogin.setEnabled(false);
        }
    }
}
