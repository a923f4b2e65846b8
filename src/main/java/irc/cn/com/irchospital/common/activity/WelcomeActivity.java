/*
 * Gates app launch. A non-root instance closes at once. Otherwise a stored "readProtocol" flag
 * decides the next step. If it is unset, a terms dialog appears whose two bracketed titles are
 * blue links to web pages. Declining finishes the activity. Agreeing saves the flag, calls
 * initLibs and then routes. Routing opens the main screen after a short delay when logged in, or
 * the quick-login screen otherwise.
 */
package irc.cn.com.irchospital.common.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.dialog.IrcProtocolDialog;
import irc.cn.com.irchospital.common.h5.BaseWebViewActivity;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.login.QuickLoginActivity;
import irc.cn.com.irchospital.main.MainActivityNew;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void initData() {
        super.initData();
        // The return stops a closing instance from also showing the dialog or starting another
        // screen.
        if (!isTaskRoot()) {//不是任务栈的根Activity时直接关闭
            finish();
            return;
        }
        // The default is false, so a first launch or cleared storage always shows the dialog.
        boolean isAgreeAgreement = SPUtil.getBoolean(this, "readProtocol", false);

        if (isAgreeAgreement) {
            showGuide();
        } else {
            showAgreeMentDialog();
        }

    }


    /**
     * The 100 ms post runs on the thread that created the Handler. Finishing right after
     * startActivity keeps this screen out of the back stack.
     */
    private void goMainActivity() {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainActivityNew.class);
                startActivity(intent);
                finish();
            }
        }, 100);


    }

    private void showAgreeMentDialog() {
        SpannableString msp = new SpannableString("请您务必审慎阅读，充分理解\"服务条款\"和\"隐私协议\"的各项条款,您可以阅读" +
                "《服务条款》" + "和" + "《隐私协议》" + "了解详细信息。如您同意，请点击同意，开始接受我们的服务。");
        // The offsets count characters in the text above: 《 of 《服务条款》 is at 37 and its 》 at 42, so
        // [37,43) covers it. [44,50) covers 《隐私协议》 after the 和 at 43. Editing the text means
        // recounting these ranges.
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextBlue)), 37, 43, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextBlue)), 44, 50, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Clicks act only when the span sits in a TextView. The transparent highlight color
        // removes the tint shown on the tapped text.
        ClickableSpan serviceTermsSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(Color.TRANSPARENT);

                    Intent intent = new Intent();
                    intent.putExtra("url", "https://www.health-portal.example/guide.html");
                    intent.putExtra("title", "服务协议");
                    intent.setClass(WelcomeActivity.this, BaseWebViewActivity.class);
                    startActivity(intent);
                }

            }
        };


        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                    Intent intent = new Intent();
                    intent.putExtra("url", "https://www.health-portal.example/privacy.html");
                    intent.putExtra("title", "隐私政策");
                    intent.setClass(WelcomeActivity.this, BaseWebViewActivity.class);
                    startActivity(intent);
                }
            }
        };
        // These use the same ranges as the color spans, so the blue text and the clickable text
        // match exactly.
        msp.setSpan(serviceTermsSpan, 37, 43, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        msp.setSpan(privacySpan, 44, 50, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        IrcProtocolDialog dialog = new IrcProtocolDialog(this);
        dialog.setTitle("服务条款和隐私协议");
        dialog.setContent(msp);
        dialog.setLeftButtonText("暂不使用");
        dialog.setRightButtonText("同意");
        // Nothing is saved here, so the dialog appears again on the next launch.
        dialog.setLeftButtonListener(new IrcProtocolDialog.OnDialogClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        dialog.setRightButtonListener(new IrcProtocolDialog.OnDialogClickListener() {
            @Override
            public void onClick() {

                // The flag is stored before initLibs and routing. A later launch therefore skips
                // the dialog and goes straight to showGuide.
                SPUtil.putBoolean(getApplicationContext(), "readProtocol", true);
                AppApplication.getAppInstance().initLibs();
                showGuide();
            }
        });
        dialog.show();


    }


    /**
     * The login branch finishes immediately, while the main-screen branch finishes only after its
     * delayed start.
     */
    private void showGuide() {
        if (isLogin()) {
            goMainActivity();
        } else {
            startActivity(new Intent(this, QuickLoginActivity.class));
            finish();
        }
    }
}
