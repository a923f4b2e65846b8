/*
 * Second step of sign-up and password reset. The page starts a resend countdown as soon as it
 * opens, then collects the code and a new password. timeHandler, time and tvGetVCode form a shared
 * countdown state that both initData and a successful resend restart. On submit, type picks
 * RegisterPresenter or ForgetPwdPresenter. Each success clears the task and starts a fresh one at
 * the main screen or the password-login screen.
 */
package irc.cn.com.irchospital.login.forgetPwd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.utils.InputCheckUtil;
import irc.cn.com.irchospital.common.utils.MD5Util;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.login.LoginActivity;
import irc.cn.com.irchospital.login.forgetPwd.presenter.ForgetPwdPresenter;
import irc.cn.com.irchospital.login.forgetPwd.view.ForgetPwdView;
import irc.cn.com.irchospital.main.MainActivityNew;
import irc.cn.com.irchospital.register.presenter.RegisterPresenter;
import irc.cn.com.irchospital.register.vericode.GetVCodePresenter;
import irc.cn.com.irchospital.register.vericode.GetVCodeView;
import irc.cn.com.irchospital.register.view.RegisterView;

/**
 * 注册 / 忘记密码：填写短信验证码和密码。extras: type（"register"为注册，否则为忘记密码）、phone
 */
public class RegisterOrForgetPwdActivity extends BaseActivity2 implements View.OnClickListener, RegisterView, ForgetPwdView, GetVCodeView {
    private EditText etVCode, etPwd;
    private TextView tvGetVCode;
    private boolean showPwd;
    private String type;
    private String phone;
    /**
     * Seconds left in the countdown; reset to 60 when it runs out, ready for the next start.
     */
    private int time = 60;
    private RegisterPresenter registerPresenter;
    private ForgetPwdPresenter forgetPwdPresenter;
    private GetVCodePresenter vCodePresenter;

    /**
     * Each message shows time and schedules the next one a second later. Starting from 60, the
     * button reads 60s, 59s and so on down to 0s. time is then -1, and the next message re-enables
     * the button with the resend text, so the wait lasts about 61 seconds.
     */
    private final Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (time < 0) {
                time = 60;
                tvGetVCode.setEnabled(true);
                tvGetVCode.setText("重新获取");
                tvGetVCode.setTextColor(Color.parseColor("#5694FF"));
            } else {
                tvGetVCode.setEnabled(false);
                tvGetVCode.setText(time + "s");
                tvGetVCode.setTextColor(Color.parseColor("#CCCCCC"));
                time--;
                timeHandler.sendEmptyMessageDelayed(1, 1000L);
            }
            // Returning false lets the Handler's own handleMessage run as well, and that method
            // does nothing here.
            return false;
        }
    });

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
        setContentView(R.layout.activity_register_or_forget_pwd);
    }

    @Override
    protected void initView() {
        super.initView();
        type = getIntent().getStringExtra("type");
        phone = getIntent().getStringExtra("phone");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("register".equals(type) ? "注册" : "忘记密码");
        ((TextView) findViewById(R.id.tv_phone)).setText("验证码已发送至 " + phone);
        etVCode = findViewById(R.id.et_vcode);
        etPwd = findViewById(R.id.et_pwd);
        tvGetVCode = findViewById(R.id.tv_reacquire);
        tvGetVCode.setOnClickListener(this);
        findViewById(R.id.iv_show_pwd).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        registerPresenter = new RegisterPresenter(this);
        forgetPwdPresenter = new ForgetPwdPresenter(this);
        vCodePresenter = new GetVCodePresenter(this);
        // Starts the countdown at once, because the code was already sent before this page opened,
        // as the phone label states.
        timeHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown messages so the handler does not touch views after the page is
        // gone.
        timeHandler.removeCallbacksAndMessages(null);
        registerPresenter.detachView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reacquire) {
            // Only reachable once the countdown has ended, because the handler disables this view
            // while counting. Code type 2 is used for registration and 5 otherwise.
            vCodePresenter.getVCode("register".equals(type) ? 2 : 5, phone);
        } else if (v.getId() == R.id.iv_show_pwd) {
            showPwd = !showPwd;
            // Swaps the transformation to show or mask the password text.
            etPwd.setTransformationMethod(showPwd ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        } else if (v.getId() == R.id.btn_ok) {
            String code = etVCode.getText().toString().trim();
            String pwd = etPwd.getText().toString();
            // An empty code stops here with a toast; otherwise loginCheck must accept the phone
            // and password before anything is sent.
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showShort(getApplicationContext(), "请输入验证码");
            } else if (InputCheckUtil.getInstance().loginCheck(this, phone, pwd)) {
                if ("register".equals(type)) {
                    // In both flows the password is passed on as an MD5 digest rather than as
                    // typed text; the last register argument is passed empty.
                    registerPresenter.register(phone, MD5Util.MD5(pwd), code, "");
                } else {
                    forgetPwdPresenter.changePwd(phone, MD5Util.MD5(pwd), code);
                }
            }
        }
    }

    @Override
    public void showLoading() {
        showProgressDialog("正在注册，请稍等...");
    }

    @Override
    public void showLoading(String msg) {
        // An empty msg falls back to the code-request text.
        showProgressDialog(TextUtils.isEmpty(msg) ? "正在获取验证码，请稍后..." : msg);
    }

    @Override
    public void dissmissLoading() {
        dismissProgressDialog();
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    @Override
    public void registerResult(boolean isSuccess, String msg) {
        if (isSuccess) {
            ToastUtil.showShort(getApplicationContext(), "注册成功");
            Intent intent = new Intent(this, MainActivityNew.class);
            // NEW_TASK with CLEAR_TASK wipes the existing back stack, so pressing Back on the main
            // screen cannot return to these sign-up pages.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            ToastUtil.showShort(getApplicationContext(), msg);
        }
    }

    @Override
    public void changePwdSuccess() {
        ToastUtil.showShort(getApplicationContext(), "密码修改成功，请重新登录");
        Intent intent = new Intent(this, LoginActivity.class);
        // Same flags: the old task is cleared and password login becomes the only screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void changePwdFail(String msg) {
        ToastUtil.showShort(getApplicationContext(), msg);
    }

    @Override
    public void getVeriCodeResult(boolean isSuccess, String msg) {
        if (isSuccess) {
            // A fresh code restarts the countdown from 60, because the previous run reset time
            // when it ended.
            timeHandler.sendEmptyMessage(1);
            ToastUtil.showShort(getApplicationContext(), "验证码已经发送，请稍等...");
        } else {
            ToastUtil.showShort(getApplicationContext(), msg);
        }
    }
}
