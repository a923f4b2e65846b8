/*
 * Main screen hosting four tabs (home, messages, mall, mine) in a view pager driven by a bottom
 * navigation bar, plus a chat websocket and an app update check. onCreate starts the websocket for
 * the user's uid and registers with EventBus. Chat events published on the bus are serialized to
 * JSON and sent over the socket, and a logout event or onDestroy closes it. Each onResume asks the
 * server for the latest version and shows a download dialog when that version is newer. Fragments
 * and intents switch tabs by selecting a navigation item, whose listener then moves the pager.
 */
package irc.cn.com.irchospital.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.manager.DownloadManager;
import com.eurigo.websocketlib.WsClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity;
import irc.cn.com.irchospital.common.adapter.FragmentAdapter;
import irc.cn.com.irchospital.common.bean.AppUpdateBean;
import irc.cn.com.irchospital.common.utils.AppUtils;
import irc.cn.com.irchospital.common.utils.LocationUtil;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.StringUtils;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.common.view.MyViewPager;
import irc.cn.com.irchospital.home.HomeFragment;
import irc.cn.com.irchospital.home.OnFragmentInteractionListener;
import irc.cn.com.irchospital.login.LogOutBean;
import irc.cn.com.irchospital.me.my.MineFragment;
import irc.cn.com.irchospital.msg.MessageFragment;
import irc.cn.com.irchospital.msg.chat.bean.ChatMessageBean;
import irc.cn.com.irchospital.msg.conversation.commonChat.socket.WebSocketManager;
import irc.cn.com.irchospital.shop.MallFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivityNew extends BaseActivity
        implements EasyPermissions.PermissionCallbacks, OnFragmentInteractionListener, BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener {

    private static final int defaultSelectedPosition = 0;

    private BottomNavigationView bottomNavigationView;

    /**
     * Holds the time in milliseconds of the last back press that showed the toast. It starts at 0,
     * so the first press always shows the toast.
     */
    private long mExitTime = 0;

    private MyViewPager vpMain;

    private WsClient wsClient;

    /**
     * Created in initChatSocket and used by the chat and logout handlers and by onDestroy, so it
     * must exist before any of them run.
     */
    private WebSocketManager socketManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The socket is started before registering with EventBus, so socketManager is already set
        // when the first chat event arrives.
        initChatSocket();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initImmersionBar() {
        // A transparent status bar with fitsSystemWindows off lets the content draw beneath it;
        // dark font keeps the status icons visible on a light background.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)//使用该属性,必须指定状态栏颜色
                .keyboardEnable(true)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .init();
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_main_new);
    }

    @Override
    protected void initView() {
        super.initView();
        // Both views must be found before the two init calls below, which use them.
        bottomNavigationView = findViewById(R.id.bottom_navigation_view);
        vpMain = findViewById(R.id.vp_main);
        //底部导航条
        initBottomNavigationBar();
        initViewPager();
    }

    /**
     * 初始化viewPager
     */
    private void initViewPager() {
        // The order here must match the positions used in onNavigationItemSelected: 0 home, 1
        // messages, 2 mall, 3 mine.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(HomeFragment.newInstance());
        fragments.add(MessageFragment.newInstance("1", "1"));
        fragments.add(MallFragment.newInstance(StringUtils.buildH5Url(APIHelper.H5_TAB_SHOP)));
        fragments.add(MineFragment.newInstance("1", "1"));

        // A limit of size minus one, here 3, keeps all four pages in range from any position, so
        // switching tabs does not rebuild them.
        vpMain.setOffscreenPageLimit(fragments.size() - 1);

        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        vpMain.setAdapter(fragmentAdapter);

        // Selecting home fires onNavigationItemSelected, which sets the pager to position 0.
        bottomNavigationView.setSelectedItemId(R.id.navigation_home);
    }

    @Override
    protected void initData() {
        super.initData();
        //定位服务
        if (!SPUtil.getBoolean(getApplicationContext(), "location_service_dialog_opened_home", false)) {
            LocationUtil.isGpsOpen(this);
            SPUtil.putBoolean(getApplicationContext(), "location_service_dialog_opened_home", true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because the check runs on every resume, returning to this screen queries the server
        // again.
        checkAppVersion();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        /*
         * 跳转到tab某页面
         */
        String type = intent.getStringExtra("type");
        // Only the value "shop" switches tabs; any other or missing type leaves the current tab
        // unchanged.
        if ("shop".equals(type)) {//tab商城
            bottomNavigationView.setSelectedItemId(R.id.navigation_shop);
        }
    }

    /**
     * 初始化底部导航条
     */
    private void initBottomNavigationBar() {
        // A null tint list shows the icons in their own colours instead of tinting them.
        bottomNavigationView.setItemIconTintList(null);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        bottomNavigationView.setOnNavigationItemReselectedListener(this);
    }

    /**----------------------------与fragment通信--------------------------------*/
    @Override
    public void onFragmentInteraction(String title) {
        // A fragment asks for the mall tab by passing this exact title string; other titles are
        // ignored.
        if ("跳转商城".equals(title)) {
            bottomNavigationView.setSelectedItemId(R.id.navigation_shop);
        }
    }

    /**----------------------------退出几次按钮--------------------------------*/
    @Override
    public void onBackPressed() {
        // This gives a double-press exit. A press at time T shows the toast. A second press before
        // T+2000 finishes the activity. A press at T+2500 shows the toast again and starts a new
        // window.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * 检查更新
     */
    private void checkAppVersion() {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", "YOUR_APP_ID");
        params.put("companyName", "示例公司");
        params.put("isRelease", "1");
        params.put("platForm", "1");

        // The local version code is read before the request so the callback can compare against
        // it.
        final int currentVersionCode = AppUtils.getVersionCode(MainActivityNew.this);

        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_CHECK_APP_VERSION, params, new BaseRespCallback() {

            @Override
            public void onSuccess(String result) {
                //处理结果
                Gson gson = new Gson();
                Type type = new TypeToken<BaseResp<List<AppUpdateBean>>>() {
                }.getType();
                BaseResp<List<AppUpdateBean>> mResponse = gson.fromJson(result, type);
                // Only the first list entry is checked; a missing or empty list means no update.
                if (mResponse.getData() != null && mResponse.getData().size() > 0) {
                    AppUpdateBean mData = mResponse.getData().get(0);
                    if (mData.getVersionCode() > currentVersionCode) {//服务器版本>当前app版本

                        // An optional update prompts once per server version: "update_<code>"
                        // defaults to true and is set to false once shown. For example, server
                        // code 25 against local 24 shows the dialog and stores update_25 = false,
                        // and later resumes skip it until 26 appears. Any nonzero isForceUpdate
                        // shows the dialog on every resume.
                        if (mData.getIsForceUpdate() == 0) {//不强制更新

                            if (SPUtil.getBoolean(getApplicationContext(), "update_" + mData.getVersionCode(), true)) {
                                showAppUpdateAlert(mData);
                                SPUtil.putBoolean(getApplicationContext(), "update_" + mData.getVersionCode(), false);
                            }

                        } else {//强制更新
                            showAppUpdateAlert(mData);
                        }

                    }
                }


            }

            // Errors are ignored; the next resume tries again.
            @Override
            public void onError(String error) {
            }
        });

    }

    private void showAppUpdateAlert(AppUpdateBean appUpdateBean) {
        // Forced mode is passed to the dialog only when isForceUpdate equals 1.
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setEnableLog(false)
                .setJumpInstallPage(true)
                .setDialogButtonTextColor(Color.WHITE)
                .setShowNotification(true)
                .setShowBgdToast(false)
                .setDialogProgressBarColor(getResources().getColor(R.color.titleBarColor))
                .setDialogImage(R.mipmap.popup_upgrade_bj)
                .setDialogButtonColor(getResources().getColor(R.color.titleBarColor))
                .setForcedUpgrade(appUpdateBean.getIsForceUpdate() == 1)
                .setDialogButtonTextColor(getResources().getColor(R.color.colorPrimary))
                .setDialogButtonTextColor(getResources().getColor(R.color.colorTextWhite));
        DownloadManager manager = DownloadManager.getInstance(MainActivityNew.this);
        // The APK is saved as irc.apk, and the version code, name and description come from the
        // server entry.
        manager.setApkName("irc.apk")
                .setApkUrl(appUpdateBean.getDownloadUrl())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setShowNewerToast(true)
                .setConfiguration(configuration)
                .setApkVersionCode(appUpdateBean.getVersionCode())
                .setApkVersionName(appUpdateBean.getVersionName())
                .setApkDescription(appUpdateBean.getVersionDesc())
                .download();
    }


    /*--------------------------底部导航器按钮点击监听-----------------------------------*/
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // An unknown item id leaves the pager where it is; returning true lets the bar mark the
        // item as selected.
        if (item.getItemId() == R.id.navigation_home) {
            vpMain.setCurrentItem(0);
        } else if (item.getItemId() == R.id.navigation_msg) {
            vpMain.setCurrentItem(1);
        } else if (item.getItemId() == R.id.navigation_shop) {
            vpMain.setCurrentItem(2);
        } else if (item.getItemId() == R.id.navigation_my) {
            vpMain.setCurrentItem(3);
        }

        return true;
    }

    /**
     * Left empty, so tapping the current tab again does nothing.
     */
    @Override
    public void onNavigationItemReselected(@NonNull MenuItem item) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getStringExtra("target") != null && data.getStringExtra("target").length() > 0) {
                    String type = data.getStringExtra("target");
                }
            }
        }
    }

    /*------------------------------- websocket ------------------------------------*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before closing means no further chat events reach onChatEvent once the
        // socket is closed.
        EventBus.getDefault().unregister(this);
        socketManager.close();
    }

    /**
     * 通过 socketManager 发送聊天消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatEvent(ChatMessageBean event) {
        // The handler runs on the main thread and sends the whole event as Gson JSON.
        socketManager.send(new Gson().toJson(event));
    }

    /**
     * 连接websocket
     */
    public void initChatSocket() {
        // The socket is bound to the uid from getUid at creation time.
        socketManager = new WebSocketManager(getUid());
        socketManager.start();
    }

    /**
     * 关闭websocket
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogOutBean event) {
        // The socket is closed on logout, and onDestroy calls close again later.
        socketManager.close();
    }

}
