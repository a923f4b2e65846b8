/*
 * Lists the coupons of one status, ten rows per request, and loads them only once the page is
 * first shown. Pull-to-refresh and that first showing both call getDataFromServer(false), which
 * restarts at page 1 and replaces the list. The adapter's load-more callback calls
 * getDataFromServer(true), which appends rows. The shared page field carries the next page number
 * between these calls, and a reply shorter than ten rows ends load-more.
 */
package irc.cn.com.irchospital.me.my.coupon;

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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.fragment.LazyFragment;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.me.my.coupon.detail.CouponDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 优惠券分页列表
 */
public class CouponFragment extends LazyFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Argument keys; the value under ARG_PARAM1 becomes the gcStatus filter of every request.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private CouponAdapter mAdapter;
    /**
     * Next page number to request: it starts at 1, is reset to 1 on refresh, and goes up by one
     * after each successful reply.
     */
    private int page = 1;

    private SmartRefreshLayout srlCoupon;

    /**
     * Read from the arguments in onCreate; it stays null when the fragment has no arguments, and
     * that null is then put into the query map.
     */
    private String mParam1;
    private String mParam2;

    public CouponFragment() {

    }

    /**
     * Keeping both values in the arguments Bundle lets them survive when the FragmentManager
     * recreates the fragment through the empty constructor.
     */
    public static CouponFragment newInstance(String param1, String param2) {
        CouponFragment fragment = new CouponFragment();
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
        return R.layout.fragment_coupon;
    }

    @Override
    protected void initView(View view) {
        initCouponRv(view);
    }

    private void initCouponRv(View view) {
        srlCoupon = view.findViewById(R.id.srl_coupon);
        srlCoupon.setOnRefreshListener(this);
        RecyclerView rvCoupon = view.findViewById(R.id.rv_coupon);
        rvCoupon.setLayoutManager(new LinearLayoutManager(mContext));
        // Both branches give every row, including the first, an 8dp top gap.
        rvCoupon.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.dp2px(8);
                } else {
                    outRect.top = DensityUtils.dp2px(8);
                }
            }
        });
        mAdapter = new CouponAdapter(R.layout.item_coupon);
        // Shows the empty-page image and text whenever the adapter holds no rows.
        initEmptyView(mAdapter, R.drawable.ic_empty_page_1, "暂无数据");
        // Binding to rvCoupon lets the adapter call onLoadMoreRequested when the user scrolls to
        // the end of the list.
        mAdapter.setOnLoadMoreListener(this, rvCoupon);
        mAdapter.setOnItemClickListener(this);
        rvCoupon.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, CouponDetailActivity.class);
        // The list has no header, so the click position indexes the adapter data directly;
        // CouponDetailActivity reads this value back as "couponId".
        intent.putExtra("couponId", mAdapter.getData().get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onFirstLoadData() {
        super.onFirstLoadData();
    }

    @Override
    public void onFragmentLoad() {
        super.onFragmentLoad();
        // autoRefresh shows the spinner and calls onRefresh, so the first load takes the same path
        // as a pull-to-refresh.
        srlCoupon.autoRefresh();
    }

    private void getDataFromServer(boolean loadMore) {
        // A refresh always asks for page 1, whatever page load-more had reached.
        if (!loadMore) {
            page = 1;
        }
        Map<String, String> map = new HashMap<>();
        map.put("rows", "10");
        // After a refresh succeeds page becomes 2, so the next load-more sends 2, then 3, and so
        // on.
        map.put("page", page + "");
        map.put("gcStatus", mParam1);

        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SERVER_SHOP + "/shopCenter/gc/queryBgGcList", (HashMap<String, String>) map,
                new BaseRespCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // The increment happens on every success, however many rows came back.
                        page++;
                        BaseResp<List<CouponBean>> baseResp = new Gson().fromJson(
                                json, new TypeToken<BaseResp<List<CouponBean>>>() {
                                }.getType());
                        List<CouponBean> couponBeans = baseResp.getData();
                        if (loadMore) {
                            mAdapter.addData(couponBeans);
                            // A short page means nothing is left. With 23 coupons the replies hold
                            // 10, 10 and 3 rows, and the third ends load-more. An exact multiple
                            // of ten needs one more request, which returns fewer rows.
                            if (couponBeans.size() < 10) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                        } else {
                            // Stops the refresh spinner at once before the list is replaced.
                            if (srlCoupon != null)
                                srlCoupon.finishRefresh(0);
                            mAdapter.setNewData(couponBeans);

                            // A full first page leaves load-more open, so scrolling down can
                            // request page 2.
                            if (couponBeans.size() < 10) {
                                mAdapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // A failed load-more shows the adapter's retry state; page was not
                        // increased, so a retry asks for the same page. A failed refresh only
                        // stops the spinner and keeps the rows already shown.
                        if (loadMore) {
                            mAdapter.loadMoreFail();
                        } else {
                            if (srlCoupon != null)
                                srlCoupon.finishRefresh(0);
                        }
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh path: page is reset and the list replaced.
        getDataFromServer(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Append path: the current page is requested and its rows added.
        getDataFromServer(true);
    }
}
