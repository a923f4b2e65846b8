/*
 * Lets the user replace the bound phone number: it shows the stored number masked, collects a new
 * number and a verification code, and posts both to the server. The change button is enabled only
 * while both fields are non-empty and the agreement box is checked, and this is re-checked on
 * every text edit and checkbox toggle. Code requests go through GetVCodePresenter, which reports
 * back through showLoading, dismissLoading and getVeriCodeResult. A successful request starts a
 * Handler-driven countdown that shares the time field and keeps the code link disabled. After a
 * successful change the new number is saved to preferences and the login screen is opened.
 */
package irc.cn.com.irchospital.me.setting.changePhone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.h5.BaseWebViewActivity;
import irc.cn.com.irchospital.common.utils.KeyBoardUtils;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.login.LoginActivity;
import irc.cn.com.irchospital.register.vericode.GetVCodePresenter;
import irc.cn.com.irchospital.register.vericode.GetVCodeView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号码
 */
public class ChangePhoneActivity extends BaseActivity2 implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TextWatcher, GetVCodeView {

    private EditText etNewPhone, etVeriCode;
    private TextView tvErroMsg;
    private CheckBox cbProtocol;
    private Button btnChange;
    private TextView tvGetVeriCode;
    /**
     * Created at the end of initView with this activity as its view, so its results arrive in the
     * GetVCodeView methods below.
     */
    private GetVCodePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_change_phone);
        initToolBar("修改手机号");
    }

    @Override
    protected void initView() {
        super.initView();

        // 显示旧手机号信息
        TextView tvOldPhone = findViewById(R.id.tv_old_phone_value);
        // Read from the preference key "mobileNo", which the success callback in changePhone also
        // writes, so the new number shows here next time.
        String oldPhone = SPUtil.getString(this, "mobileNo", "");
        // Only 11-character values are masked, keeping the first three and last four, e.g.
        // 13812345678 becomes 138****5678; other lengths, including the empty default, are shown
        // unmasked.
        if (oldPhone.length() == 11) {
            oldPhone = oldPhone.substring(0, 3) + "****" + oldPhone.substring(7, 11);
        }
        tvOldPhone.setText(oldPhone);

        etNewPhone = findViewById(R.id.et_new_phone);
        etVeriCode = findViewById(R.id.et_veri_code);
        tvErroMsg = findViewById(R.id.tv_error_msg);
        tvGetVeriCode = findViewById(R.id.tv_get_veri_code);
        tvGetVeriCode.setOnClickListener(this);
        // Both fields share this activity as watcher, so any edit reaches onTextChanged and then
        // verifyInfo.
        etNewPhone.addTextChangedListener(this);
        etVeriCode.addTextChangedListener(this);
        TextView tvUserProtocol = findViewById(R.id.tv_user_protocol);
        // Html.fromHtml turns the <u> tags into an underline span, so the label looks like a link.
        tvUserProtocol.setText(Html.fromHtml("<u>" + "用户协议" + "</u>"));
        TextView tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        tvPrivacyPolicy.setText(Html.fromHtml("<u>" + "隐私政策" + "</u>"));
        tvUserProtocol.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        btnChange = findViewById(R.id.btn_change);
        btnChange.setOnClickListener(this);
        cbProtocol = findViewById(R.id.cb_protocol);
        cbProtocol.setOnCheckedChangeListener(this);

        presenter = new GetVCodePresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_user_protocol) {
            Intent intent = new Intent();
            intent.putExtra("url", "https://www.health-portal.example/guide.html");
            intent.putExtra("title", "服务条款");
            intent.setClass(this, BaseWebViewActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_privacy_policy) {
            Intent intent = new Intent();
            intent.putExtra("url", "https://www.health-portal.example/privacy.html");
            intent.putExtra("title", "隐私政策");
            intent.setClass(this, BaseWebViewActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_change) {
            // Only the length is checked, so any 11 characters pass; the code field only has to be
            // non-empty, which the enabled state of the button already requires.
            if (etNewPhone.getText().toString().length() != 11) {
                tvErroMsg.setText("手机号格式不正确");
            } else {
                changePhone();
            }
        } else if (v.getId() == R.id.tv_get_veri_code) {// 获取验证码
            // The raw text of the new-number field is sent; success or failure comes back in
            // getVeriCodeResult.
            presenter.getVCode(3, etNewPhone.getText().toString());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        verifyInfo();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        verifyInfo();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued countdown message, so the handler does not update the code link after
        // the activity is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }

    private void verifyInfo() {
        // The button is enabled only when all three conditions hold; clearing either field or
        // unchecking the box disables it again.
        btnChange.setEnabled(!TextUtils.isEmpty(etNewPhone.getText()) &&
                !TextUtils.isEmpty(etVeriCode.getText()) && cbProtocol.isChecked());
    }

    //发送服务器更改绑定的手机号码
    private void changePhone() {
        // Clears an earlier error before the request, so only the latest server message is shown.
        tvErroMsg.setText("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", etNewPhone.getText().toString());
            jsonObject.put("textValidate", etVeriCode.getText().toString());
            jsonObject.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks dismiss this dialog, so it never stays open after a reply.
        showProgressDialog("");
        NetworkUtils.getInstance().postNoEncode(APIHelper.URL_REGISTER, jsonObject.toString(),
                new BaseRespCallback() {
                    @Override
                    public void onSuccess(String response) {
                        dismissProgressDialog();
                        ToastUtil.showShort(getApplicationContext(), "修改成功");
                        KeyBoardUtils.dismissSoftKeyboard(ChangePhoneActivity.this);
                        // The new number is stored under both keys: "mobileNo" feeds the masked
                        // display in initView.
                        SPUtil.putString(getApplicationContext(), "loginPhone", etNewPhone.getText().toString());
                        SPUtil.putString(getApplicationContext(), "mobileNo", etNewPhone.getText().toString());
                        Intent intent = new Intent(ChangePhoneActivity.this, LoginActivity.class);
                        // With CLEAR_TOP, an existing LoginActivity in the task is brought forward
                        // and the activities above it, including this one, are finished; otherwise
                        // a new one is started on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        dismissProgressDialog();
                        tvErroMsg.setText(errorMsg);
                    }
                });
    }

    @Override
    public void showLoading(String loadMsg) {
        showProgressDialog(loadMsg);
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    @Override
    public void getVeriCodeResult(boolean result, String message) {
        if (result) {
            KeyBoardUtils.dismissSoftKeyboard(this);
            // Message 1 starts the countdown at the current value of time, which is 60 unless a
            // run was cut short.
            timeHandler.sendEmptyMessage(1);
            ToastUtil.showShort(getApplicationContext(), "验证码已经发送，请稍等...");
        } else {
            tvErroMsg.setText(message);
            // Cancels a running countdown and resets the link at once; unlike the reset inside the
            // handler, the text colour is left unchanged.
            timeHandler.removeCallbacksAndMessages(null);
            time = 60;
            tvGetVeriCode.setEnabled(true);
            tvGetVeriCode.setText("获取验证码");
        }
    }

    /**
     * Shared by the handler and getVeriCodeResult; it counts down from 60 and is reset to 60
     * whenever the link is re-enabled.
     */
    private int time = 60;// 倒计时，60秒
    // 获取验证码按钮的倒计时
    private final Handler timeHandler = new Handler(new Handler.Callback() {
        // Each message 1 shows the current value and then decrements it, e.g. it shows 60 then
        // schedules 59 a second later. After 0 is shown, time becomes -1 and the next tick resets
        // the link, so the link stays disabled for about 61 seconds.
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (time < 0) {
                    time = 60;
                    tvGetVeriCode.setEnabled(true);
                    tvGetVeriCode.setText("获取验证码");
                    tvGetVeriCode.setTextColor(Color.parseColor("#15A5FE"));
                } else {
                    tvGetVeriCode.setEnabled(false);
                    tvGetVeriCode.setText(time + "后重发");
                    tvGetVeriCode.setTextColor(Color.parseColor("#cccccc"));
                    time--;
                    timeHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else {
                // Any other message code resets the link at once, without restoring the blue
                // colour.
                time = 60;
                tvGetVeriCode.setEnabled(true);
                tvGetVeriCode.setText("获取验证码");
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

}
