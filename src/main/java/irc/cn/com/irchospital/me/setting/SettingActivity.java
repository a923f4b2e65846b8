/*
 * Builds the settings screen as a grouped RecyclerView list whose row taps are routed by title
 * text. initList lays out three titled groups, fills the phone number from stored preferences and
 * the cache size from getCacheSize, sets each row's position type within its group, and gives
 * GroupItemDecoration each group's starting index. Taps open other screens, the system
 * notification settings, a real-name check through isAuth, or a cache clear whose disk work runs
 * on a worker thread before the size row refreshes on the UI thread. The logout button asks for
 * confirmation, then clears stored login data after a delay and restarts at QuickLoginActivity.
 */
package irc.cn.com.irchospital.me.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.Itemdecoration.GroupItemDecoration;
import irc.cn.com.irchospital.common.activity.BaseActivity;
import irc.cn.com.irchospital.common.adapter.GroupAdapter;
import irc.cn.com.irchospital.common.bean.GroupBean;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogNew;
import irc.cn.com.irchospital.common.loading.LoadingDialog;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.SPUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.home.directClaims.AuthStateBean;
import irc.cn.com.irchospital.login.QuickLoginActivity;
import irc.cn.com.irchospital.me.setting.changePhone.ChangePhoneActivity;
import irc.cn.com.irchospital.me.setting.changepwd.ModifyPasswordActivity;
import irc.cn.com.irchospital.me.setting.signout.ApplySignOutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    private RecyclerView rvSetting;
    private GroupAdapter groupAdapter;
    private Button btnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_setting);

        initToolBar(getString(R.string.title_setting));
    }

    @Override
    protected void initView() {
        super.initView();

        rvSetting = findViewById(R.id.rv_setting);

        btnLogout = findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        initList();
    }

    private void initList() {
        // The adapter is attached while still empty, and setNewData below supplies all rows at
        // once.
        groupAdapter = new GroupAdapter(R.layout.item_commen_group);
        groupAdapter.setOnItemClickListener(this);
        rvSetting.setAdapter(groupAdapter);
        rvSetting.setLayoutManager(new LinearLayoutManager(this));

        List<GroupBean> groupBeanList = new ArrayList<>();

        // Collects the flat list index of each group's first row, which is handed to
        // GroupItemDecoration after the rows are built.
        List<Integer> groupPositionList = new ArrayList<>();


        // Row titles double as identifiers, because onItemClick switches on these exact strings,
        // so renaming one here needs the matching case changed there too.
        String[][] itemTitle = new String[][] {{"手机号", "修改登录密码", "实名认证"}, {"消息设置", "清除本地缓存"}, {"关于我们", "注销账号"}};
        // Must equal the number of inner arrays in itemTitle: a smaller value skips groups and a
        // larger one indexes past the end.
        int groupTotal = 3;
        int totalIndex = 0;
        for (int i = 0; i < groupTotal; i++) {
            // Recorded before the inner loop advances totalIndex, so with groups of 3, 2 and 2
            // rows the list becomes 0, 3, 5.
            groupPositionList.add(totalIndex);
            for (int j = 0; j < itemTitle[i].length; j++) {
                totalIndex++;
                GroupBean bean = new GroupBean();
                bean.setTitle(itemTitle[i][j]);
                if ("清除本地缓存".equals(itemTitle[i][j])) {
                    // The cache size is measured synchronously on the calling thread while the
                    // list is being built.
                    bean.setDetail(byte2FitMemorySize(getCacheSize(this)));
                } else if ("手机号".equals(itemTitle[i][j])) {
                    bean.setDetail(SPUtil.getString(getApplicationContext(), "mobileNo", ""));
                }
                // 3: single item, 1: group top, 2: group bottom, 0: group middle
                if (itemTitle[i].length == 1) {
                    bean.setType(3);
                } else {
                    // For the three-row group the types run 1, 0, 2, and a two-row group gets 1, 2
                    // with no middle row.
                    if (j == 0) {
                        bean.setType(1);
                    } else if (j == (itemTitle[i].length - 1)) {
                        bean.setType(2);
                    } else {
                        bean.setType(0);
                    }
                }

                groupBeanList.add(bean);
            }
        }

        groupAdapter.setNewData(groupBeanList);
        GroupItemDecoration itemDecoration = new GroupItemDecoration();
        itemDecoration.setTitlePostion(groupPositionList, this);
        rvSetting.addItemDecoration(itemDecoration);
    }

    /**
     * Sums the internal cache directory and, when the platform provides one, the external cache
     * directory; a null external directory counts as 0.
     */
    public long getCacheSize(Context context) {
        String cache = context.getCacheDir().getPath();
        File externalCacheDir = context.getExternalCacheDir();
        long internalCacheSize = getFolderSize(cache);
        long externalCacheSize = externalCacheDir == null ? 0 : getFolderSize(externalCacheDir.getPath());
        return internalCacheSize + externalCacheSize;
    }

    //通过递归获取目录下的所有文件大小
    public long getFolderSize(String file) {
        long size = 0;
        File f = new File(file);
        try {
            // listFiles gives null for a path that is not a readable directory, so the loop
            // throws, the catch logs it, and the method returns 0.
            File flist[] = f.listFiles();
            for (File value : flist) {
                if (value.isDirectory()) {
                    // Subdirectories recurse so the total covers the whole tree, and since each
                    // recursive call has its own catch, one unreadable subfolder only drops its
                    // own share.
                    size = size + getFolderSize(value.getAbsolutePath());
                } else {
                    size = size + value.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    private String byte2FitMemorySize(long byteNum) {
        // Units are binary: below 1048576 bytes shows KB, below 1073741824 shows MB, and anything
        // larger shows GB. For example, 512 bytes gives 0.50KB and 1536000 bytes gives 1.46MB.
        if (byteNum < 1048576L) {
            return String.format("%.2fKB", byteNum / 1024d);
        } else if (byteNum < 1073741824L) {
            return String.format("%.2fMB", byteNum / 1048576d);
        } else {
            return String.format("%.2fGB", byteNum / 1073741824d);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        // Dispatch goes by the row's title, not its position, so reordering itemTitle in initList
        // does not change what each row does.
        switch (groupAdapter.getData().get(position).getTitle()) {
            case "手机号":
                intent.setClass(this, ChangePhoneActivity.class);
                startActivity(intent);
                break;
            case "修改登录密码":
                intent.setClass(this, ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            case "实名认证":
                isAuth();
                break;
            case "消息设置":
                // ACTION_APP_NOTIFICATION_SETTINGS with EXTRA_APP_PACKAGE exists only from API 26
                // (Android 8.0), so on older releases this tap does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    startActivity(intent);
                }
                break;
            case "清除本地缓存":
                showProgressDialog("正在清理缓存,请稍等...");
                // Glide's memory cache is cleared on the main thread here, while its disk cache
                // has to be cleared off the main thread, which is why the worker thread below does
                // that part.
                Glide.get(this).clearMemory();
                // A throwaway WebView is enough because clearCache(true) clears the app-wide
                // WebView cache, including its disk files.
                new WebView(this).clearCache(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(SettingActivity.this).clearDiskCache();
                        // The size is measured again after clearing, so any files still in the
                        // cache folders show up in the row.
                        long cacheSize = getCacheSize(SettingActivity.this);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                // position is the tapped row captured from onItemClick, so only
                                // the cache row's detail changes in place and only that item is
                                // redrawn.
                                groupAdapter.getData().get(position).setDetail(byte2FitMemorySize(cacheSize));
                                adapter.notifyItemChanged(position);
                                ToastUtil.showShort(SettingActivity.this, "清除成功");
                            }
                        });
                    }
                }).start();

                break;
            case "关于我们":
                intent.setClass(this, AboutMeActivity.class);
                startActivity(intent);
                break;
            case "注销账号":
                intent.setClass(this, ApplySignOutActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * The left button confirms logout, and the right button just cancels because it has no
     * listener.
     */
    private void showLogoutAlert() {
        IrcBaseDialogNew ircBaseDialogNew = new IrcBaseDialogNew(this);
        ircBaseDialogNew.setTitle(getString(R.string.logout_alert_title));
        ircBaseDialogNew.setContent(getString(R.string.logout_alert_detail));
        ircBaseDialogNew.setLeftButtonListener(getString(R.string.logout_alert_logout), new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                logout();
            }
        });
        ircBaseDialogNew.setRightButtonListener(getString(R.string.logout_alert_cacel), null);
        ircBaseDialogNew.show();
    }

    private void logout() {
        showProgressDialog("正在退出登录，请稍等...");
        // The Handler is created on the main thread, so after a fixed 3000 ms wait the cleanup and
        // navigation run there; the wait does not depend on any work finishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // The session, macAddress and login_resp entries are overwritten with blank
                // strings rather than having their keys removed.
                SPUtils.put(getApplicationContext(), "session", "");
                SPUtils.put(getApplicationContext(), "macAddress", "");
                // 清除登录信息
                SPUtil.putString(AppApplication.getAppInstance(), "login_resp", "");
                Intent intent = new Intent(SettingActivity.this, QuickLoginActivity.class);
                // CLEAR_TASK together with NEW_TASK drops every activity in the current task, so
                // pressing back on the login screen cannot return to settings.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, 3000);
    }

    public void isAuth() {
        // The loading dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        final LoadingDialog requestDialog = new LoadingDialog(this);
        requestDialog.show();
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_IS_AUTH, null, new BaseRespCallback() {
            @Override
            public void onSuccess(String response) {
                requestDialog.dismiss();
                BaseResp<AuthStateBean> resp = new Gson().fromJson(response, new TypeToken<BaseResp<AuthStateBean>>() {
                }.getType());
                AuthStateBean stateBean = resp.getData();
                // An isValidate of 1 shows the authentication prompt, and any other value opens
                // the H5 page at /authed in HomeDetailActivity.
                if (stateBean.getIsValidate() == 1) {
                    showRealNameAuthDialog();
                } else {
                    Intent intent = new Intent(SettingActivity.this, HomeDetailActivity.class);
                    intent.putExtra("title", "认证");
                    intent.putExtra("url", APIHelper.H5_SHOP_SERVER + "/authed");
                    startActivity(intent);
                }
            }

            @Override
            public void onError(String msg) {
                requestDialog.dismiss();
                ToastUtil.showShort(getApplicationContext(), msg);
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_logout) {
            showLogoutAlert();
        }

    }


    private void showRealNameAuthDialog() {
        IrcBaseDialogNew ircBaseDialogNew = new IrcBaseDialogNew(this);
        ircBaseDialogNew.setTitle("提示");
        ircBaseDialogNew.setContent("当前未实名认证，请实名认证后再使用该功能");
        ircBaseDialogNew.setLeftButtonListener("退出", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {

            }
        });
        // Only 去认证 navigates, to the H5 page at /auth, while the 退出 button runs an empty listener.
        ircBaseDialogNew.setRightButtonListener("去认证", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(SettingActivity.this, HomeDetailActivity.class);
                intent.putExtra("title", "认证");
                intent.putExtra("url", APIHelper.H5_SHOP_SERVER + "/auth");
                startActivity(intent);
            }
        });
        ircBaseDialogNew.show();
    }

}
