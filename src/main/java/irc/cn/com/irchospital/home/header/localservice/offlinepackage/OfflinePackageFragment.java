/*
 * Shows a paged, pull-to-refresh list of offline packages. The user can sort it with a radio
 * group, and the host can filter it by coupon type through updateData. Every path goes through
 * getDataFromServer, which shares the page counter: a refresh or filter change resets it to 1, and
 * each successful response advances it. The query uses the store type from arguments, the current
 * sort and coupon type, and any stored location. initView must wire the refresh listener before
 * onFirstLoadData, because the first load is started by autoRefresh calling back into onRefresh.
 * Tapping an item opens the detail screen with that item's shop and coupon ids.
 */
package irc.cn.com.irchospital.home.header.localservice.offlinepackage;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import irc.cn.com.irchospital.common.fragment.LazyFragment;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.home.header.localservice.offlinepackage.detail.OfflinePackageDetailActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflinePackageFragment extends LazyFragment implements OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Sent to the server as storeType on every request.
     */
    private String mParam1;
    private String mParam2;
    private SmartRefreshLayout srlLocalService;
    private OffLinePackageAdapter mAdapter;
    /**
     * Either "default" or "distance", set by the radio group and sent as the type parameter.
     */
    private String sortType ="default";
    /**
     * The next page to request; it is 1-based.
     */
    private int page = 1;
    /**
     * While this keeps its initial value, no couponType parameter is sent.
     */
    private String couponType = "全部";

    public OfflinePackageFragment() {
        // Required empty public constructor
    }

    /**
     * The values are stored in the arguments Bundle, so they are restored if the system recreates
     * the fragment; onCreate reads them back.
     */
    public static OfflinePackageFragment newInstance(String param1, String param2) {
        OfflinePackageFragment fragment = new OfflinePackageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutId() {
       return R.layout.fragment_offline_store;
    }

    @Override
    protected void initView(View layout) {
        srlLocalService = layout.findViewById(R.id.srl_local_service);
        srlLocalService.setOnRefreshListener(this);
        initFilterCondition(layout);
        initRv(layout);
    }

    private void initFilterCondition( View layout){
        RadioGroup rgFilterCondition = layout.findViewById(R.id.rg_filter_conditon);
        // The initial button is checked before the listener is attached, so it does not start a
        // request; the first load comes from autoRefresh instead.
        rgFilterCondition.check(R.id.rb_condition_1);
        rgFilterCondition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Changing the sort always reloads from page 1 and shows a progress dialog, which
                // the request callbacks dismiss.
                if(i==R.id.rb_condition_1){
                    sortType = "default";
                    showProgressLoading("");
                    getDataFromServer(false);
                }else if(i==R.id.rb_condition_2){
                    sortType = "distance";
                    showProgressLoading("");
                    getDataFromServer(false);
                }
            }
        });
    }

    private void initRv(View layout){
        RecyclerView rvLocalService = layout.findViewById(R.id.rv_local_service);
        rvLocalService.setLayoutManager(new LinearLayoutManager(mContext));
        rvLocalService.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // The first row gets a 6dp top gap and every later row gets 4dp.
                if(position==0){
                    outRect.top = DensityUtils.dp2px(6);;
                }else {
                    outRect.top = DensityUtils.dp2px(4);
                }
            }
        });
        mAdapter = new OffLinePackageAdapter(R.layout.item_offline_package);
        initEmptyView(mAdapter,R.drawable.ic_empty_page_1,"抱歉，附近暂无推荐");
        mAdapter.setOnItemClickListener(this);
        // Scrolling near the end calls onLoadMoreRequested, which fetches the next page.
        mAdapter.setOnLoadMoreListener(this,rvLocalService);
        rvLocalService.setAdapter(mAdapter);
    }

    @Override
    public void onFirstLoadData() {
        super.onFirstLoadData();
        // This triggers onRefresh through the listener set in initView, which loads page 1.
        srlLocalService.autoRefresh();
    }

    private void getDataFromServer(boolean isLoadMore){
        if(!isLoadMore){
            page = 1;
        }
        HashMap<String,String> param = new HashMap<>();
        // The page size of 10 matches the "fewer than 10 means last page" checks in the callback.
        param.put("rows","10");
        param.put("page",""+page);
        param.put("storeType",mParam1);
        param.put("type",sortType);
        if(!"全部".equals(couponType)){
            param.put("couponType",couponType);
        }

        // Each location field is added only when it is present, so a request without a stored
        // address still goes out, just without coordinates, city or province.
        IrcAddressBean addressBean = AppApplication.getAppInstance().getAddressBean();
        if(addressBean!=null&&addressBean.getAddress()!=null){
            IrcAddressItemBean addressItemBean = addressBean.getAddress();
            if(addressItemBean.getLatitude()!=null){
                param.put("lat",addressItemBean.getLatitude());
            }
            if(addressItemBean.getLongitude()!=null){
                param.put("lng",addressItemBean.getLongitude());
            }
            if(addressItemBean.getCity()!=null){
                param.put("city",addressItemBean.getCity());
            }
            if(addressItemBean.getProvince()!=null){
                param.put("province",addressItemBean.getProvince());
            }
        }
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SERVER_SHOP+ "/shopCenter/gc/queryLocalGcList", param, new BaseRespCallback() {
            @Override
            public void onSuccess(String respString) {
                dismissProgressLoading();
                Type type = new TypeToken<BaseResp<List<OfflinePackageBean>>>(){}.getType();
                BaseResp<List<OfflinePackageBean>> resp = new Gson().fromJson(respString,type);
                // The page advances on any successful response, even one with null data. For
                // example, a refresh sends page=1 and leaves page at 2, so the next load more
                // sends page=2.
                page++;
                if(resp.getData()!=null){
                    List<OfflinePackageBean> thisList = resp.getData();
                    if(isLoadMore){
                        mAdapter.addData(resp.getData());
                        // A short page is treated as the last one, so load more stops.
                        if(thisList.size() < 10){
                            mAdapter.loadMoreEnd();
                        }else{
                            mAdapter.loadMoreComplete();
                        }
                    }else {
                        if(srlLocalService!=null){
                            srlLocalService.finishRefresh(0);
                        }
                        // The whole list is replaced here; a full page of 10 leaves load more
                        // enabled.
                        mAdapter.setNewData(thisList);
                        if(thisList.size() < 10){
                            mAdapter.loadMoreEnd();
                        }
                    }
                } else {
                    if(isLoadMore){
                        mAdapter.loadMoreEnd();
                    }else {
                        if(srlLocalService!=null){
                            srlLocalService.finishRefresh(0);
                        }
                    }
                }
            }

            @Override
            public void onError(String message) {
                dismissProgressLoading();
                // A failed load more leaves page unchanged, so retrying requests the same page
                // again.
                if(isLoadMore){
                    mAdapter.loadMoreFail();
                }else {
                    if(srlLocalService!=null){
                        srlLocalService.finishRefresh(0);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getDataFromServer(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, OfflinePackageDetailActivity.class);
        // shopId is turned into a String, while couponId is passed with its own type; the position
        // indexes the adapter's current data.
        intent.putExtra("shopId",""+mAdapter.getData().get(position).getShopId());
        intent.putExtra("couponId",mAdapter.getData().get(position).getCouponId());
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        getDataFromServer(true);
    }

    public void updateData(String name){
        // name must be non-null. A reload from page 1 only happens when the value actually
        // changes.
        if(!name.equals(couponType)){
            couponType = name;
            getDataFromServer(false);
        }
    }
}
