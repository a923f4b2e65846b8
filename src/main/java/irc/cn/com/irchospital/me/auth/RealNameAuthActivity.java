/*
 * Collects a real name and an ID card number and submits them for verification. Each field is
 * edited in a bottom sheet: typing updates a draft string, and only the sheet's confirm button
 * copies the text onto the page and re-checks whether submit is enabled. Submit checks the ID
 * format locally before sending both values. A successful response clears the stored session and
 * MAC address and leaves only a path back to login, while any failure is shown in a one-button
 * dialog.
 */
package irc.cn.com.irchospital.me.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogOneButtonNew;
import irc.cn.com.irchospital.common.utils.SPUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.login.QuickLoginActivity;
import irc.cn.com.irchospital.me.help.CustomerServiceHelpActivity;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 实名认证页面
 */
public class RealNameAuthActivity extends BaseActivity2 implements View.OnClickListener {

    private TextView tvName;

    private TextView tvIdCard;

    private Button btnSubmit;

    /**
     * Draft of the name as typed in the sheet. It updates on every keystroke, even if the sheet is
     * later closed without confirming, and it prefills the next name sheet.
     */
    private String name = "";

    /**
     * Draft ID number, kept by the same rules as the name draft.
     */
    private String idCard = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initImmersionBar() {
        // White status bar with dark icons, with the library's keyboard handling turned off.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(false)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_real_name_auth);
        initToolBar("实名认证");
    }

    @Override
    protected void initView() {
        super.initView();
        tvName = findViewById(R.id.tv_name);
        tvIdCard = findViewById(R.id.tv_id_card);
        findViewById(R.id.cl_name).setOnClickListener(this);
        findViewById(R.id.cl_id_card).setOnClickListener(this);
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Type 1 edits the name and type 2 the ID number; showPopupWindow treats any value other
        // than 1 as the ID number.
        if (view.getId() == R.id.cl_name) {
            showPopupWindow(1);
        } else if (view.getId() == R.id.cl_id_card) {
            showPopupWindow(2);
        } else if (view.getId() == R.id.btn_submit) {
            // Checks the text already on the page, not the draft, so only confirmed values are
            // validated and submitted.
            if (verifyIdCard(tvIdCard.getText().toString())) {
                submitAuthInfo();
            } else {
                showAuthFailDialog("身份证号格式不正确");
            }
        }
    }

    /**
     * 弹出实名认证信息输入框
     */
    private void showPopupWindow(final int type) {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_window_auth, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        final EditText etContent = view.findViewById(R.id.et_content);
        final Button btnOk = view.findViewById(R.id.btn_submit);
        // The listener is attached before the setText calls below, so prefilling the draft also
        // runs afterTextChanged and sets the confirm button's state.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (type == 1) {
                    name = s.toString();
                } else {
                    idCard = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Confirm stays disabled while the field is empty, so an empty value is never
                // copied onto the page.
                if (!TextUtils.isEmpty(etContent.getText())) {
                    btnOk.setEnabled(true);
                } else {
                    btnOk.setEnabled(false);
                }
            }
        });

        if (type == 1) {
            tvTitle.setText("填写姓名");
            etContent.setHint("请填写真实姓名");
            InputFilter inputFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // An insertion equal to a single space or newline is dropped. Returning null
                    // keeps the input as typed.
                    if (source.equals(" ")) {
                        return "";
                    } else if (source.equals("\n")) {
                        return "";
                    } else {
                        return null;
                    }
                }
            };
            // setFilters replaces the whole filter array, so this field carries only this filter.
            etContent.setFilters(new InputFilter[]{inputFilter});
            etContent.setText(name);
        } else {
            tvTitle.setText("填写身份证号");
            etContent.setHint("请填写真实身份证号");

            // Filters run in order: the length filter trims the insertion to fit 18 characters,
            // then IdCardInputFilter drops it whole if any character is not a digit or x/X. An x
            // is accepted in any position here; only verifyIdCard checks where it sits.
            InputFilter[] filters = new InputFilter[] {
                    new InputFilter.LengthFilter(18), // 设置输入长度为18
                    new IdCardInputFilter() // 输入过滤
            };
            etContent.setFilters(filters);
            // Text set after the filters are installed also passes through them.
            etContent.setText(idCard);
        }

        final BottomSheetDialog bottomDialog = new BottomSheetDialog(this, R.style.custom_dialog2);
        // Not cancelable by back or an outside touch; the sheet closes only through the close icon
        // or the confirm button.
        bottomDialog.setCancelable(false);
        bottomDialog.setContentView(view);
        bottomDialog.show();

        // 监听对话框关闭按钮
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        // 监听对话框确定按钮
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更新页面数据
                if (type == 1) {
                    tvName.setText(etContent.getText());
                } else {
                    tvIdCard.setText(etContent.getText());
                }
                // 设置提交按钮是否可点击
                if (!TextUtils.isEmpty(tvName.getText()) && !TextUtils.isEmpty(tvIdCard.getText())) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * 验证身份证号格式是否正确
     */
    private boolean verifyIdCard(String idCard) {
        // Requires exactly 18 characters: seventeen digits, then a final digit or x/X. A 17-digit
        // entry, or one with an x earlier, fails.
        return Pattern.matches("^[0-9]{17}[0-9xX]$", idCard);
    }

    /**
     * 提交实名认证信息
     */
    private void submitAuthInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("nickName", tvName.getText().toString().trim());
        // Both values are trimmed before being sent.
        map.put("idCard", tvIdCard.getText().toString().trim());

        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SUBMIT_AUTH_INFO, map,
                new BaseRespCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Local login state is cleared before the dialog appears, so the old
                        // session is dropped even before the user responds.
                        ToastUtil.showShort(getApplicationContext(), "实名认证成功，请重新登录");
                        // 将保存在本地的Session置为空
                        SPUtils.put(getApplicationContext(), "session", "");
                        // 将本地保存的MAC地址置为空
                        SPUtils.put(getApplicationContext(), "macAddress", "");

                        showAuthSuccess();
                    }

                    @Override
                    public void onError(String message) {
                        // The message from the callback is shown unchanged in the fail dialog.
                        showAuthFailDialog(message);
                    }
                }
        );
    }

    /**
     * 显示实名认证成功对话框
     */
    private void showAuthSuccess() {
        IrcBaseDialogOneButtonNew dialog = new IrcBaseDialogOneButtonNew(this);
        dialog.setTitle("提示");
        dialog.setContent("实名认证成功，请重新登录");
        dialog.setButtonListener("去登录", new IrcBaseDialogOneButtonNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(RealNameAuthActivity.this, QuickLoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity already in the task, so back
                // cannot return to this page from login.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        // Not cancelable, so the login button is the only way on.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 显示实名认证失败原因对话框
     */
    private void showAuthFailDialog(String message) {
        IrcBaseDialogOneButtonNew dialog = new IrcBaseDialogOneButtonNew(this);
        dialog.setTitle("提示");
        dialog.setContent(message);
        dialog.setButtonListener("好的", new IrcBaseDialogOneButtonNew.OnDialogClickListener() {
            @Override
            public void onClick() {

            }
        });
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customer_service, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the customer service item is handled here, and every item still reaches the
        // superclass.
        if (item.getItemId() == R.id.action_customer_service) {
            Intent intent = new Intent(this, CustomerServiceHelpActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
