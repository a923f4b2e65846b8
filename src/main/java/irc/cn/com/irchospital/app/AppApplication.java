/*
 * Holds process-wide state: the Application instance, the lifecycle tracker registration and the
 * one-time library setup gated on consent. It also lazily creates the shared auth-state and
 * address holders. onCreate stores the instance and registers ActivityManager. It runs initLibs
 * only if the stored "readProtocol" flag is true. Otherwise initLibs must be called later, after
 * the user agrees. Getters hand out the same mutable objects to every caller, so a change made by
 * one screen is seen by all.
 */
package irc.cn.com.irchospital.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import irc.cn.com.irchospital.common.bean.location.IrcAddressBean;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.view.RefreshHeaderView;
import irc.cn.com.irchospital.home.directClaims.AuthStateBean;

public class AppApplication extends Application {

    /**
     * 接口环境：0 测试，1 伪线上，其它 正式
     */
    private static final int API_TYPE = 2;

    /**
     * Set in onCreate; getAppInstance returns null if called before the Application has been
     * created.
     */
    private static AppApplication appInstance;

    /**
     * Guards initLibs so repeated calls, from onCreate and from the consent flow, set up libraries
     * once.
     */
    private boolean libsInitialized = false;

    // 登录失效对话框是否正在显示
    private boolean showLogonFail = false;

    // 认证状态
    private AuthStateBean authStateBean;

    // 定位地址与选择的收货地址
    private IrcAddressBean addressBean;

    static {
        // 全局默认的下拉刷新头
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // Runs in a static block so the default header is set before any SmartRefreshLayout
            // can be built.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new RefreshHeaderView(context);
            }
        });
    }

    public static AppApplication getAppInstance() {
        return appInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
        registerActivityLifecycleCallbacks(ActivityManager.getInstance());
        // 用户已同意服务条款和隐私协议时才初始化第三方库
        if (SPUtil.getBoolean(this, "readProtocol", false)) {
            initLibs();
        }
    }

    /**
     * 初始化第三方库（用户同意隐私协议之后调用）
     */
    public void initLibs() {
        if (libsInitialized) {
            return;
        }
        // Set before the setup runs, so a second call returns early even if the first one threw.
        libsInitialized = true;
        try {
            // Missing-subscriber messages are logged only in debuggable builds, and no
            // NoSubscriberEvent is posted.
            EventBus.builder()
                    .logNoSubscriberMessages(isDebug())
                    .sendNoSubscriberEvent(false)
                    .installDefaultEventBus();
        } catch (EventBusException e) {
            // 默认EventBus已在本进程中创建（EventBus.getDefault()先被调用过），沿用它
        }
    }

    public boolean isDebug() {
        // Reads the FLAG_DEBUGGABLE bit of the installed application's flags, so the result
        // follows the build's debuggable setting.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public Activity getCurrentActivity() {
        return ActivityManager.getInstance().getCurrentActivity();
    }

    /**
     * A flag that callers set and read; nothing in this class changes it on its own.
     */
    public boolean isShowLogonFail() {
        return showLogonFail;
    }

    public void setShowLogonFail(boolean showLogonFail) {
        this.showLogonFail = showLogonFail;
    }

    public AuthStateBean getAuthStateBean() {
        // Created on first use with isValidate set to -1, so callers never get null before real
        // state is set.
        if (authStateBean == null) {
            authStateBean = new AuthStateBean();
            authStateBean.setIsValidate(-1);
        }
        return authStateBean;
    }

    public void setAuthStateBean(AuthStateBean authStateBean) {
        this.authStateBean = authStateBean;
    }

    public IrcAddressBean getAddressBean() {
        // Lazily created empty, so getAddress on it returns null until an address is stored.
        if (addressBean == null) {
            addressBean = new IrcAddressBean();
        }
        return addressBean;
    }

    /**
     * Passing null here makes the next getAddressBean create a fresh empty holder.
     */
    public void setAddressBean(IrcAddressBean addressBean) {
        this.addressBean = addressBean;
    }

    public int getApiType() {
        return API_TYPE;
    }
}
