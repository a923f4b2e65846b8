/*
 * Same as BaseActivity, but keeps the ImmersionBar instance in mImmersionBar. It adds a white
 * status bar variant that a subclass can apply after onCreate.
 */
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
        // Called from BaseActivity.onCreate, so mImmersionBar is set before any subclass code runs
        // after super.onCreate.
        mImmersionBar = initImmersionBar(R.color.titleBarColor);
    }

    /**
     * 白色状态栏，深色字体
     */
    protected void initWhiteImmersionBar() {
        mImmersionBar = initImmersionBar(R.color.white);
    }
}
