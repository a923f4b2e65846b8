/*
 * Lets the user change the account password from three fields: old password, new password and the
 * new password typed again. A single shared TextWatcher keeps the submit button enabled only while
 * all three fields are non-empty. On submit, the code checks the network, then validates the new
 * password format and that both copies match. It then MD5-hashes the trimmed old and new passwords
 * and posts them as JSON. On success it shows a toast and closes the screen; on error it shows the
 * server message below the form.
 */
package irc.cn.com.irchospital.me.setting.changepwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.utils.KeyBoardUtils;
import irc.cn.com.irchospital.common.utils.MD5Util;
import irc.cn.com.irchospital.common.utils.NetUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity2 implements View.OnClickListener {

    private EditText etOldPassword, etNewPassword, etReNewPassword;
    private TextView tvErrorPrompt;
    private Button btnSubmit;

    /**
     * One watcher serves all three fields and checks in afterTextChanged, so editing any field
     * re-evaluates all three.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(etOldPassword.getText()) || TextUtils.isEmpty(etNewPassword.getText()) ||
                    TextUtils.isEmpty(etReNewPassword.getText())) {
                btnSubmit.setEnabled(false);
            } else {
                btnSubmit.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_modify_password);
        initToolBar(getString(R.string.title_modify_password));
    }

    @Override
    protected void initView() {
        super.initView();
        etOldPassword = findViewById(R.id.et_old_password);
        etNewPassword = findViewById(R.id.et_new_password);
        etReNewPassword = findViewById(R.id.et_re_new_password);
        etOldPassword.addTextChangedListener(textWatcher);
        etNewPassword.addTextChangedListener(textWatcher);
        etReNewPassword.addTextChangedListener(textWatcher);
        tvErrorPrompt = findViewById(R.id.tv_error_prompt);
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        // Starts disabled because the fields begin empty and the watcher only runs after an edit.
        btnSubmit.setEnabled(false);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    //发送服务器修改密码
    public void submitToServer() {
        // When offline, only a toast is shown and nothing is validated, so the error prompt is
        // left unchanged.
        if (!NetUtils.isConnected(this)) {
            ToastUtil.showShort(getApplicationContext(), R.string.no_net);
            return;
        }
        if (judgeInput()) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Both values are trimmed before hashing, so the hash is taken of the text without
                // surrounding spaces.
                String oldPasswordMd5 = MD5Util.MD5(etOldPassword.getText().toString().trim());
                String newPasswordMd5 = MD5Util.MD5(etNewPassword.getText().toString().trim());
                jsonObject.put("oldPwd", oldPasswordMd5);
                jsonObject.put("password", newPasswordMd5);
                jsonObject.put("type", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String postData = jsonObject.toString();
            // Both callbacks dismiss this dialog.
            showProgressDialog(getString(R.string.change_pwd_progress_dialog));
            NetworkUtils.getInstance().postNoEncode(APIHelper.URL_REGISTER, postData, new BaseRespCallback() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    ToastUtil.showLong(getApplicationContext(), "密码修改成功");
                    KeyBoardUtils.dismissSoftKeyboard(ModifyPasswordActivity.this);
                    // Closing the screen returns the user to whichever screen opened it.
                    finish();
                }

                @Override
                public void onError(String errorMsg) {
                    dismissProgressDialog();
                    tvErrorPrompt.setText(errorMsg);
                }
            });
        }
    }

    private boolean judgeInput() {
        String new_password = etNewPassword.getText().toString().trim();
        String renew_password = etReNewPassword.getText().toString().trim();
        // The untrimmed text must be 8 to 16 characters drawn from letters, digits and _~@#$^,
        // e.g. "abc12345" passes and "abc 1234" fails. Spaces are not allowed, so any accepted new
        // password is unaffected by the trim before hashing.
        boolean flag = Pattern.matches("^[_~@#$^0-9a-zA-Z]{8,16}$", etNewPassword.getText().toString());
        if (!flag) {
            tvErrorPrompt.setText("新密码格式不正确");
            return false;
        }
        // Trimmed copies are compared, so a retyped copy with a trailing space, e.g. "abc12345 ",
        // still matches an accepted "abc12345".
        if (!new_password.trim().equals(renew_password.trim())) {
            tvErrorPrompt.setText("两次新密码输入不一致");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // The submit button is the only view that registers this listener.
        if (view.getId() == R.id.btn_submit) {
            submitToServer();
        }
    }
}
