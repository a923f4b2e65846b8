/*
 * Shows one coupon's detail as a list header placed above a list of nearby offline stores. The
 * coupon id comes from the "couponId" intent extra. initData starts two independent requests. The
 * detail request (the id plus optional coordinates) fills the header and is kept in detailRespBean
 * for the two refund dialogs. The store request (the first ten stores by distance, with optional
 * location fields) fills the adapter. The header's two buttons open the refund dialogs, and
 * tapping a store opens its detail page.
 */
package irc.cn.com.irchospital.me.my.coupon.detail;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.bean.location.IrcAddressBean;
import irc.cn.com.irchospital.common.bean.location.IrcAddressItemBean;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.home.header.localservice.store.OffLineStoreAdapter;
import irc.cn.com.irchospital.home.header.localservice.store.OfflineStoreRespBean;
import irc.cn.com.irchospital.home.header.localservice.store.ShopListBean;
import irc.cn.com.irchospital.home.header.localservice.store.detail.OfflineStoreDetailActivity;
import irc.cn.com.irchospital.me.my.coupon.detail.bottomdialog.ApplyRefundBottomDialog;
import irc.cn.com.irchospital.me.my.coupon.detail.bottomdialog.RefundDetailBottomDialog;
import irc.cn.com.irchospital.me.my.coupon.detail.header.HeaderCouponDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 团购卡券详情
 */
