/*
 * Runs the home tab: a two-column feed of shop products and group coupons under a header with
 * module and local-service data, a horizontal health-information list, location handling and an
 * insurance-status gate. onAttach restores the saved address into the application singleton,
 * onFirstLoadData fires the first requests, and onFragmentLoad shows the address-mismatch banner
 * and chooses between the feed and the empty layout. That application address bean is the state
 * shared by every request: getLocalServiceModule and getGoods read city, province and coordinates
 * from it. Every path that changes the address (switch button, address chooser result, successful
 * location) ends by calling getLocalServiceModule and then getGoods(false).
 */
package irc.cn.com.irchospital.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.bean.location.IrcAddressBean;
import irc.cn.com.irchospital.common.bean.location.IrcAddressItemBean;
import irc.cn.com.irchospital.common.bean.location.IrcRespLocationBean;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogNew;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogOneButtonNew;
import irc.cn.com.irchospital.common.fragment.LazyFragment;
import irc.cn.com.irchospital.common.loading.LoadingDialog;
import irc.cn.com.irchospital.common.utils.AppUtils;
import irc.cn.com.irchospital.common.utils.LocationUtil;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.home.address.ChooseAddressActivity;
import irc.cn.com.irchospital.home.bean.GroupCouponBean;
import irc.cn.com.irchospital.home.bean.HomeDataRespBean;
import irc.cn.com.irchospital.home.bean.HomeModuleRespBean;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.home.directClaims.AuthStateBean;
import irc.cn.com.irchospital.home.directClaims.DirectClaimsActivity;
import irc.cn.com.irchospital.home.header.HomeHeaderView;
import irc.cn.com.irchospital.home.header.localservice.LocalServiceTabBean;
import irc.cn.com.irchospital.home.header.localservice.offlinepackage.detail.OfflinePackageDetailActivity;
import irc.cn.com.irchospital.home.header.searchinformation.SearchInformationAdapter;
import irc.cn.com.irchospital.home.itemdecoration.StaggeredGridItemDecoration;
import irc.cn.com.irchospital.home.shop.GoodsBean;
import irc.cn.com.irchospital.home.shop.ShopAdapter;
import irc.cn.com.irchospital.me.auth.RealNameAuthActivity;
import irc.cn.com.irchospital.me.help.CustomerServiceHelpActivity;
import irc.cn.com.irchospital.shop.H5AddressBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the listener for load-more, pull-to-refresh, item clicks, permission results and view
 * clicks, so adapters and views are given this instance directly.
 */
public class HomeFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener, EasyPermissions.PermissionCallbacks, View.OnClickListener {

    private View rootView;

    private RecyclerView rvContent;
    private ShopAdapter shopAdapter;
    private SmartRefreshLayout srlHome;
    private SearchInformationAdapter healthAdapter;

    /**
     * Next page to ask for on load-more; starts at 1 and is changed only in getGoods success, to
     * the requested page plus one. Example: a refresh asks for page 1, success sets this to 2, and
     * the next load-more asks for page 2.
     */
    private int page = 1;

    private HomeHeaderView headerView;

    private ConstraintLayout clEmptyLayout;//无理赔、保单空态页

    private TextView tvLocation;

    private ConstraintLayout clAddressInconsistency;//收货地址与定位地址不一致

