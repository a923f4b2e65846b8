/*
 * Shows a web page in a WebView and links it to native features for navigation, file picking,
 * login and payment or scan results. initView sets up the WebView and registers the activity
 * itself as the JavaScript object "Android". initData reads the "url" extra and, only when the
 * network is connected, attaches both clients and loads that page. The WebViewClient records each
 * page address in pageUrl, which getToken checks before giving the session to page script.
 * File-chooser requests keep the page's callback in mFilePathCallback and answer it from the
 * picture selector. Results of activities started from here are passed back into the page by
 * evaluating JavaScript.
 */
package irc.cn.com.irchospital.common.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import org.json.JSONObject;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.app.ActivityManager;
import irc.cn.com.irchospital.common.activity.BaseActivity;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialog;
import irc.cn.com.irchospital.common.img.GlideEngine;
import irc.cn.com.irchospital.common.img.ImageFileCompressEngine;
import irc.cn.com.irchospital.common.utils.NetUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.login.QuickLoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * initData uses the views that initView finds, so initView must have run first; subclasses can
 * hook page loading through onPageStart and onPageFinish.
 */
public class BaseWebViewActivity extends BaseActivity {
    private ProgressBar progressBar; // 进度条
    private WebView webview;
    /**
     * These request codes let onActivityResult tell scan, login and payment results apart.
     */
    public static final int REQUEST_CODE_SCAN = 1000;
    public static final int REQUEST_CODE_LOGIN = 9999;
    public static final int REQUEST_CODE_PAY = 10001;
    // 无网络
    private TextView tvNoNet;
    protected String url;
    // 当前页面地址（开始加载时记下，JS接口据此判断页面是否本App服务端的）
    private volatile String pageUrl;
    // 用于回调处理返回结果
    private ValueCallback<Uri[]> mFilePathCallback;

    private WebViewClient webViewClient = new WebViewClient() {
        @SuppressLint("Override")
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Records the address as each load starts, including redirects, so getToken judges the
            // page that is actually showing.
            pageUrl = url;
            //开始加载
            progressBar.setVisibility(View.VISIBLE);
            onPageStart(webview);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onPageFinish(view);
            //结束加载
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return super.shouldOverrideUrlLoading(view, request);
            } else if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(request.getUrl());
                try {
                    // Started for a result so that onActivityResult can call the page's
                    // useActivate() once the payment app returns; if no app handles the link, the
                    // error is logged and the page stays as it is.
                    startActivityForResult(intent, REQUEST_CODE_PAY);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        // Shows the page's alert as a native dialog but confirms the result at once, so page
        // script goes on without waiting for the button.
        public boolean onJsAlert(WebView view, String url,
                                 String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.create().show();
            result.confirm();
            return true;
        }

        // update the web page title by new title
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (title != null && !title.contains("http") && !title.contains("https")) {
                setTitle(title);
            }
        }

        public void onProgressChanged(WebView view, int newProgress) {
            //更新进度条
            progressBar.setProgress(newProgress);
        }

