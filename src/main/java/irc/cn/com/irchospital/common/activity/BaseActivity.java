/*
 * Base Activity giving subclasses a fixed setup order plus shared helpers. onCreate calls
 * setContentLayout, initView, initData and then initImmersionBar, so a subclass must set its
 * layout in setContentLayout before initView looks up views. Helpers cover the toolbar, a reused
 * loading dialog, login values read from SPUtil and an empty-list view for BaseQuickAdapter.
 * onDestroy closes the dialog and drops pending main-thread posts.
 */
package irc.cn.com.irchospital.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.loading.LoadingDialog;
import irc.cn.com.irchospital.common.utils.SPUtil;

/**
 * Activity基类：onCreate中依次调用 setContentLayout -> initView -> initData，再 initImmersionBar
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Bound to the main looper, so posted work runs on the UI thread; pending posts are removed in
     * onDestroy.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    private Toolbar toolbar;

    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        initView();
        initData();
        // Runs last, after the layout exists, so the status bar setup can apply fitsSystemWindows
        // to the content.
        initImmersionBar();
    }

    /**
     * 设置布局（子类在此调用setContentView）
     */
    protected void setContentLayout() {
    }

    /**
     * 初始化控件
     */
    protected void initView() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 沉浸式状态栏：与标题栏同色，深色字体
     */
    protected void initImmersionBar() {
        initImmersionBar(R.color.titleBarColor);
    }

    /**
     * 沉浸式状态栏：颜色statusBarColor，深色字体；返回其ImmersionBar
     */
    protected ImmersionBar initImmersionBar(int statusBarColor) {
        // fitsSystemWindows pads content below the status bar, and keyboardEnable keeps input
        // fields above the soft keyboard.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(statusBarColor)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .keyboardEnable(true)
                .init();
        return immersionBar;
    }

    /**
     * 初始化标题栏：布局中的Toolbar（id toolbar）与其中的标题（id tv_toolbar_title），返回键关闭页面
     */
    protected void initToolBar(String title) {
        // The layout must contain both ids, so call this after setContentView, for example from
        // initView.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The built-in title is hidden because the text goes into the custom tv_toolbar_title
            // view instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) toolbar.findViewById(R.id.tv_toolbar_title)).setText(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * 显示加载对话框
     */
    public void showProgressDialog(String msg) {
        // One dialog per Activity is created lazily and reused; each call replaces its message,
        // even while it is showing.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(msg);
        // Skips showing while finishing, so no dialog window is attached to an Activity that is
        // going away.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭加载对话框
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 当前登录用户id
     */
    public String getUid() {
        return SPUtil.getString(this, "uid", "");
    }

    /**
     * 登录凭证，未登录为""
     */
    public String getSession() {
        return SPUtil.getString(this, "session", "");
    }

    public boolean isLogin() {
        // Login is judged only by a non-empty stored session; uid is not checked.
        return !TextUtils.isEmpty(getSession());
    }

    /**
     * 列表为空时显示的默认空页面
     */
    protected void initEmptyView(BaseQuickAdapter adapter) {
        initEmptyView(adapter, R.drawable.ic_empty_page_1, "暂无数据");
    }

    /**
     * 列表为空时显示的空页面：图片与文字
     */
    protected void initEmptyView(BaseQuickAdapter adapter, int drawableId, String text) {
        // Inflated with no parent, since the adapter takes the view as its empty view.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        ((ImageView) emptyView.findViewById(R.id.iv_empty)).setImageResource(drawableId);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(text);
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is closed while the Activity still
        // exists.
        dismissProgressDialog();
        // A null token removes every pending callback and message, so nothing posted runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