    private TextView tvAddress;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /** 选择地址*/
    private ActivityResultLauncher<Intent> chooseAddressLauncher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化 register
        chooseAddressLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            // Runs for any result code, so cancelling the chooser also reloads local services and
            // the first goods page from whatever address the application bean now holds.
            @Override
            public void onActivityResult(ActivityResult result) {
                getLocalServiceModule();
                getGoods(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the launcher registered in onCreate; registration has to happen in onCreate,
        // before the fragment is started, which is why it isn't done in initView.
        chooseAddressLauncher.unregister();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Order matters: initContentView creates rvContent, shopAdapter and headerView, and
     * initHealthRv creates healthAdapter, which getHomeModule's success callback writes into.
     */
    @Override
    protected void initView(View rootView) {
        this.rootView = rootView;
        initContentView(rootView);
        rootView.findViewById(R.id.iv_customer_service).setOnClickListener(this);
        clEmptyLayout = rootView.findViewById(R.id.cl_empty_layout);
        tvLocation = rootView.findViewById(R.id.tv_location);
        clAddressInconsistency = rootView.findViewById(R.id.cl_address_inconsistency);
        tvAddress = rootView.findViewById(R.id.tv_address);
        rootView.findViewById(R.id.iv_direct_claims).setOnClickListener(this); // 我要理赔
        rootView.findViewById(R.id.iv_activate).setOnClickListener(this); // 激活
        // 收货地址与定位地址不一致 x
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 收货地址与定位地址不一致 x 点击事件
                clAddressInconsistency.setVisibility(View.GONE);
            }
        });
        // 收货地址与定位地址不一致 切换
        rootView.findViewById(R.id.iv_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the chosen delivery address and persists the whole bean as JSON under the
                // per-user key that onAttach reads back, so the choice survives restarts; then the
                // label, banner and both lists are refreshed.
                IrcAddressBean addressBean = AppApplication.getAppInstance().getAddressBean();
                addressBean.setSelectedAddress(null);
                String s = new Gson().toJson(addressBean);
                SPUtil.putString(mContext, getUserId() + "_irc_sp_address", s);
                updateLocation();
                clAddressInconsistency.setVisibility(View.GONE);
                getLocalServiceModule();
                getGoods(false);
            }
        });
        // 收货地址与定位地址不一致 跳到地址选择页面
        rootView.findViewById(R.id.ll_choose_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clAddressInconsistency.setVisibility(View.GONE);
                // Goes through the launcher rather than startActivity so that returning from the
                // chooser triggers the reload callback registered in onCreate.
                Intent intent = new Intent(mContext, ChooseAddressActivity.class);
                chooseAddressLauncher.launch(intent);
            }
        });
        initHealthRv(rootView);
    }

    /**
     * Restores the persisted address before onCreate and the view callbacks, so the first requests
     * already carry it. If nothing is stored, or the JSON parses to null, the singleton keeps
     * whatever address it already held.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        String address = SPUtil.getString(mContext, getUserId() + "_irc_sp_address", null);
        if (address != null) {
            IrcAddressBean addressBean = new Gson().fromJson(address, IrcAddressBean.class);
            if (addressBean != null) {
                AppApplication.getAppInstance().setAddressBean(addressBean);
            }
        }
    }

    /**
     * Runs on each load of the tab. With location permission granted and the chosen address
     * differing from the located one, the banner shows the located province, city and district
     * joined together inside quotes. An auth state of 3 shows the feed; -1 leaves visibility as it
     * is; any other value shows the empty layout. Every state except 3 then re-queries the server
     * through isAuth.
     */
    @Override
    public void onFragmentLoad() {
        super.onFragmentLoad();
        updateLocation();
        IrcAddressBean addressBean = AppApplication.getAppInstance().getAddressBean();
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) { // 已获取定位权限
            if (!addressBean.selectedEqualLocation()) { // 收货地址与定位地址不一致
                clAddressInconsistency.setVisibility(View.VISIBLE);
                IrcAddressItemBean addressItemBean = addressBean.getLocationAddress();
                String text = "定位显示您在\"" + addressItemBean.getProvince() + addressItemBean.getCity() + addressItemBean.getDistrict() + "\"";
                tvAddress.setText(text);
            }
        }
        int authState = AppApplication.getAppInstance().getAuthStateBean().getIsValidate();
        if (authState == 3) { // 已购买保险且理赔活动
            clEmptyLayout.setVisibility(View.GONE);
            rvContent.setVisibility(View.VISIBLE);
        } else {
            if (authState != -1) {
                clEmptyLayout.setVisibility(View.VISIBLE);
                rvContent.setVisibility(View.GONE);
            }
            isAuth();
        }
    }

    /** 更新定位地址*/
    private void updateLocation() {
        IrcAddressBean addressBean = AppApplication.getAppInstance().getAddressBean();
        if (addressBean != null) {
            if (addressBean.getAddress() != null && addressBean.getAddress().getCity() != null) {
                tvLocation.setText(addressBean.getAddress().getCity());
            }
        }
    }

    /**
     * Loads once: header modules, local services and the first goods page use the address known
     * now, and requestLocation may later trigger a second round of local-service and goods
     * requests if a fix arrives.
     */
    @Override
    public void onFirstLoadData() {
        super.onFirstLoadData();
        getHomeModule();
        getLocalServiceModule();
        requestLocation();
        getGoods(false);
    }

    /**
     * Sets up a vertical two-column staggered grid. The adapter starts with no data, its load-more
     * is bound to rvContent, and the header is attached last, after the adapter exists.
     */
    private void initContentView(View rootView) {
        srlHome = rootView.findViewById(R.id.srl_home);
        srlHome.setOnRefreshListener(this);
        rvContent = rootView.findViewById(R.id.rv_content);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvContent.setLayoutManager(manager);
        StaggeredGridItemDecoration staggeredGridItemDecoration = new StaggeredGridItemDecoration(mContext);
        rvContent.addItemDecoration(staggeredGridItemDecoration);
        rootView.findViewById(R.id.ll_toolbar_search).setOnClickListener(this);

        shopAdapter = new ShopAdapter(null);
        shopAdapter.setOnItemClickListener(this);
        shopAdapter.setOnLoadMoreListener(this, rvContent);
        rvContent.setAdapter(shopAdapter);
        initHeader();
    }

    /** 添加头部View*/
    private void initHeader() {
        headerView = new HomeHeaderView(mContext);
        shopAdapter.setHeaderView(headerView.getHeadeView());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取搜索资讯
     * */
    public void getHomeModule(){
        NetworkUtils.getInstance().get(APIHelper.URL_GET_HOME_CLASSIFICATION_MODULE, null, new BaseRespCallback() {
            @Override
            public void onSuccess(String obj) {
                BaseResp<HomeModuleRespBean> baseResp = new Gson().fromJson(obj, new TypeToken<BaseResp<HomeModuleRespBean>>() {
                }.getType());
                if (headerView != null) {
                    healthAdapter.setNewData(baseResp.getData().getMaterial());
                    headerView.updateModuleData(baseResp.getData());
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * 获取本地服务
     */
    public void getLocalServiceModule() {
        HashMap<String, String> params = new HashMap<>();
        IrcAddressBean addressBean = AppApplication.getAppInstance().getAddressBean();
        if (addressBean != null && addressBean.getAddress() != null) {
            IrcAddressItemBean addressItemBean = addressBean.getAddress();
            if (addressItemBean.getCity() != null) {
                params.put("city", addressItemBean.getCity());
            }
            if (addressItemBean.getProvince() != null) {
                params.put("province", addressItemBean.getProvince());
            }
        }
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SERVER_SHOP + "/shopCenter/gc/queryLocalServiceList", params, new BaseRespCallback() {
            @Override
            public void onSuccess(String obj) {
                BaseResp<List<LocalServiceTabBean>> baseResp = new Gson().fromJson(obj, new TypeToken<BaseResp<List<LocalServiceTabBean>>>() {
                }.getType());
                if (headerView != null) {
                    List<LocalServiceTabBean> data = baseResp.getData();
                    if (data != null && data.size() > 0) {
                        LocalServiceTabBean bean = new LocalServiceTabBean();
                        bean.setServiceName("敬请期待");
                        data.add(bean);
                    }
                    headerView.updateLocalService(data);
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        getGoods(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getGoods(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == shopAdapter) {
            if (shopAdapter.getData().get(position).getItemType() == 1) { // 线下套餐
                Intent intent = new Intent(mContext, OfflinePackageDetailActivity.class);
                intent.putExtra("shopId", shopAdapter.getData().get(position).getShopId() + "");
                intent.putExtra("couponId", shopAdapter.getData().get(position).getCouponId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, HomeDetailActivity.class);
                intent.putExtra("title", "商品详情");
                intent.putExtra("url", APIHelper.H5_SHOP_SERVER + "/goods?pid=" + shopAdapter.getData().get(position).getPid());
                startActivity(intent);
            }
        } else if (adapter == healthAdapter) {
            Intent intent = new Intent(mContext, HomeDetailActivity.class);
            intent.putExtra("title", "详情");
            intent.putExtra("url", APIHelper.H5_HOME_SERVER + healthAdapter.getData().get(position).getUrl());
            mContext.startActivity(intent);
        }
    }

    /**
     * 用户请求定位权限
     */
    private void requestLocation() {
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) { // 已获取定位权限
            LocationUtil.getInstance().getLocation(mContext, new LocationUtil.LocationCallback() {
                @Override
                public void locationSuccessful(IrcRespLocationBean addressBean) {
                    updateLocation();
                    getLocalServiceModule();
                    getGoods(false);
                }

                @Override
                public void locationSuccessfulH5(H5AddressBean address) {

                }

                @Override
                public void locationFail(String msg) {

                }
            });
        } else {
            //没有定位权限就提示用户申请定位权限
            showPermissionDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 获取定位权限成功
     *
     * @param requestCode 请求权限返回结果
     * @param perms       定位权限
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 100 is the request code passed in showPermissionDialog, so only that request restarts
        // location.
        if (requestCode == 100) {
            requestLocation();
        }
    }

    /**
     * 是否已经永久拒绝定位权限
     *
     * @param requestCode 请求权限返回结果
     * @param perms       定位权限
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // An ordinary denial does nothing; only a permanent denial, where the system will no
        // longer prompt, leads to the dialog that points to the app settings.
        if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showPermissionsDeniedDialog();
        }
    }

    /**
     * 提示用户申请定位权限
     */
    private void showPermissionDialog() {
        IrcBaseDialogNew ibdn = new IrcBaseDialogNew(mContext);
        ibdn.setTitle("定位权限");
        ibdn.setContent("门店推荐需要定位权限");
        ibdn.setLeftButtonListener("取消", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {

            }
        });
        ibdn.setRightButtonListener("去开启", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                // Uses request code 100, which onPermissionsGranted checks for.
                EasyPermissions.requestPermissions(HomeFragment.this, "门店推荐需要定位权限", 100, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });
        ibdn.show();
    }

    /**
     * 定位已经被永久拒绝,打开界面给予提示
     */
    private void showPermissionsDeniedDialog() {
        IrcBaseDialogNew ibdn = new IrcBaseDialogNew(mContext);
        ibdn.setTitle("定位权限未开启");
        ibdn.setContent("门店推荐需要定位权限，请到权限管理，开启定位权限!");
        ibdn.setLeftButtonListener("取消", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {

            }
        });
        ibdn.setRightButtonListener("去开启", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                AppUtils.getAppDetailSettingIntent(mContext);
            }
        });
        ibdn.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_customer_service) {
            Intent intent = new Intent(mContext, CustomerServiceHelpActivity.class);
            mContext.startActivity(intent);
        } else if (v.getId() == R.id.iv_direct_claims) {// 我要理赔
            isAuthClick(1);
        } else if (v.getId() == R.id.iv_activate) {//激活
            isAuthClick(2);
        } else if (v.getId() == R.id.ll_toolbar_search) {//搜索
            isAuthClick(3);
        }
    }

    /**
     * Refresh always asks for page 1 and load-more asks for the stored page, 10 rows each;
     * latitude, longitude, city and province are sent only when non-null.
     */
    private void getGoods(boolean isLoadMore) {
        int askedPage = page;
        if (!isLoadMore) {
            askedPage = 1;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("rows", "10");
        params.put("page", "" + askedPage);
        IrcAddressBean addressBean = AppApplication.getAppInstance().getAddressBean();
        if (addressBean != null && addressBean.getAddress() != null) {
            IrcAddressItemBean addressItemBean = addressBean.getAddress();
            if (addressItemBean.getLatitude() != null) {
                params.put("lat", addressItemBean.getLatitude());
            }
            if (addressItemBean.getLongitude() != null) {
                params.put("lng", addressItemBean.getLongitude());
            }
            if (addressItemBean.getCity() != null) {
                params.put("city", addressItemBean.getCity());
            }
            if (addressItemBean.getProvince() != null) {
                params.put("province", addressItemBean.getProvince());
            }
        }
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SERVER_SHOP + "/shopCenter/product/pageGcWithProduct", params, new BaseRespCallback() {
            @Override
            public void onSuccess(String obj) {
                // Reads back the page stored in this request's own params, not the field, so the
                // next page follows the page that actually answered. Example: a load-more for page
                // 3 sets page to 4.
                page = Integer.parseInt(params.get("page")) + 1;
                BaseResp<HomeDataRespBean> baseResp = new Gson().fromJson(obj, new TypeToken<BaseResp<HomeDataRespBean>>() {
                }.getType());
                List<GoodsBean> goodsData = baseResp.getData().getProductList();
                List<GroupCouponBean> groupCouponData = baseResp.getData().getGcList();
                if (goodsData == null) {
                    goodsData = new ArrayList<>();
                }
                if (groupCouponData == null) {
                    groupCouponData = new ArrayList<>();
                }
                // Wraps each group coupon as a type-1 goods item. The first coupon goes in front
                // of all products and the rest follow the products. Example: products P1,P2 and
                // coupons C1,C2,C3 give C1,P1,P2,C2,C3.
                for (int i = 0; i < groupCouponData.size(); i++) {
                    GroupCouponBean groupCouponBean = groupCouponData.get(i);
                    GoodsBean goodsBean = new GoodsBean();
                    goodsBean.setItemType(1);
                    goodsBean.setAddress(groupCouponBean.getAddress());
                    goodsBean.setCity(groupCouponBean.getCity());
                    goodsBean.setDistance(groupCouponBean.getDistance());
                    goodsBean.setLongitude(groupCouponBean.getLongitude());
                    goodsBean.setLatitude(groupCouponBean.getLatitude());

                    goodsBean.setCouponId(groupCouponBean.getCouponId());
                    goodsBean.setCouponType(groupCouponBean.getCouponType());
                    goodsBean.setCouponIcon(groupCouponBean.getIcon());
                    goodsBean.setTitle(groupCouponBean.getTitle());
                    goodsBean.setShopId(groupCouponBean.getShopId());
                    goodsBean.setShopName(groupCouponBean.getShopName());
                    goodsBean.setShopIcon(groupCouponBean.getShopIcon());

                    goodsBean.setPrice(groupCouponBean.getCurrentPrice());
                    goodsBean.setGuidePrice(groupCouponBean.getPrice());
                    if (i == 0) {
                        goodsData.add(0, goodsBean);
                    } else {
                        goodsData.add(goodsBean);
                    }
                }
                if (isLoadMore) {
                    shopAdapter.addData(goodsData);
                    // goodsData now holds products plus coupons, so the end is reached only when
                    // that combined count and the coupon count are both under 10. Example: 6
                    // products and 3 coupons give 9 and 3, so loading ends; 6 and 4 give 10, so it
                    // doesn't.
                    if (goodsData.size() < 10 && groupCouponData.size() < 10) {
                        shopAdapter.loadMoreEnd();
                    } else {
                        shopAdapter.loadMoreComplete();
                    }
                } else {
                    // Stops the spinner even when the refresh came from an address change rather
                    // than a pull. After replacing data, loadMoreEnd is called only for a short
                    // page.
                    srlHome.finishRefresh(0);
                    shopAdapter.setNewData(goodsData);
                    if (goodsData.size() < 10 && groupCouponData.size() < 10) {
                        shopAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // A failed load-more lets the adapter offer a retry; a failed refresh just stops
                // the spinner and keeps the old data.
                if (isLoadMore) {
                    shopAdapter.loadMoreFail();
                } else {
                    srlHome.finishRefresh(0);
                }
            }
        });
    }

    /**
     * Horizontal list filled by getHomeModule; its clicks go to the shared onItemClick, which
     * matches on healthAdapter.
     */
    private void initHealthRv(View rootView) {
        RecyclerView rvHealth = rootView.findViewById(R.id.rv_health);
        rvHealth.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        healthAdapter = new SearchInformationAdapter(R.layout.item_home_health);
        healthAdapter.setOnItemClickListener(this);
        rvHealth.setAdapter(healthAdapter);
    }

    /**
     * Shows a loading dialog and checks auth for policy type 1, dismissing the dialog on both
     * success and error. On success it stores the auth bean in the singleton, which onFragmentLoad
     * reads, and saves the default policy's user id as claimUid when present. It then branches on
     * the state. In state 3, type 1 opens direct claims with the bean, type 3 opens the H5 search
     * page and type 2 does nothing. States outside 0–4 do nothing.
     */
    public void isAuthClick(int type) {
        LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("policyType", "1");
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_IS_AUTH, map, new BaseRespCallback() {
            @Override
            public void onSuccess(String obj) {
                loadingDialog.dismiss();
                BaseResp<AuthStateBean> baseResp = new Gson().fromJson(obj, new TypeToken<BaseResp<AuthStateBean>>() {
                }.getType());
                int isValidate = baseResp.getData().getIsValidate();
                AppApplication.getAppInstance().setAuthStateBean(baseResp.getData());
                if (baseResp.getData().getDefaultPolicy() != null && baseResp.getData().getDefaultPolicy().getUserId() != null) {
                    SPUtil.putString(AppApplication.getAppInstance(), "claimUid", baseResp.getData().getDefaultPolicy().getUserId());
                }
                if (isValidate == 0) {//无保单
                    showUnPolicyDialog();
                } else if (isValidate == 1) {//未认证
                    showAuthDialog();
                } else if (isValidate == 2) {//未激活
                    showUnActivateDialog();
                } else if (isValidate == 3) {//可以申请
                    if (type == 1) {
                        Intent intent = new Intent(mContext, DirectClaimsActivity.class);
                        intent.putExtra("authBean", baseResp.getData());
                        mContext.startActivity(intent);
                    } else if (type == 2) {

                    } else if (type == 3) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, HomeDetailActivity.class);
                        intent.putExtra("title", "搜索");
                        intent.putExtra("url", APIHelper.H5_SHOP_SERVER + "/s");
                        mContext.startActivity(intent);
                    }
                } else if (isValidate == 4) {//不展示直接赔付入口
                    showUnDirectPaymentDialog();
                }
            }

            @Override
            public void onError(String msg) {
                loadingDialog.dismiss();
                ToastUtil.showShort(mContext, msg);
            }
        });
    }

    /**是否显示保单内容区域*/
    public void isAuth() {
        HashMap<String, String> map = new HashMap<>();
        map.put("policyType", "1");
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_IS_AUTH, map, new BaseRespCallback() {
            @Override
            public void onSuccess(String obj) {
                BaseResp<AuthStateBean> baseResp = new Gson().fromJson(obj, new TypeToken<BaseResp<AuthStateBean>>() {
                }.getType());
                int isValidate = baseResp.getData().getIsValidate();
                AppApplication.getAppInstance().setAuthStateBean(baseResp.getData());
                if (isValidate == 3) {
                    clEmptyLayout.setVisibility(View.GONE);
                    rvContent.setVisibility(View.VISIBLE);
                } else {
                    clEmptyLayout.setVisibility(View.VISIBLE);
                    rvContent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showShort(mContext, msg);
            }
        });
    }

    /**
     * 弹窗提示去实名认证
     * */
    private void showAuthDialog() {
        IrcBaseDialogNew dialog = new IrcBaseDialogNew(mContext);
        dialog.setTitle("提示");
        dialog.setContent("当前未实名认证，请实名认证后再使用该功能");
        dialog.setLeftButtonListener("退出", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {

            }
        });
        dialog.setRightButtonListener("去认证", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(mContext, RealNameAuthActivity.class);
                mContext.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * 弹窗提示去激活
     * */
    private void showUnActivateDialog() {
        IrcBaseDialogOneButtonNew ibdobn = new IrcBaseDialogOneButtonNew(mContext);
        ibdobn.setTitle("提示");
        ibdobn.setContent("您有保单未激活， 请激活后再使用理赔功能");
        ibdobn.setButtonListener("去激活", new IrcBaseDialogOneButtonNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(mContext, HomeDetailActivity.class);
                intent.putExtra("url", APIHelper.H5_POLICY_SERVER +"/#/policy");
                intent.putExtra("title", "标题");
                mContext.startActivity(intent);
            }
        });
        ibdobn.show();
    }

    /**
     * 弹窗提示购买保险
     * */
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
     * 弹窗关闭直接赔付
     * */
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

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }
}