public class CouponDetailActivity extends BaseActivity2 implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Adapter for the store rows; the coupon header sits at adapter position 0 ahead of them.
     */
    private OffLineStoreAdapter mAdapter;
    private HeaderCouponDetail headerCouponDetail;

    private String couponId;

    /**
     * Stays null until the detail request succeeds; the refund dialogs are built from it.
     */
    private CouponDetailRespBean detailRespBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_coupon_detail);
        initToolBar("订单详情");
    }

    @Override
    protected void initView() {
        super.initView();
        // Must be set before getDataFromServer runs, since that request sends it as "id".
        couponId = getIntent().getStringExtra("couponId");
        initCouponDetailRv();
    }

    private void initCouponDetailRv() {
        RecyclerView rvCouponDetail = findViewById(R.id.rv_coupon_detail);
        rvCouponDetail.setLayoutManager(new LinearLayoutManager(this));
        // Adapter positions count the header as 0, so position 1 is the first store (6dp top) and
        // position data.size() is the last store (4dp top, 20dp bottom). With 3 stores, position 3
        // equals size 3 and gets the bottom gap; with 1 store the first branch wins, so there is
        // no bottom gap. While the list is empty, the header's position 0 equals size 0 and gets
        // the last-row spacing.
        rvCouponDetail.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                if (parent.getChildAdapterPosition(view) == 1) {
                    outRect.top = DensityUtils.dp2px(6);
                } else if (parent.getChildAdapterPosition(view) == mAdapter.getData().size()) {
                    outRect.top = DensityUtils.dp2px(4);
                    outRect.bottom = DensityUtils.dp2px(20);
                } else {
                    outRect.top = DensityUtils.dp2px(4);
                }
            }
        });
        mAdapter = new OffLineStoreAdapter(R.layout.item_offline_store);
        rvCouponDetail.setAdapter(mAdapter);
        // Keeps the header visible together with the empty view while no stores are loaded.
        mAdapter.setHeaderAndEmpty(true);

        headerCouponDetail = new HeaderCouponDetail(this);
        View headerView = headerCouponDetail.getHeaderView();
        // Both header buttons are routed to this activity's onClick.
        headerView.findViewById(R.id.tv_apply_status).setOnClickListener(this);
        headerView.findViewById(R.id.tv_status_detail).setOnClickListener(this);
        mAdapter.setHeaderView(headerView);

        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        getDataFromServer();
        getNearbyStoreFromServer();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The click listener's position does not count the header, so it indexes the store data
        // directly.
        if (mAdapter == adapter) {
            Intent intent = new Intent(this, OfflineStoreDetailActivity.class);
            // shopId is turned into a String with + "" before it is passed as the extra.
            intent.putExtra("shopId", mAdapter.getData().get(position).getShopId() + "");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_apply_status) {
            // The apply dialog opens only after the detail has loaded; the status-detail branch
            // below has no such check and passes detailRespBean even when it is still null.
            if(detailRespBean != null) {
                ApplyRefundBottomDialog.newInstance(detailRespBean).show(getSupportFragmentManager(), "");
            }
        } else if (view.getId() == R.id.tv_status_detail) {
            RefundDetailBottomDialog.newInstance(detailRespBean).show(getSupportFragmentManager(), "");
        }
    }

    private void getDataFromServer() {
        Map<String, String> map = new HashMap<>();
        map.put("id", couponId);
        // Latitude and longitude are added only when an address exists and each value is non-null;
        // otherwise the request carries just the id.
        IrcAddressBean addressBean = AppApplication.getAppInstance().getAddressBean();
        if (addressBean != null && addressBean.getAddress() != null) {
            IrcAddressItemBean addressItemBean = addressBean.getAddress();
            if (addressItemBean.getLatitude() != null) {
                map.put("lat", addressItemBean.getLatitude());
            }
            if (addressItemBean.getLongitude() != null) {
                map.put("lng", addressItemBean.getLongitude());
            }
        }

        // The progress dialog is closed in both the success and error callbacks.
        showProgressDialog("");
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SERVER_SHOP + "/shopCenter/gc/queryBgGcDetail", (HashMap<String, String>) map,
                new BaseRespCallback() {
                    @Override
                    public void onSuccess(String json) {
                        dismissProgressDialog();
                        BaseResp<CouponDetailRespBean> baseResp = new Gson().fromJson(
                                json, new TypeToken<BaseResp<CouponDetailRespBean>>() {
                                }.getType());
                        // The response is stored before the header is updated, so a button tapped
                        // once the header shows data finds it.
                        detailRespBean = baseResp.getData();
                        headerCouponDetail.updateUI(baseResp.getData());
                    }

                    @Override
                    public void onError(String message) {
                        ToastUtil.showShort(getApplicationContext(), message);
                        dismissProgressDialog();
                    }
                });
    }

    private void getNearbyStoreFromServer() {
        // Always the first page of ten stores sorted by distance; this screen has no load-more.
        Map<String, String> map = new HashMap<>();
        map.put("rows", "10");
        map.put("page", "1");
        map.put("type", "distance");

        // City and province are added only when present, as the coordinates are.
        IrcAddressBean addressBean = AppApplication.getAppInstance().getAddressBean();
        if (addressBean != null && addressBean.getAddress() != null) {
            IrcAddressItemBean addressItemBean = addressBean.getAddress();
            if (addressItemBean.getLatitude() != null) {
                map.put("lat", addressItemBean.getLatitude());
            }
            if (addressItemBean.getLongitude() != null) {
                map.put("lng", addressItemBean.getLongitude());
            }
            if (addressItemBean.getCity() != null) {
                map.put("city", addressItemBean.getCity());
            }
            if (addressItemBean.getProvince() != null) {
                map.put("province", addressItemBean.getProvince());
            }
        }

        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SERVER_SHOP + "/shopCenter/gc/queryLocalShopList", (HashMap<String, String>) map,
                new BaseRespCallback() {
                    @Override
                    public void onSuccess(String json) {
                        BaseResp<OfflineStoreRespBean> baseResp = new Gson().fromJson(
                                json, new TypeToken<BaseResp<OfflineStoreRespBean>>() {
                                }.getType());
                        OfflineStoreRespBean shopListRespBean = baseResp.getData();
                        List<ShopListBean> shopLists = shopListRespBean.getShopList();
                        // Replaces any earlier store rows; the header stays in place.
                        mAdapter.setNewData(shopLists);
                    }

                    @Override
                    public void onError(String message) {
                        // A failure only shows the message, so the list keeps its empty view.
                        ToastUtil.showShort(getApplicationContext(), message);
                    }
                });
    }
}
