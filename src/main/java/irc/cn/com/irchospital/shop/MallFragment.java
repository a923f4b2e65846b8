/*
 * Hosts the mall web page in a WebView and exposes this fragment to its scripts as the "Android"
 * object. newInstance stores the URL in arguments, onCreate reads it, initView configures settings
 * and registers the bridge, and onFirstLoadData attaches the clients and loads the page, so
 * loading waits until the lazy fragment first shows. pageUrl, updated on each page start, is the
 * state the bridge shares with the WebView client: token and user info reads and session writes
 * are honored only when APIHelper.isAppServerPage accepts it. getLocation runs a permission check,
 * a one-time explanation dialog and the location lookup, then answers by calling the page's
 * getNowLocation function.
 */
package irc.cn.com.irchospital.shop;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.thread.PictureThreadUtils;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.bean.location.IrcRespLocationBean;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogNew;
import irc.cn.com.irchospital.common.fragment.LazyFragment;
import irc.cn.com.irchospital.common.utils.AppUtils;
import irc.cn.com.irchospital.common.utils.LocationUtil;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.SPUtils;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.login.QuickLoginActivity;
import irc.cn.com.irchospital.me.help.CustomerServiceHelpActivity;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Use the {@link MallFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MallFragment extends LazyFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Argument key under which newInstance stores the page URL for onCreate.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Stays null if the fragment was created without arguments; onFirstLoadData loads it as is.
     */
    private String url;

    /**
     * Assigned in initView; bridge and permission callbacks all call into it, so they rely on
     * initView having run.
     */
    private WebView webView;

    // 当前页面地址（开始加载时记下，JS接口据此判断页面是否本App服务端的）
    private volatile String pageUrl;

    public MallFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MallFragment.
     */
    public static MallFragment newInstance(String url) {
        MallFragment fragment = new MallFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall;
    }

    @Override
    protected void initView(View root) {

        webView = root.findViewById(R.id.wv_mall);
        webView.setBackgroundColor(Color.parseColor("#ffffff"));
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are needed by the page scripts and by the bridge registered
        // below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);//开启缓存机制

        // Uses the page's viewport width; pinch zoom is on but the on-screen zoom buttons are
        // hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//支持手势缩放
        webSettings.setDisplayZoomControls(false);//关闭界面显示的缩放控件

        // Content and file URLs may be loaded, and pages loaded from file URLs may read other file
        // URLs.
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);

        // Exposes this fragment's @JavascriptInterface methods to page scripts as window.Android;
        // from API 17 only annotated methods are callable.
        webView.addJavascriptInterface(this, "Android");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //MIXED_CONTENT_NEVER_ALLOW：https页面不加载http资源
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFirstLoadData() {
        super.onFirstLoadData();
        // Clients are attached here rather than in initView, just before the first load.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        // Set before loadUrl so bridge calls made before onPageStarted fires already see the
        // target URL.
        pageUrl = url;
        webView.loadUrl(url);
    }

    @Override
    public void onFragmentLoad() {
        super.onFragmentLoad();

    }

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page start replaces pageUrl, so the bridge checks follow the page currently
            // loading rather than the first URL.
            pageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            }else{

            }
        }

    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        // The alert is shown as a native dialog, but result.confirm() runs at once, so the script
        // continues without waiting for the user to press the button.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            //构建一个Builder来显示网页中的对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();//处理结果为确定状态同时唤醒WebCore线程
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        // For Android >= 5.0
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            return true;
        }
    };

    /**
     * 获取登录token
     */
    @android.webkit.JavascriptInterface
    public String getToken() {
        // Bridge calls arrive on a WebView background thread, which is why pageUrl is volatile;
        // pages isAppServerPage rejects get an empty string instead of the session.
        return APIHelper.isAppServerPage(pageUrl) ? getSession() : "";
    }

    /**
     * 获取本地缓存的用户信息
     */
    @android.webkit.JavascriptInterface
    public String getUserInfo() {
        // Returns the JSON cached under "user_" plus the user id, the pattern RegisterPresenter
        // writes, or "" when nothing is cached or the page is rejected.
        return APIHelper.isAppServerPage(pageUrl) ? SPUtil.getString(mContext, "user_" + getUserId(), "") : "";
    }

    @android.webkit.JavascriptInterface
    public void turnToPage(String data) {
        // data is parsed as a TurnToPageBean; pageName "shop" opens HomeDetailActivity and "third"
        // opens ThirdPartyH5Activity, both with params as the URL and the same title, and any
        // other name does nothing.
        Gson gson = new Gson();
        TurnToPageBean turnToPageBean = gson.fromJson(data, new TypeToken<TurnToPageBean>() {
        }.getType());

        if ("shop".equals(turnToPageBean.getPageName())) {
            Intent intent = new Intent(mContext, HomeDetailActivity.class);
            intent.putExtra("url", turnToPageBean.getParams());
            intent.putExtra("title", "商城");
            startActivity(intent);

        } else if ("third".equals(turnToPageBean.getPageName())) {
            Intent intent = new Intent(mContext, ThirdPartyH5Activity.class);
            intent.putExtra("url", turnToPageBean.getParams());
            intent.putExtra("title", "商城");
            startActivity(intent);
        }

    }

    @android.webkit.JavascriptInterface
    public void ConfigToAndroidNavBar(String data) {
    }

    @android.webkit.JavascriptInterface
    public void HtmlToAndroid(String data) {
    }

    /**
     * APP登录成功
     *
     * @param data session
     */
    @android.webkit.JavascriptInterface
    public void loginSuccessful(String data) {
        // The session is stored only for accepted pages; calls from other pages change nothing.
        if (APIHelper.isAppServerPage(pageUrl)) {
            SPUtils.put(AppApplication.getAppInstance(), "session", data);
        }

    }


    /**
     * APP登出
     */
    @android.webkit.JavascriptInterface
    public void goToLogin() {
        // Clears the stored session, mac address and cached login response, then starts
        // QuickLoginActivity in a new task that replaces the existing one, so back does not return
        // here.
        SPUtils.put(mContext, "session", "");
        SPUtils.put(mContext, "macAddress", "");
        SPUtil.putString(AppApplication.getAppInstance(),"login_resp","");
        Intent intent = new Intent(mContext, QuickLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * APP-客服
     */
    @android.webkit.JavascriptInterface
    public void wxCustomerService(String data) {
        // The data argument is ignored; the help screen opens on every call.
        startActivity(new Intent(mContext, CustomerServiceHelpActivity.class));
    }

    /**
     * 获取系统定位
     */
    @android.webkit.JavascriptInterface
    public void getLocation() {

        // Bridge methods run off the main thread, so the permission check, dialogs and location
        // request are posted to the UI thread.
        PictureThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestLocation();
            }
        });

    }

    private void requestLocation() {
        // With permission granted, only the H5 callback form is passed on to the page; the other
        // two callbacks do nothing, so a failed lookup produces no call into the page.
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationUtil.getInstance().getLocation(mContext, new LocationUtil.LocationCallback() {
                @Override
                public void locationSuccessful(IrcRespLocationBean bean) {

                }

                @Override
                public void locationSuccessfulH5(H5AddressBean h5AddressBean) {
                    // Posted to the UI thread because evaluateJavascript must run on the WebView's
                    // thread.
                    PictureThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The address JSON is wrapped in single quotes, so the page receives
                            // it as a string; e.g. a bean serialized as {"a":1} yields
                            // getNowLocation('{"a":1}').
                            String js = "getNowLocation('" + new Gson().toJson(h5AddressBean) + "')";
                            webView.evaluateJavascript(js, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        }
                    });

                }

                @Override
                public void locationFail(String msg) {

                }
            });
        } else {
            //没有定位权限：已提示过则直接申请，首次先弹出说明对话框
            if (SPUtil.getBoolean(mContext, "permission_access_fine_location", false)) {
                // Request code 100 is the value onPermissionsGranted and onPermissionsDenied match
                // on.
                EasyPermissions.requestPermissions(this, "门店推荐需要定位权限", 100, Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                showPermissionDialog();
                // Set right after the dialog is first shown, so from the next call on the system
                // request is made without the explanation.
                SPUtil.putBoolean(mContext, "permission_access_fine_location", true);
            }
        }
    }

    /**
     * Cancel calls getNowLocation() with no argument, the same signal the page gets when
     * permission is denied; the other button starts the system request with code 100.
     */
    private void showPermissionDialog() {
        IrcBaseDialogNew dialog = new IrcBaseDialogNew(mContext);
        dialog.setTitle("定位权限");
        dialog.setContent("门店推荐需要定位权限");
        dialog.setLeftButtonListener("取消", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                webView.evaluateJavascript("getNowLocation()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        dialog.setRightButtonListener("去开启", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {

                EasyPermissions.requestPermissions(MallFragment.this, "门店推荐需要定位权限", 100, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 100) {
            // Runs requestLocation again, which now finds the permission and looks up the
            // location.
            requestLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 定位权限被拒绝时，不带位置回调网页
        if (requestCode == 100) {
            webView.evaluateJavascript("getNowLocation()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    private void showPermissionsDeniedDialog() {
        IrcBaseDialogNew dialog = new IrcBaseDialogNew(mContext);
        dialog.setTitle("定位权限未开启");
        dialog.setContent("门店推荐需要定位权限，请到权限管理，开启定位权限!");
        dialog.setLeftButtonListener("取消", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                webView.evaluateJavascript("getNowLocation()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        dialog.setRightButtonListener("去开启", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                AppUtils.getAppDetailSettingIntent(mContext);
            }
        });
        dialog.show();
    }

}
