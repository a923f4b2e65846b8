/*
 * Shows the account cancellation request screen: a fixed notice with bold headings and one
 * underlined paragraph, and an apply button. Control runs from onClick to showSignOutDialog, whose
 * confirm button calls signOut. signOut reads the stored mobile number, sends it as userId, and on
 * success opens a one-button acknowledgement dialog; on error it shows the returned message as a
 * toast. The progress dialog opened before the request is dismissed in both callbacks.
 */
package irc.cn.com.irchospital.me.setting.signout;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogNew;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogOneButtonNew;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;

import java.util.HashMap;

public class ApplySignOutActivity extends BaseActivity2 implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_apply_sign_out);
        initToolBar("申请注销");
    }

    @Override
    protected void initView() {
        super.initView();
        TextView tvContent = findViewById(R.id.tv_content);
        findViewById(R.id.btn_apply).setOnClickListener(this);
        // The notice is built as one SpannableString so that bold and underline spans can be set
        // over ranges of the same text before it goes to the TextView.
        SpannableString sb = new SpannableString("账户注销\n" +
                "1.您的身份信息、账户信息、理赔记录等将被清空且无法恢复。\n" +
                "2.您的健康服务权益将被清空且无法恢复。\n" +
                "3.注销后您理赔数据将被永久删除\n" +
                "您的所有交易记录将被清空，请确保所有交易已完结且无纠纷，账号注销后应历史交易可能产生的退换货维权相关的资金退回等权益将视作自动放弃。\n" +
                "注销，您需要满足以下条件:\n" +
                "1.账户近期不存在理赔:\n" +
                "您的账户不存在正在进行中的线下理赔和拍照理赔记录。\n" +
                "2.账户近期不存在交易:\n" +
                "您的账户近15天内未有过交易记录、近三个月内未有交易纠纷等。\n" +
                "3.账户不存在未完结的服务:\n" +
                "您的账户不存在尚未完结的健康服务，如门诊绿通体检预约等。\n" +
                "注销流程：\n" +
                "请求确保您符合以上条件，并已经备份好相关数据。我们将在收到您的注销申请后，进行核查并清空您的账号。");

        // Each heading's start is found with indexOf on the plain text. Every searched string is a
        // literal contained in the notice, so no index is -1, which setSpan would reject with an
        // exception. indexOf returns the first match; for example, the title heading sits at index
        // 0.
        String contentStr=sb.toString();
        int value1Index=contentStr.indexOf("账户注销");
        int value2Index=contentStr.indexOf("1.账户近期不存在理赔:");
        int value3Index=contentStr.indexOf("2.账户近期不存在交易:");
        int value4Index=contentStr.indexOf("3.账户不存在未完结的服务:");
        int value5Index=contentStr.indexOf("注销流程：");
        int value6Index=contentStr.indexOf("您的所有交易记录将被清空，请确保所有交易已完结且无纠纷，账号注销后应历史交易可能产生的退换货维权相关的资金退回等权益将视作自动放弃。");

        // Each span covers the range from start to start plus the heading length, end excluded;
        // for the title this bolds characters 0 to 3, the four characters of the heading.
        sb.setSpan(new StyleSpan(Typeface.BOLD), value1Index,  value1Index + "账户注销".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), value2Index,  value2Index + "1.账户近期不存在理赔:".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), value3Index,  value3Index + "2.账户近期不存在交易:".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), value4Index,  value4Index + 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), value5Index,  value5Index + "注销流程：".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The underline covers the whole paragraph about trading records; EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge from taking the span, although the text is not edited
        // after this.
        sb.setSpan(new UnderlineSpan(),value6Index,value6Index +"您的所有交易记录将被清空，请确保所有交易已完结且无纠纷，账号注销后应历史交易可能产生的退换货维权相关的资金退回等权益将视作自动放弃。".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(sb);
    }

    @Override
    public void onClick(View view) {
        // Only the apply button is registered with this listener, in initView; any other id falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.btn_apply:
                showSignOutDialog();
                break;
            default:
                break;
        }
    }

    // 注销
    private void signOut() {
        // The id sent to the server is the mobile number saved in shared preferences under
        // mobileNo. An empty value, which is also the default when nothing is stored, stops here
        // with a toast and sends no request.
        String userId = SPUtil.getString(AppApplication.getAppInstance(), "mobileNo", "");
        if (userId.length() == 0) {
            ToastUtil.showShort(getApplicationContext(), "手机号不能为空");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // The progress dialog is shown only after the empty check passes, so the early return
        // never leaves it open; each of the two callbacks dismisses it.
        showProgressDialog("");
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SIGN_OUT, params, new BaseRespCallback() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                // Success only means the request was accepted; the dialog tells the user that the
                // application is pending.
                showSignOutSubmitDialog();
            }

            @Override
            public void onError(String msg) {
                dismissProgressDialog();
                ToastUtil.showShort(getApplicationContext(), msg);
            }
        });
    }

    // 注销Dialog
    private void showSignOutDialog() {
        IrcBaseDialogNew dialog = new IrcBaseDialogNew(this);
        dialog.setTitle("提示");
        dialog.setContent("确定要申请注销账号吗？");
        // The left button confirms and starts the request. The right button's handler is empty, so
        // choosing it sends nothing.
        dialog.setLeftButtonListener("申请注销", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                signOut();
            }
        });
        dialog.setRightButtonListener("我再想想", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {

            }
        });
        dialog.show();
    }

    // 注销提交Dialog
    private void showSignOutSubmitDialog() {
        IrcBaseDialogOneButtonNew dialog = new IrcBaseDialogOneButtonNew(this);
        dialog.setTitle("提示");
        dialog.setContent("我们已收到您的注销申请，请耐心等待");
        dialog.setButtonText("好的");
        dialog.show();
    }
}
