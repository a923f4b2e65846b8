package irc.cn.com.irchospital.common.activity;

import com.gyf.immersionbar.ImmersionBar;

import irc.cn.com.irchospital.R;

/**
 * Activity基类（带ImmersionBar实例，可用白色状态栏）
 */
public class BaseActivity2 extends BaseActivity {

    protected ImmersionBar mImmersionBar;

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.titleBarColor)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .keyboardEnable(true)
                .init();
    }

    /**
     * 白色状态栏，深色字体
     */
    protected void initWhiteImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .keyboardEnable(true)
                .init();
    }
}
