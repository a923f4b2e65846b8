/*
 * Shows the assistant's messages as a paged list, ten rows per request, with pull-to-refresh and
 * scroll-to-load-more. Both gestures go through getDataFromServer, which shares the page counter
 * and tells the two cases apart by isLoadMore. Tapping a message opens its url in
 * HomeDetailActivity unless its msgType is "report". The network callbacks use mAdapter, so
 * initView must have created it before any request finishes.
 */
package irc.cn.com.irchospital.msg.assistant;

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
import irc.cn.com.irchospital.common.activity.BaseActivity2;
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

public class AssistantXiaoAnActivity extends BaseActivity2 implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private AssistantAnAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_assistant_xiao_an);
        initToolBar("助理小安");
    }

    @Override
    protected void initImmersionBar() {
        initWhiteImmersionBar();
    }

    @Override
    protected void initView() {
        super.initView();
        RecyclerView rv = findViewById(R.id.rv_assistant_an);
        // The first row gets no offset, the last gets 20dp below it, and every other row gets 12dp
        // above it. With three rows, row 1 has a 12dp top and row 2 has only the bottom gap. A
        // single row only matches the first branch, so it gets no bottom gap.
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(0, 0, 0, 0);
                } else if (parent.getChildAdapterPosition(view) == mAdapter.getData().size() - 1) {
                    outRect.set(0, 0, 0, DensityUtils.dp2px(20));
                } else {
                    outRect.set(0, DensityUtils.dp2px(12), 0, 0);
                }
            }
        });
        srlAssistantAn = findViewById(R.id.srl_assitant_an);
        srlAssistantAn.setOnRefreshListener(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AssistantAnAdapter(R.layout.item_assistant_an);
        initEmptyView(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        // Passing rv ties the load-more trigger to scrolling this RecyclerView.
        mAdapter.setOnLoadMoreListener(this, rv);
        rv.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        getDataFromServer(false);
    }

    /**
     * Holds the next page to request. It starts at 1, is reset by a refresh and goes up only after
     * a successful response.
     */
    private int page = 1;
    private SmartRefreshLayout srlAssistantAn;

    private void getDataFromServer(final boolean isLoadMore) {
        if (!isLoadMore) {
            page = 1;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            // The size checks against 10 in onSuccess assume this row count, so change them
            // together.
            jsonObject.put("rows", 10);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtils.getInstance().get(APIHelper.URL_ASSITANT_AN, jsonObject.toString(), new BaseRespCallback() {
            @Override
            public void onSuccess(String response) {
                // Advances before parsing. For example, the first load asks for page 1 and leaves
                // page at 2, and the next load-more asks for page 2. After an error page is
                // unchanged, so a retry asks for the same page again.
                page++;
                Gson gson = new Gson();
                BaseResp<List<AssistantAnBean>> baseResp = gson.fromJson(response, new TypeToken<BaseResp<List<AssistantAnBean>>>() {
                }.getType());
                if (isLoadMore) {
                    mAdapter.addData(baseResp.getData());
                    // A page shorter than ten rows means no more data, so load-more is closed. A
                    // full page only finishes the current load.
                    if(baseResp.getData().size() < 10){
                        mAdapter.loadMoreEnd();
                    }else{
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    if (srlAssistantAn != null) {
                        // Zero means the refresh indicator stops without delay.
                        srlAssistantAn.finishRefresh(0);
                    }
                    // Replaces the whole list, so a refresh drops any pages loaded earlier.
                    mAdapter.setNewData(baseResp.getData());
                    if(baseResp.getData().size() < 10){
                        mAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                ToastUtil.showShort(getApplicationContext(), errorMessage);
                // A failed load-more is marked as failed so the adapter can offer a retry. A
                // failed refresh only stops the indicator and leaves the old rows shown.
                if (isLoadMore) {
                    mAdapter.loadMoreFail();
                } else {
                    if (srlAssistantAn != null) {
                        srlAssistantAn.finishRefresh(0);
                    }
                }
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tv_msg:
                // The literal comes first, so a null msgType is treated as not "report" and still
                // opens the detail screen.
                if (!"report".equals(mAdapter.getData().get(position).getMsgType())) {
                    Intent intent = new Intent(this, HomeDetailActivity.class);
                    intent.putExtra("title", "助理小安");
                    intent.putExtra("url", mAdapter.getData().get(position).getUrl());
                    startActivity(intent);
                }
                break;
        }
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Goes back to the first page.
        getDataFromServer(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the page held in page.
        getDataFromServer(true);
    }
}
