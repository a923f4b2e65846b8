/*
 * Shows the app version with a suffix for the active API environment, opens the service agreement
 * and privacy policy as web pages, and runs a manual update check. checkAppVersion queries the
 * version endpoint and compares the first returned entry's version code with the installed one. It
 * then either reports that the app is up to date or hands the entry to showAppUpdateAlert, which
 * configures the update dialog and download through the appupdate library's DownloadManager.
 */
package irc.cn.com.irchospital.me.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.manager.DownloadManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.bean.AppUpdateBean;
import irc.cn.com.irchospital.common.h5.BaseWebViewActivity;
import irc.cn.com.irchospital.common.utils.AppUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;

import java.util.HashMap;
import java.util.List;

public class AboutMeActivity extends BaseActivity2 implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_about_me);
        initToolBar("关于我们");
    }

    @Override
    protected void initView() {
        super.initView();
        TextView tvVersion = findViewById(R.id.tv_version);
        int apiType = AppApplication.getAppInstance().getApiType();
        // apiType 0 appends 测试, 1 appends 伪线上, and any other value adds nothing; with version name
        // 2.1.0 and apiType 0 the text reads v2.1.0测试.
        tvVersion.setText("v" + AppUtils.getVersionName(this) + (apiType == 0 ? "测试" : apiType == 1 ? "伪线上"  : ""));

        findViewById(R.id.cl_service_agreement).setOnClickListener(this);
        findViewById(R.id.cl_privacy_policy).setOnClickListener(this);

        findViewById(R.id.cl_check_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cl_service_agreement) {
            // Both document rows reuse BaseWebViewActivity, which receives the page address and
            // the toolbar title as extras.
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("url", "https://www.app.example/guide.html");
            intent.putExtra("title", "服务协议");
            startActivity(intent);
        } else if (v.getId() == R.id.cl_privacy_policy) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("url", "https://www.app.example/privacy.html");
            intent.putExtra("title", "隐私政策");
            startActivity(intent);
        } else if (v.getId() == R.id.cl_check_update) {
            checkAppVersion();
        }
    }

    /**
     * 检查APP版本
     */
    private void checkAppVersion() {
        // These are sent as request parameters to the version endpoint, and every value is a fixed
        // string.
        HashMap<String, String> body = new HashMap<>();
        body.put("appId", "示例应用");
        body.put("companyName", "示例公司");
        body.put("isRelease", "1");
        body.put("platForm", "1");
        // Read before the request and held final so the asynchronous callback can compare against
        // the installed version.
        final int currentVersionCode = AppUtils.getVersionCode(this);
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_CHECK_APP_VERSION, body, new BaseRespCallback() {
            @Override
            public void onSuccess(String response) {
                BaseResp<List<AppUpdateBean>> resp = new Gson().fromJson(response, new TypeToken<BaseResp<List<AppUpdateBean>>>() {
                }.getType());
                // Only the first entry is used, and a null or empty list gives the user no
                // feedback at all.
                if (resp.getData() != null && resp.getData().size() > 0) {
                    AppUpdateBean updateBean = resp.getData().get(0);
                    // The comparison is strictly greater, so a server version code of 12 against
                    // an installed 12 counts as up to date.
                    if (updateBean.getVersionCode() > currentVersionCode) {
                        showAppUpdateAlert(updateBean);
                    } else {
                        ToastUtil.showShort(getApplicationContext(), "当前已经是最新版本了");
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // Request failures reach the user only as a short toast of the callback message.
                ToastUtil.showShort(getApplicationContext(), msg);
            }
        });
    }

    /**
     * 更新提示
     */
    private void showAppUpdateAlert(AppUpdateBean updateBean) {

        // An isForceUpdate of 1 turns on forced upgrade, and any other value leaves the update
        // optional. The progress bar and button colors come from app resources so that they match
        // the title bar.
        UpdateConfiguration configuration = new UpdateConfiguration()
                //输出错误日志
                .setEnableLog(false)
                //下载完成自动跳动安装页面
                .setJumpInstallPage(true)
                //设置按钮的文字颜色
                .setDialogButtonTextColor(Color.WHITE)
                //设置是否显示通知栏进度
                .setShowNotification(true)
                //设置是否提示后台下载toast
                .setShowBgdToast(false)
                .setDialogProgressBarColor(getResources().getColor(R.color.titleBarColor))
                .setDialogImage(R.mipmap.popup_upgrade_bj)
                .setDialogButtonColor(getResources().getColor(R.color.titleBarColor))
                .setForcedUpgrade(updateBean.getIsForceUpdate() == 1)
                .setDialogButtonTextColor(getResources().getColor(R.color.colorPrimary))
                .setDialogButtonTextColor(getResources().getColor(R.color.colorTextWhite));
        // download() starts the update flow with the settings chained here: the configuration
        // built above, the server entry's download URL, version code, name and description, and
        // the fixed file name irc.apk.
        DownloadManager manager = DownloadManager.getInstance(this);
        manager.setApkName("irc.apk")
                .setApkUrl(updateBean.getDownloadUrl())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setShowNewerToast(true)
                .setConfiguration(configuration)
                .setApkVersionCode(updateBean.getVersionCode())
                .setApkVersionName(updateBean.getVersionName())
                .setApkDescription(updateBean.getVersionDesc())
                .download();
    }
}
