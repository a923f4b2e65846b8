/*
 * Base Fragment that loads data when the page actually becomes visible rather than when it is
 * created. The same check runs from three callbacks: onResume, setUserVisibleHint and
 * onHiddenChanged. Each requires the other two conditions, so a load fires only once resumed,
 * shown and hinted all hold. dispatchLoad then runs onFirstLoadData once per instance and
 * onFragmentLoad every time. The root view is inflated once and reused, so initView also runs once
 * per instance.
 */
package irc.cn.com.irchospital.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.loading.LoadingDialog;
import irc.cn.com.irchospital.common.utils.SPUtil;

/**
 * 懒加载Fragment：第一次可见时调用onFirstLoadData，每次可见时调用onFragmentLoad。
 * 可见 = 已resume、未隐藏且userVisibleHint为true（ViewPager预加载的页面在被选中前不算可见）
 */
public abstract class LazyFragment extends Fragment {

    /**
     * Set in onAttach; SPUtil lookups and dialogs built before attach get null.
     */
    protected Context mContext;

    private View mRootView;

    /**
     * Lives with the instance, not the view, so a rebuilt view does not load the first data again.
     */
    private boolean isFirstLoad = true;

    private LoadingDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            // Inflated with attachToRoot false because the framework adds the returned view to the
            // container itself.
            mRootView = inflater.inflate(getLayoutId(), container, false);
            initView(mRootView);
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers pages made current through behaviour or show/hide: with FragmentAdapter's
        // resume-only-current behaviour, only the selected page gets here.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchLoad();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers pages chosen through the older hint mechanism; before onResume, isResumed is
        // false and onResume does the load instead.
        if (isVisibleToUser && isResumed() && !isHidden()) {
            dispatchLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers fragments switched with show/hide in one container, which are not resumed again
        // when shown.
        if (!hidden && isResumed() && getUserVisibleHint()) {
            dispatchLoad();
        }
    }

    private void dispatchLoad() {
        if (isFirstLoad) {
            // Cleared before the callback, so a reentrant dispatch from inside onFirstLoadData
            // does not run it twice.
            isFirstLoad = false;
            onFirstLoadData();
        }
        onFragmentLoad();
    }

    /**
     * 第一次可见时加载数据
     */
    public void onFirstLoadData() {
    }

    /**
     * 每次可见时调用
     */
    public void onFragmentLoad() {
    }

    /**
     * 登录凭证，未登录为""
     */
    public String getSession() {
        return SPUtil.getString(mContext, "session", "");
    }

    /**
     * 当前登录用户id
     */
    public String getUserId() {
        return SPUtil.getString(mContext, "uid", "");
    }

    /**
     * 列表为空时显示的空页面：图片与文字
     */
    protected void initEmptyView(BaseQuickAdapter adapter, int drawableId, String text) {
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, null);
        ((ImageView) emptyView.findViewById(R.id.iv_empty)).setImageResource(drawableId);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(text);
        adapter.setEmptyView(emptyView);
    }

    public void showProgressLoading(String msg) {
        // One dialog per fragment is created lazily and reused; later calls only update the
        // message.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissProgressLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