        //title 显示图标
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true commits to calling the callback; both picker paths call it on a
            // result and on a cancel. isCaptureEnabled picks the camera over the gallery.
            mFilePathCallback = filePathCallback;
            if (fileChooserParams.isCaptureEnabled()) {
                showCamera();
            } else {
                showAlbum();
            }
            return true;
        }
    };

    public WebView getWebview() {
        return webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void refresh() {
        webview.reload();
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_base_web_view);
    }

    @Override
    protected void initData() {
        super.initData();
        // The toolbar title comes from the "title" extra, though the toolbar is hidden at the end
        // of initData.
        initToolBar(getIntent().getStringExtra("title"));
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        url = getIntent().getStringExtra("url");
        // When offline, no client is attached and nothing is loaded; only the no-network text is
        // shown, and nothing here retries.
        if (NetUtils.isConnected(this)) {
            webview.setVisibility(View.VISIBLE);
            tvNoNet.setVisibility(View.GONE);
            webview.setWebViewClient(webViewClient);
            // Set before loadUrl so that getToken already has an address before onPageStarted
            // fires.
            pageUrl = url;
            webview.loadUrl(url);
            webview.setWebChromeClient(webChromeClient);
        } else {
            webview.setVisibility(View.GONE);
            tvNoNet.setVisibility(View.VISIBLE);
        }
        // With the toolbar hidden, back navigation goes through onBackPressed; the listener above
        // only matters if a subclass shows the toolbar again.
        getToolbar().setVisibility(View.GONE);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        super.initView();
        progressBar = findViewById(R.id.progress_bar);
        webview = findViewById(R.id.webview);
        tvNoNet = findViewById(R.id.tv_no_net);
        WebSettings websettings = webview.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setDomStorageEnabled(true);  // 打开本地存儲功能
        websettings.setDatabaseEnabled(true);
        websettings.setAppCacheEnabled(true);

        websettings.setUseWideViewPort(true);  //设置此属性，可任意比例缩放
        websettings.setSupportZoom(true);       //支持缩放
        websettings.setBuiltInZoomControls(true); //设置内置的缩放控件
        websettings.setDisplayZoomControls(false);  //隐藏原生的缩放控件

        websettings.setAllowContentAccess(true);  //允许访问内容
        websettings.setAllowFileAccess(true);   //允许访问文件
        websettings.setAllowFileAccessFromFileURLs(true);
        // The page reaches getToken and loginExpired as window.Android methods; only methods
        // marked @JavascriptInterface are exposed.
        webview.addJavascriptInterface(this, "Android");
        // With this mode, an https page cannot load http resources.
        websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @JavascriptInterface
    public String getToken() {
        // Returns the session only when APIHelper reports pageUrl as an app server page, and
        // otherwise an empty string. Bridge calls run on a WebView background thread, which is why
        // pageUrl is volatile.
        return APIHelper.isAppServerPage(pageUrl) ? getSession() : "";
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    //点击返回上一页面而不是退出浏览器
    public void handleBack() {
        // Steps back through the WebView history first and closes the activity only when no
        // history is left.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    /**
     * Empty hook for subclasses, called before the progress bar is hidden.
     */
    public void onPageFinish(WebView view) {

    }

    /**
     * Empty hook for subclasses, called after the progress bar is shown.
     */
    public void onPageStart(WebView view) {

    }

    private void showAlbum() {
        PictureSelector.create(BaseWebViewActivity.this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCompressEngine(new ImageFileCompressEngine())
                .setMaxSelectNum(1000)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<Uri> uriList = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            if (result.get(i).getCompressPath() == null) {
                                String path = result.get(i).getAvailablePath();
                                Uri uri = path.startsWith("content://") ? Uri.parse(path) : Uri.fromFile(new File(path));
                                uriList.add(uri);
                            } else {
                                uriList.add(Uri.fromFile(new File(result.get(i).getCompressPath())));
                            }
                        }
                        // With no stored callback, the chosen files are dropped.
                        if (mFilePathCallback != null) {
                            Uri[] uris = uriList.toArray(new Uri[0]);
                            mFilePathCallback.onReceiveValue(uris);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (mFilePathCallback != null) {
                            // Passing null tells the WebView that nothing was chosen, which lets
                            // the page open a chooser again.
                            mFilePathCallback.onReceiveValue(null);
                        }
                    }
                });
    }

    /**
     * Takes a single photo and reads only result.get(0), converting it to a URI the same way as
     * the gallery path.
     */
    private void showCamera() {
        PictureSelector.create(BaseWebViewActivity.this)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        Uri uri = null;
                        if (result.get(0).getCompressPath() == null) {
                            String path = result.get(0).getAvailablePath();
                            if (path.startsWith("content://")) {
                                //如果是content://
                                uri = Uri.parse(path);
                            } else {
                                uri = Uri.fromFile(new File(path));
                            }
                        } else {
                            uri = Uri.fromFile(new File(result.get(0).getCompressPath()));
                        }
                        if (mFilePathCallback != null) {
                            Uri[] uris = new Uri[]{uri};
                            mFilePathCallback.onReceiveValue(uris);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(null);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy and the field is cleared, so nothing may
        // use webview after this point.
        webview.destroy();
        webview = null;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login the page reloads, so its next getToken call returns the new
        // session.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            // 登录成功后刷新页面
            runOnUiThread(new Runnable() {
                public void run() {
                    webview.reload();
                }
            });
        } else if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            // 扫描结果回调
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // A result_type of 1 passes the scanned text to the page; any other value shows a
            // failure toast.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                //参数js方法名
                String jsStr = "javascript:resultScanCourierNmber(" + JSONObject.quote(result) + ")";
                getWebview().evaluateJavascript(jsStr, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            } else {
                ToastUtil.showShort(getApplicationContext(), "扫描失败！");
            }
        } else if (requestCode == REQUEST_CODE_PAY) {
            // The page is told to call useActivate() whatever the payment app's result code is.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWebview().evaluateJavascript("javascript:useActivate()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            });
        }
    }

    // h5 中调用的这个方法
    @JavascriptInterface
    public void loginExpired(String json) {
        // Gson parses the page's JSON into code and msg. Code 1008 shows a dialog with msg, codes
        // 1078 and 1079 go straight to login, and any other code is ignored.
        Gson gson = new Gson();
        LoginExpiredBean bean = gson.fromJson(json, new TypeToken<LoginExpiredBean>() {
        }.getType());
        int code = bean.getCode();
        String msg = bean.getMsg();
        if (code == 1008) {
            showDialog(msg);
        } else if (code == 1078) {
            jumpToLogin();
        } else if (code == 1079) {
            jumpToLogin();
        }
    }

    private void showDialog(String msg) {
        // The dialog is built 100 ms later and attached to whichever activity ActivityManager
        // reports as current, which is not necessarily this one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IrcBaseDialog loginCheckDialog = new IrcBaseDialog(ActivityManager.getInstance().getCurrentActivity());
                loginCheckDialog.setTitle("登录失效");
                loginCheckDialog.setContent(msg);
                loginCheckDialog.setLeftButtonListener("取消", new IrcBaseDialog.OnDialogClickListener() {
                    @Override
                    public void onClick() {
                        // 啥都不做
                    }
                });
                loginCheckDialog.setRightButtonListener("重新登录", new IrcBaseDialog.OnDialogClickListener() {
                    @Override
                    public void onClick() {
                        jumpToLogin();
                    }
                });
                loginCheckDialog.show();
                // Made non-cancelable after show, so the user has to pick one of the two buttons.
                loginCheckDialog.setCancelable(false);
            }
        }, 100);
    }

    private void jumpToLogin() {
        try {
            // The intent's context is the current activity, but it is started from this activity,
            // so the login result returns here under REQUEST_CODE_LOGIN. Any exception is logged
            // and ignored.
            Intent intent = new Intent(ActivityManager.getInstance().getCurrentActivity(), QuickLoginActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
