/*
 * Builds the home screen header view and handles taps inside it. The constructor inflates the
 * layout, hides the local-service block and sets up two horizontal lists. Each list gets the
 * scroll-bar decoration and uses this object as its item-click listener. Callers attach the view
 * from getHeadeView and fill it through updateModuleData and updateLocalService. Tapping a health
 * item opens a web detail page, and tapping a local-service tab opens its detail screen with the
 * whole tab list. Tapping the direct-claims image asks the server for the user's authorization
 * state and, by the returned code, shows a dialog or opens the claims screen.
 */
package irc.cn.com.irchospital.home.header;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogNew;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogOneButtonNew;
import irc.cn.com.irchospital.common.loading.LoadingDialog;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.home.bean.HomeModuleRespBean;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.home.directClaims.AuthStateBean;
import irc.cn.com.irchospital.home.directClaims.DirectClaimsActivity;
import irc.cn.com.irchospital.home.header.localservice.LocalServiceDetailActivity;
import irc.cn.com.irchospital.home.header.localservice.LocalServiceTabAdapter;
import irc.cn.com.irchospital.home.header.localservice.LocalServiceTabBean;
import irc.cn.com.irchospital.home.header.searchinformation.SearchInformationAdapter;
import irc.cn.com.irchospital.me.auth.RealNameAuthActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeHeaderView implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private Context mContext;
    /**
     * Inflated once in the constructor; the null parent means the layout's root params are not
     * applied until the caller adds this view somewhere.
     */
    private View headeView;
    private SearchInformationAdapter healthAdapter;
    private LocalServiceTabAdapter localServiceAdapter;
    private ConstraintLayout clLocalService;

    public HomeHeaderView(Context mContext) {
        this.mContext = mContext;
        initHeaderView();

    }

    public View getHeadeView() {
        return headeView;
    }


    private void initHeaderView() {
        headeView = LayoutInflater.from(mContext).inflate(R.layout.header_home, null);
        headeView.findViewById(R.id.iv_direct_claims).setOnClickListener(this);

        clLocalService = headeView.findViewById(R.id.cl_local_service);
        // Stays hidden until updateLocalService receives a non-empty list.
        clLocalService.setVisibility(View.GONE);
        initHealthRv(headeView);
        initLocalServiceRv(headeView);
    }

    private void initHealthRv(View mView) {
        RecyclerView mRecyclerview = mView.findViewById(R.id.rv_health);
        // Horizontal list; the decoration draws a small scroll indicator under the items.
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerview.addItemDecoration(new HorizontalScrollBarDecoration());
        healthAdapter = new SearchInformationAdapter(R.layout.item_home_health);
        healthAdapter.setOnItemClickListener(this);
        mRecyclerview.setAdapter(healthAdapter);
    }

    private void initLocalServiceRv(View mView) {
        RecyclerView mRecyclerview = mView.findViewById(R.id.rv_local_service);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerview.addItemDecoration(new HorizontalScrollBarDecoration());
        localServiceAdapter = new LocalServiceTabAdapter(R.layout.item_home_local_service);
        localServiceAdapter.setOnItemClickListener(this);
        mRecyclerview.setAdapter(localServiceAdapter);
    }

    public void updateModuleData(HomeModuleRespBean homeModuleRespBean) {
        // A null response leaves the current health items as they are.
        if (homeModuleRespBean != null) {
            healthAdapter.setNewData(homeModuleRespBean.getMaterial());
        }
    }

    public void updateLocalService(List<LocalServiceTabBean> result) {
        // result must not be null, since size() is called on it; an empty list hides the block but
        // leaves the adapter's old data in place.
        if (result.size() > 0) {
            clLocalService.setVisibility(View.VISIBLE);
            localServiceAdapter.setNewData(result);
        } else {
            clLocalService.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both adapters share this listener, so an identity comparison tells which list was
        // tapped.
        if (adapter == healthAdapter) {
            Intent intent = new Intent(mContext, HomeDetailActivity.class);
            intent.putExtra("title", "详情");
            // The item's url is appended to the H5 home server base to form the page address.
            intent.putExtra("url", APIHelper.H5_HOME_SERVER + healthAdapter.getData().get(position).getUrl());
            mContext.startActivity(intent);
        } else if (adapter == localServiceAdapter) {
            // A tab whose service name equals the placeholder label 敬请期待 does nothing when tapped.
            if (!"敬请期待".equals(localServiceAdapter.getData().get(position).getServiceName())) {
                Intent intent = new Intent(mContext, LocalServiceDetailActivity.class);
                // The cast requires the adapter's data to be an ArrayList of Parcelable tab beans;
                // the tapped position is sent as both the selected and the current tab.
                intent.putParcelableArrayListExtra("tabBeans", (ArrayList<? extends Parcelable>) localServiceAdapter.getData());
                intent.putExtra("selectedTab", position);
                intent.putExtra("currentSelected", position);
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_direct_claims) {
            isAuth();
        }
    }

    /**
     * Shows a loading dialog, requests the auth state with policyType 1, and dismisses the dialog
     * in both callbacks before acting on the result.
     */
    public void isAuth() {
        LoadingDialog mLoading = new LoadingDialog(mContext);
        mLoading.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("policyType", "1");
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_IS_AUTH, params, new BaseRespCallback() {
            @Override
            public void onSuccess(String success) {
                mLoading.dismiss();

                BaseResp<AuthStateBean> baseResp = new Gson().fromJson(success, new TypeToken<BaseResp<AuthStateBean>>() {
                }.getType());

                // Code 0 means no usable policy, 1 not real-name verified, 2 a policy not
                // activated, 3 allowed, which opens the claims screen with the auth bean, and 4 no
                // direct-payment policy; any other value does nothing.
                switch (baseResp.getData().getIsValidate()) {
                    case 0:
                        showUnPolicyDialog();
                        break;
                    case 1:
                        showAuthDialog();
                        break;
                    case 2:
                        showUnActivateDialog();
                        break;
                    case 3:
                        Intent intent = new Intent(mContext, DirectClaimsActivity.class);
                        intent.putExtra("authBean", baseResp.getData());
                        mContext.startActivity(intent);
                        break;
                    case 4:
                        showUnDirectPaymentDialog();
                        break;
                }
            }

            @Override
            public void onError(String error) {
                mLoading.dismiss();
                // The error text from the callback is shown as a short toast.
                ToastUtil.showShort(mContext, error);
            }
        });
    }

    /**
     * The left button's handler does nothing; the right button opens real-name authentication.
     */
    private void showAuthDialog() {
        IrcBaseDialogNew ibdn = new IrcBaseDialogNew(mContext);
        ibdn.setTitle("提示");
        ibdn.setContent("当前未实名认证，请实名认证后再使用该功能");
        ibdn.setLeftButtonListener("退出", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {

            }
        });

        ibdn.setRightButtonListener("去认证", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(mContext, RealNameAuthActivity.class);
                mContext.startActivity(intent);
            }
        });
        ibdn.show();
    }

    /**
     * The single button opens the policy web page under the H5 policy server.
     */
    private void showUnActivateDialog() {
        IrcBaseDialogOneButtonNew ibdobn = new IrcBaseDialogOneButtonNew(mContext);
        ibdobn.setTitle("提示");
        ibdobn.setContent("您有保单未激活， " +
                "请激活后再使用理赔功能");
        ibdobn.setButtonListener("去激活", new IrcBaseDialogOneButtonNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(mContext, HomeDetailActivity.class);
                intent.putExtra("url", APIHelper.H5_POLICY_SERVER + "/#/policy");
                intent.putExtra("title", "标题");
                mContext.startActivity(intent);
            }
        });
        ibdobn.show();
    }

    /**
     * Information-only dialog; its single button's handler does nothing.
     */
    private void showUnPolicyDialog() {
        IrcBaseDialogOneButtonNew ibdobn = new IrcBaseDialogOneButtonNew(mContext);
        ibdobn.setTitle("提示");
        ibdobn.setContent("该功能专为平台保险用户设计，您当前暂无可用保单。敬请谅解");
        ibdobn.setButtonListener("好的", new IrcBaseDialogOneButtonNew.OnDialogClickListener() {
            @Override
            public void onClick() {

            }
        });
        ibdobn.show();
    }


    /**
     * Information-only dialog; its single button's handler does nothing.
     */
    private void showUnDirectPaymentDialog() {
        IrcBaseDialogOneButtonNew ibdobn = new IrcBaseDialogOneButtonNew(mContext);
        ibdobn.setTitle("提示");
        ibdobn.setContent("您当前暂无支持直付的保单，敬请谅解");
        ibdobn.setButtonListener("好的", new IrcBaseDialogOneButtonNew.OnDialogClickListener() {
            @Override
            public void onClick() {

            }
        });
        ibdobn.show();
    }
}
