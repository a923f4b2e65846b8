/*
 * Shows a paged, pull-to-refresh list of nearby offline stores from the shop server, ten per page,
 * in either default or distance order. Pull-to-refresh, the sort buttons and the first lazy load
 * all call getDataFromServer(false), which restarts at page 1 and replaces the list. Reaching the
 * end of the list calls it with true, which appends the next page. The page counter and sort type
 * are shared fields read each time a request is built, and the saved user location is added when
 * present. Tapping a row opens the store detail screen for that shop id.
 */
package irc.cn.com.irchospital.home.header.localservice.store;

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
import irc.cn.com.irchospital.home.header.localservice.store.detail.OfflineStoreDetailActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment listing offline stores.
 * Use the {@link OfflineStoreFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OfflineStoreFragment extends LazyFragment implements OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OffLineStoreAdapter mAdapter;
    private SmartRefreshLayout srlLocalService;
    /**
     * Sent as the "type" request parameter. Only the filter radio group changes it, and each
     * change reloads from page 1 behind a progress indicator.
     */
    private String sortType = "default";
    /**
     * The next page to request, counted from 1. A fresh load resets it to 1, and every successful
     * response advances it, including a response with no data.
     */
    private int page = 1;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OfflineStoreFragment.
     */
    public static OfflineStoreFragment newInstance(String param1, String param2) {
        OfflineStoreFragment fragment = new OfflineStoreFragment();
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
    protected void initView(View view) {
        srlLocalService = view.findViewById(R.id.srl_local_service);
        srlLocalService.setOnRefreshListener(this);

        initFilterCondition(view);
        initRv(view);
    }

    private void initFilterCondition(View view) {
        RadioGroup rgCondition = view.findViewById(R.id.rg_filter_conditon);
        // Condition 1 is checked before the listener is attached, so this first selection sends no
        // request; the first load comes from onFirstLoadData instead.
        rgCondition.check(R.id.rb_condition_1);
        rgCondition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_condition_1) {
                    sortType = "default";
                    showProgressLoading("");
                    getDataFromServer(false);
                } else if (checkedId == R.id.rb_condition_2) {
                    sortType = "distance";
                    showProgressLoading("");
                    getDataFromServer(false);
                }
            }
        });
    }

    private void initRv(View view) {
        RecyclerView rv = view.findViewById(R.id.rv_local_service);

        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first row gets 6dp of top spacing and every later row gets 4dp, so the list
                // starts slightly further from the top than the gaps between rows.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.dp2px(6);
                } else {
                    outRect.top = DensityUtils.dp2px(4);
                }
            }
        });

        mAdapter = new OffLineStoreAdapter(R.layout.item_offline_store);
        initEmptyView(mAdapter, R.drawable.ic_empty_page_1, "抱歉，附近暂无推荐");
        mAdapter.setOnItemClickListener(this);
        // Load-more is tied to this RecyclerView, and onLoadMoreRequested fires when the user
        // scrolls to the end of the data.
        mAdapter.setOnLoadMoreListener(this, rv);
        rv.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_offline_store;
    }

    @Override
    public void onFirstLoadData() {
        super.onFirstLoadData();
        // autoRefresh plays the refresh header animation and invokes onRefresh, which sends the
        // first page request.
        srlLocalService.autoRefresh();
    }

    /**
     * Builds the query from the page, a fixed row count, the store type, the sort type and any
     * available location fields, then sends it. The loadMore flag decides whether results are
     * appended or replace the list, and whether the load-more footer or the refresh header is
     * finished.
     */
    private void getDataFromServer(boolean loadMore) {
        if (!loadMore) {
            page = 1;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("rows", "10");
        params.put("page", page + "");
        // storeType is the first argument given to newInstance.
        params.put("storeType", mParam1);
        params.put("type", sortType);
        IrcAddressBean addressBean = AppApplication.getAppInstance().getAddressBean();
        // Each location field is added only when it is non-null, so with no saved address the
        // request carries no lat, lng, city or province.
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
        //不要编码
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SERVER_SHOP + "/shopCenter/gc/queryLocalShopList", params, new BaseRespCallback() {
            @Override
            public void onSuccess(String s) {
                dismissProgressLoading();
                Gson gson = new Gson();
                Type type = new TypeToken<BaseResp<OfflineStoreRespBean>>() {
                }.getType();
                BaseResp<OfflineStoreRespBean> resp = gson.fromJson(s, type);
                // The page advances before the data is checked, so after page 1 loads, the next
                // load-more asks for page 2.
                page++;
                if (resp.getData() != null) {
                    List<ShopListBean> list = resp.getData().getShopList();
                    if (loadMore) {
                        mAdapter.addData(list);
                        // A page shorter than the 10 requested rows means there is nothing
                        // further: loadMoreEnd stops more requests, while loadMoreComplete re-arms
                        // the footer. For example, a page of 7 ends paging.
                        if (list.size() < 10) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    } else {
                        if (srlLocalService != null) {
                            srlLocalService.finishRefresh(0);
                        }
                        // setNewData replaces every row. When a full page of 10 comes back,
                        // load-more stays enabled for the next page.
                        mAdapter.setNewData(list);
                        if (list.size() < 10) {
                            mAdapter.loadMoreEnd();
                        }
                    }
                } else {
                    // With no data, a load-more ends paging. A refresh only closes the header and
                    // keeps whatever rows were already shown.
                    if (loadMore) {
                        mAdapter.loadMoreEnd();
                    } else if (srlLocalService != null) {
                        srlLocalService.finishRefresh(0);
                    }
                }
            }

            @Override
            public void onError(String s) {
                dismissProgressLoading();
                // A failed load-more marks the footer as failed so it can be tried again. A failed
                // refresh only closes the header and leaves the list unchanged.
                if (loadMore) {
                    mAdapter.loadMoreFail();
                } else if (srlLocalService != null) {
                    srlLocalService.finishRefresh(0);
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
        Intent intent = new Intent(mContext, OfflineStoreDetailActivity.class);
        // The position indexes the adapter data directly, and the shop id is turned into a String
        // by concatenation before being sent as the "shopId" extra.
        intent.putExtra("shopId", mAdapter.getData().get(position).getShopId() + "");
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        getDataFromServer(true);
    }
}
