/*
 * Runs the verification-code login screen for the phone number passed in the "phone" extra. A
 * Handler loop ticks once a second, counting down from 60 before the resend link is re-enabled.
 * getVeriCodeResult restarts that loop when GetVCodePresenter reports a sent code, or cancels it
 * on failure. Typed digits go into a single field whose watcher mirrors them into six disabled
 * boxes and calls quickLogin once six are present. LoginPresenter answers through loginResult,
 * which returns RESULT_OK to a caller that started this for a result, opens MainActivityNew in a
 * fresh task, or shows the error.
 */
package irc.cn.com.irchospital.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogOneButtonNew;
import irc.cn.com.irchospital.common.utils.InputCheckUtil;
import irc.cn.com.irchospital.common.utils.KeyBoardUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.login.presenter.LoginPresenter;
import irc.cn.com.irchospital.login.view.LoginView;
import irc.cn.com.irchospital.main.MainActivityNew;
import irc.cn.com.irchospital.register.vericode.GetVCodeActivity;
import irc.cn.com.irchospital.register.vericode.GetVCodePresenter;
import irc.cn.com.irchospital.register.vericode.GetVCodeView;

/**
 * 验证码界面，用于验证码登录
 */
public class InputVcodeActivity extends BaseActivity2 implements View.OnClickListener, View.OnFocusChangeListener, GetVCodeView, LoginView {
    /**
     * The one field that holds the whole typed code; quickLogin reads it, and the six boxes only
     * show copies of its characters.
     */
    private EditText etVCode;
    private TextView tvCountdown,tvGetVCode;
    private GetVCodePresenter vCodePresenter;
    private LoginPresenter loginPresenter;
    /**
     * Phone number from the launching intent, used unchanged for resending, login and the
     * registration hand-off; null when the extra is missing.
     */
    private String phone;
    /**
     * Seconds left in the resend countdown; the handler shows it, then decrements it, and puts it
     * back to 60 once it drops below zero.
     */
    private int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_input_vcode);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .statusBarColor(R.color.appBgColorWhite)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts the countdown as soon as the screen opens, so the resend link is disabled during
        // the first cycle.
        timeHandler.sendEmptyMessage(1);
    }

    /**
     * Each message 1 updates the countdown and posts another message 1 one second later, so the
     * loop keeps itself going until time goes negative. Starting at 60, messages 1 to 61 show 60s
     * down to 0s; the 62nd finds time at -1, resets it to 60, hides the countdown and re-enables
     * the link about 61 seconds after the first. Any other message code only resets time and
     * enables the link, with no rescheduling.
     */
    private final Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (time < 0) {
                    time = 60;
                    tvGetVCode.setEnabled(true);
                    tvCountdown.setVisibility(View.GONE);
                    tvGetVCode.setTextColor(Color.parseColor("#5694FF"));
                } else {
                    tvGetVCode.setEnabled(false);
                    tvGetVCode.setTextColor(Color.parseColor("#CCCCCC"));
                    tvCountdown.setText(time + "s");
                    time--;
                    timeHandler.sendEmptyMessageDelayed(1, 1000L);
                }
            } else {
                time = 60;
                tvGetVCode.setEnabled(true);
            }
            // Returning false lets the Handler's own handleMessage run as well; this plain Handler
            // adds nothing there.
            return false;
        }
    });

    @Override
    protected void initView() {
        super.initView();
        phone = getIntent().getStringExtra("phone");

        TextView tvCustomerService = findViewById(R.id.tv_customer_service);
        tvCustomerService.setOnClickListener(this);

        vCodePresenter = new GetVCodePresenter(this);
        loginPresenter = new LoginPresenter(this);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        tvCountdown = findViewById(R.id.tv_countdown);
        tvGetVCode = findViewById(R.id.tv_reacquire);
        tvGetVCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvGetVCode.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        initVCodeSection();
    }

    /**
     * Wires the six display boxes and their underline images to etVCode through a single watcher.
     */
    private void initVCodeSection(){
        EditText etVCode1 = findViewById(R.id.et_vcode_1);
        EditText etVCode2 = findViewById(R.id.et_vcode_2);
        EditText etVCode3 = findViewById(R.id.et_vcode_3);
        EditText etVCode4 = findViewById(R.id.et_vcode_4);
        EditText etVCode5 = findViewById(R.id.et_vcode_5);
        EditText etVCode6 = findViewById(R.id.et_vcode_6);
        ImageView ivVCode1 = findViewById(R.id.iv_vcode_1);
        ImageView ivVCode2 = findViewById(R.id.iv_vcode_2);
        ImageView ivVCode3 = findViewById(R.id.iv_vcode_3);
        ImageView ivVCode4 = findViewById(R.id.iv_vcode_4);
        ImageView ivVCode5 = findViewById(R.id.iv_vcode_5);
        ImageView ivVCode6 = findViewById(R.id.iv_vcode_6);

        // Disabled boxes can't be edited, so every character has to be entered through etVCode.
        etVCode1.setEnabled(false);
        etVCode2.setEnabled(false);
        etVCode3.setEnabled(false);
        etVCode4.setEnabled(false);
        etVCode5.setEnabled(false);
        etVCode6.setEnabled(false);

        etVCode = findViewById(R.id.et_vcode);
        etVCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each branch rewrites all six boxes and images for the current length, so
                // deleting behaves like typing. For example, for "482" boxes 1 to 3 get "4", "8"
                // and "2" with the content underline, and boxes 4 to 6 are cleared with the empty
                // one. Lengths above six match no branch and change nothing.
                if (editable.length() == 0){
                    ivVCode1.setImageResource(R.drawable.ic_vcode_line_empty);
                    ivVCode2.setImageResource(R.drawable.ic_vcode_line_empty);
                    ivVCode3.setImageResource(R.drawable.ic_vcode_line_empty);
                    ivVCode4.setImageResource(R.drawable.ic_vcode_line_empty);
                    ivVCode5.setImageResource(R.drawable.ic_vcode_line_empty);
                    ivVCode6.setImageResource(R.drawable.ic_vcode_line_empty);
                    etVCode1.setText("");
                    etVCode2.setText("");
                    etVCode3.setText("");
                    etVCode4.setText("");
                    etVCode5.setText("");
                    etVCode6.setText("");
                }else if(editable.length() == 1){
                    ivVCode1.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode2.setImageResource(R.drawable.ic_vcode_line_empty);
                    ivVCode3.setImageResource(R.drawable.ic_vcode_line_empty);
                    ivVCode4.setImageResource(R.drawable.ic_vcode_line_empty);
                    ivVCode5.setImageResource(R.drawable.ic_vcode_line_empty);
                    ivVCode6.setImageResource(R.drawable.ic_vcode_line_empty);
                    etVCode1.setText(editable.subSequence(0,1));
                    etVCode2.setText("");
                    etVCode3.setText("");
                    etVCode4.setText("");
                    etVCode5.setText("");
                    etVCode6.setText("");
                }else if(editable.length() == 2){
                    ivVCode1.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode2.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode3.setImageResource(R.drawable.ic_vcode_line_empty);
                    ivVCode4.setImageResource(R.drawable.ic_vcode_line_empty);
                    ivVCode5.setImageResource(R.drawable.ic_vcode_line_empty);
                    ivVCode6.setImageResource(R.drawable.ic_vcode_line_empty);
                    etVCode1.setText(editable.subSequence(0,1));
                    etVCode2.setText(editable.subSequence(1,2));
                    etVCode3.setText("");
                    etVCode4.setText("");
                    etVCode5.setText("");
                    etVCode6.setText("");
                }else if (editable.length() == 3){
                    ivVCode1.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode2.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode3.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode4.setImageResource(R.drawable.ic_vcode_line_empty);
                    ivVCode5.setImageResource(R.drawable.ic_vcode_line_empty);
                    ivVCode6.setImageResource(R.drawable.ic_vcode_line_empty);
                    etVCode1.setText(editable.subSequence(0,1));
                    etVCode2.setText(editable.subSequence(1,2));
                    etVCode3.setText(editable.subSequence(2,3));
                    etVCode4.setText("");
                    etVCode5.setText("");
                    etVCode6.setText("");
                }else if (editable.length() == 4){
                    ivVCode1.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode2.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode3.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode4.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode5.setImageResource(R.drawable.ic_vcode_line_empty);
                    ivVCode6.setImageResource(R.drawable.ic_vcode_line_empty);
                    etVCode1.setText(editable.subSequence(0,1));
                    etVCode2.setText(editable.subSequence(1,2));
                    etVCode3.setText(editable.subSequence(2,3));
                    etVCode4.setText(editable.subSequence(3,4));
                    etVCode5.setText("");
                    etVCode6.setText("");
                }else if (editable.length() == 5){
                    ivVCode1.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode2.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode3.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode4.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode5.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode6.setImageResource(R.drawable.ic_vcode_line_empty);
                    etVCode1.setText(editable.subSequence(0,1));
                    etVCode2.setText(editable.subSequence(1,2));
                    etVCode3.setText(editable.subSequence(2,3));
                    etVCode4.setText(editable.subSequence(3,4));
                    etVCode5.setText(editable.subSequence(4,5));
                    etVCode6.setText("");
                }else if (editable.length() == 6){
                    ivVCode1.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode2.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode3.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode4.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode5.setImageResource(R.drawable.ic_vcode_line_content);
                    ivVCode6.setImageResource(R.drawable.ic_vcode_line_content);
                    etVCode1.setText(editable.subSequence(0,1));
                    etVCode2.setText(editable.subSequence(1,2));
                    etVCode3.setText(editable.subSequence(2,3));
                    etVCode4.setText(editable.subSequence(3,4));
                    etVCode5.setText(editable.subSequence(4,5));
                    etVCode6.setText(editable.subSequence(5,6));
                    // Reaching six characters logs in at once, without waiting for the confirm
                    // button.
                    quickLogin();
                }
            }
        });
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending countdown message; the loop reposts itself every second and would
        // otherwise keep touching this screen's views after it is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reacquire) { //获取验证码
            // Only a phone that passes phoneCheck is sent. The countdown is not started here;
            // getVeriCodeResult starts it once the request succeeds.
            if (InputCheckUtil.getInstance().phoneCheck(this, phone)) {
                vCodePresenter.getVCode(1, phone);
            }
        }else if(v.getId() == R.id.tv_customer_service){
            wxCustomerService();
        }else if(v.getId() == R.id.btn_ok){
            // Runs the same login as the automatic one at six characters, so the code can also be
            // submitted by hand.
            quickLogin();
        }
    }

    /**
     * 验证码登录
     */
    private void quickLogin() {
        // Hides the keyboard, then sends the whole code as entered with login type 2, where the
        // password screen passes 1 and a hashed password; the outcome comes back through
        // loginResult.
        KeyBoardUtils.dismissSoftKeyboard(this);
        String code = etVCode.getText().toString();
        loginPresenter.login(2, phone, code);
    }

    @Override
    public void showLoading(String msg) {
        showProgressDialog(msg);
    }

    @Override
    public void showLoading() {
        // Delegates with the fixed login message.
        showLoading("正在登录");
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    @Override
    public void loginResult(boolean result, String msg) {
        if(result && getCallingActivity() != null){ //重新登录（QuickLoginActivity以startActivityForResult打开）
            setResult(RESULT_OK);
            finish();
        }else if(result){
            // Plain launch: MainActivityNew replaces the whole task, so back does not lead to the
            // login screens.
            Intent intent = new Intent(this, MainActivityNew.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else {
            // Only this exact message text opens the registration dialog; any other failure text
            // is shown as a toast.
            if ("用户不存在".equals(msg)){
                showUserNotExistDialog();
            }else {
                ToastUtil.showShort(getApplicationContext(), msg);
            }
        }
    }

    @Override
    public void getVeriCodeResult(boolean result, String msg) {
        // On success the countdown loop starts again. On failure any pending tick is dropped and
        // the link is restored at once, so the user can retry straight away.
        if (result) {
            tvCountdown.setVisibility(View.VISIBLE);
            timeHandler.sendEmptyMessage(1);
            ToastUtil.showShort(getApplicationContext(), "验证码已经发送，请稍等...");
        } else {
            timeHandler.removeCallbacksAndMessages(null);
            time = 60;
            tvGetVCode.setEnabled(true);
            tvGetVCode.setTextColor(Color.parseColor("#5694FF"));
            ToastUtil.showShort(this, msg);
        }
    }

    /**
     * 唤起企业微信客服
     */
    public void wxCustomerService() {
        final String corp_id = "WX_CORP_ID_PLACEHOLDER";
        final String link_url = "https://work.weixin.qq.com/kfid/KFID_PLACEHOLDER";
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // Sends the chat request only when the installed WeChat supports opening customer-service
        // chats; otherwise nothing is sent and the tap has no visible effect.
        if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corp_id;
            req.url = link_url;
            api.sendReq(req);
        }
    }

    /**
     * Offers registration for the unknown phone. The button opens GetVCodeActivity with the phone
     * and type "register", and this screen stays in the back stack.
     */
    private void showUserNotExistDialog(){
        IrcBaseDialogOneButtonNew dialog = new IrcBaseDialogOneButtonNew(this);
        dialog.setTitle("提示");
        dialog.setContent("当前手机号未注册，请注册后再登陆App");
        dialog.setButtonListener("去注册", new IrcBaseDialogOneButtonNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(InputVcodeActivity.this, GetVCodeActivity.class);
                intent.putExtra("phone",phone);
                intent.putExtra("type","register");
                startActivity(intent);
            }
        });
        dialog.show();
    }
}
