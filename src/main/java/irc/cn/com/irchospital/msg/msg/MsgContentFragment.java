/*
 * Shows one tab's paged list of notifications fetched from the server. The fragment is lazy: its
 * first display calls autoRefresh, which goes through onRefresh to fetch page 1. Scrolling to the
 * end calls onLoadMoreRequested, which fetches the next page with the same method. The shared page
 * counter is reset on refresh and advanced after each successful response. Pages hold 10 rows, and
 * a shorter page ends load-more. Tapping any row except a report opens its jump URL in
 * HomeDetailActivity.
 */
package irc.cn.com.irchospital.msg.msg;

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
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgContentFragment extends LazyFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * mParam1 is the message-type filter from newInstance; an empty string means all types.
     */
    private String mParam1;
    private String mParam2;

    private SmartRefreshLayout srlMsg;
    private RecyclerView rvMsg;

    private MsgContentAdapter mAdapter;

    /**
     * The next page number to request, starting from 1.
     */
    private int page = 1;


    @Override
    public void onFirstLoadData() {
        super.onFirstLoadData();
        // autoRefresh triggers onRefresh, so the first load follows the same path and spinner
        // handling as a manual pull.
        srlMsg.autoRefresh();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MsgContentFragment.
     */
    public static MsgContentFragment newInstance(String param1, String param2) {
        MsgContentFragment fragment = new MsgContentFragment();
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
    protected void initView(View rootView) {
        srlMsg = rootView.findViewById(R.id.srl_msg);
        srlMsg.setOnRefreshListener(this);
        rvMsg = rootView.findViewById(R.id.rv_msg);
        rvMsg.setLayoutManager(new LinearLayoutManager(mContext));
        rvMsg.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(DensityUtils.dp2px(12), DensityUtils.dp2px(12), DensityUtils.dp2px(12), 0);
            }
        });
        mAdapter = new MsgContentAdapter(R.layout.item_msg_conent);
        mAdapter.setOnItemClickListener(this);
        // Load-more is bound to rvMsg, so reaching the list's end triggers onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, rvMsg);
        rvMsg.setAdapter(mAdapter);
    }

    private void getDataFromServer(final boolean loadMore) {
        if (!loadMore) {
            // A refresh always restarts at page 1, while load-more requests whatever page the last
            // success left.
            page = 1;
        }
        JSONObject args = new JSONObject();
        try {
            // The page size of 10 must match the size < 10 checks below, which decide whether more
            // pages exist.
            args.put("rows", 10);
            args.put("page", page);
            // An empty filter leaves the messageType field out of the request entirely.
            if (mParam1.length() > 0) {
                args.put("messageType", mParam1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtils.getInstance().get(APIHelper.URL_GET_MSG_CENTER_LIST, args.toString(), new BaseRespCallback() {
            @Override
            public void onSuccess(String responseString) {
                // page advances on every successful response, before the body is parsed. For
                // example, a refresh fetches page 1 and leaves page at 2, and the next load-more
                // fetches 2 and leaves 3. On error page is unchanged, so a retry asks for the same
                // page.
                page++;
                BaseResp<List<MsgContentItemBean>> baseResp = new Gson().fromJson(responseString, new TypeToken<BaseResp<List<MsgContentItemBean>>>() {
                }.getType());
                if (loadMore) {
                    mAdapter.addData(baseResp.getData());
                    // A short page marks the end: 7 rows calls loadMoreEnd and stops further
                    // requests. Exactly 10 rows allows another request, and if that returns 0 rows
                    // the list is ended then.
                    if (baseResp.getData().size() < 10) {
                        mAdapter.loadMoreEnd();
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    // The refresh spinner is only stopped while the fragment is attached and its
                    // view has been set up.
                    if (!isDetached() && srlMsg!=null) {
                        srlMsg.finishRefresh(0);
                    }
                    // A refresh replaces the whole list. A full page leaves load-more enabled for
                    // the next page.
                    mAdapter.setNewData(baseResp.getData());
                    if (baseResp.getData().size() < 10) {
                        mAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.showShort(mContext, errMsg);
                if (loadMore) {
                    // loadMoreFail lets the user retry the same page from the list footer.
                    mAdapter.loadMoreFail();
                } else {
                    if (!isDetached() && srlMsg!=null) {
                        srlMsg.finishRefresh(0);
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
    public void onLoadMoreRequested() {
        getDataFromServer(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg_content;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Report rows do not open anything; every other type opens the row's own jumpUrl.
        if (!"report".equals(mAdapter.getData().get(position).getMessageType())) {
            Intent intent = new Intent(mContext, HomeDetailActivity.class);
            intent.putExtra("title", "消息");
            intent.putExtra("url", mAdapter.getData().get(position).getJumpUrl());
            startActivity(intent);
        }
    }
}
