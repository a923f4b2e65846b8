/*
 * Runs the message tab: a pull-to-refresh list whose header shows pinned messages and customer
 * service info, and whose rows come from the message list endpoint. On lazy load and on every
 * pull-down, getDataFromServer fires three independent requests for top messages, service info and
 * the message list, without waiting on each other. Each callback ends the refresh animation if it
 * is still running, so the first response to arrive stops it. Row clicks open the AI chat for type
 * 1 and the health assistant for type 3, and the search icon opens AI chat search.
 */
package irc.cn.com.irchospital.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.AIChatActivity;
import irc.cn.com.irchospital.msg.MedicalAISection.search.SearchAIChatActivity;
import irc.cn.com.irchospital.msg.assistant.AssistantXiaoAnActivity;
import irc.cn.com.irchospital.msg.conversation.commonChat.CommonChatItemBean;
import irc.cn.com.irchospital.msg.footer.MsgFooterView;
import irc.cn.com.irchospital.msg.header.MsgHeaderBean;
import irc.cn.com.irchospital.msg.header.MsgHeaderView;
import irc.cn.com.irchospital.msg.header.ShopServiceBean;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页——消息列表
 */
public class MessageFragment extends LazyFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, View.OnClickListener {

    /**
     * Keys under which newInstance stores the two string arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private SmartRefreshLayout srlMsg;
    private MessageAdapter mAdapter;
    private RecyclerView rvMsg;
    private MsgHeaderView msgHeaderView;
    private MsgFooterView footerView;

    private String mParam1;
    private String mParam2;

    public MessageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MessageFragment.
     */
    public static MessageFragment newInstance(String param1, String param2) {
        // Arguments travel in a Bundle so the framework restores them when it recreates the
        // fragment, which constructor parameters would not survive.
        MessageFragment fragment = new MessageFragment();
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
        // Registration here pairs with unregister in onDestroy, so the subscriber stays registered
        // for the fragment's whole life, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        srlMsg = view.findViewById(R.id.srl_msg);
        rvMsg = view.findViewById(R.id.rv_msg);
        rvMsg.setLayoutManager(new LinearLayoutManager(mContext));

        // The header view has to exist before the top-message and service requests return, since
        // both write into it; getTopMsg checks it for null, getServiceMsg does not.
        msgHeaderView = new MsgHeaderView(mContext);

        mAdapter = new MessageAdapter(R.layout.item_msg_center);
        // 初始化mAdapter相关属性, 调用该方法，参数传入true,那么adapter会为setHeaderView和setFooterView设置一个空的View占位。
        // 这样我们再设置HeaderView和FooterView的时候就会比较方便了
        mAdapter.setHeaderFooterEmpty(true, true);
        // The header is attached before setAdapter, so the first layout of the list already
        // includes it.
        mAdapter.setHeaderView(msgHeaderView.getHeaderView());

        mAdapter.setOnItemClickListener(this);
        rvMsg.setAdapter(mAdapter);
        // A pull-down calls onRefresh, which reloads all three sources.
        srlMsg.setOnRefreshListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void onFragmentLoad() {
        super.onFragmentLoad();

        // 从服务器获取消息数据
        getDataFromServer();
    }

    /**
     * The three requests go out back to back, and their responses may return in any order; the
     * header and the list are each updated as their own response arrives.
     */
    private void getDataFromServer() {
        getTopMsg();
        getServiceMsg();
        getMsgFromServer();
    }

    @Override
    public void onFirstLoadData() {
        super.onFirstLoadData();
    }

    // 从服务器获取最新消息
    private void getMsgFromServer() {
        NetworkUtils.getInstance().get(APIHelper.URL_GET_MSG_LIST, null, new BaseRespCallback() {
            @Override
            public void onSuccess(String response) {
                // The body is parsed as a BaseResp wrapping a list of MsgBean; the anonymous
                // TypeToken subclass keeps the generic type for Gson. A null data field leaves the
                // current rows in place instead of clearing them.
                BaseResp<List<MsgBean>> resp = new Gson().fromJson(response, new TypeToken<BaseResp<List<MsgBean>>>() {
                }.getType());
                if (resp.getData() != null) {
                    mAdapter.setNewData(resp.getData());
                }

                // finishRefresh(0) ends the animation with no delay, while the other two requests
                // call the no-argument finishRefresh.
                if (srlMsg != null && srlMsg.isRefreshing()) {
                    srlMsg.finishRefresh(0);
                }
            }

            @Override
            public void onError(String msg) {
                if (srlMsg != null && srlMsg.isRefreshing()) {
                    srlMsg.finishRefresh(0);
                }
                // Only the list request reports its errors to the user; the two header requests
                // fail silently, apart from stopping the refresh.
                ToastUtil.showShort(mContext, msg);
            }
        });
    }

    // 获取客服信息
    private void getServiceMsg() {
        HashMap<String, String> params = new HashMap<>();
        // fromId and userId both carry the same getUserId() value, and chatType and source are
        // fixed.
        params.put("chatType", "visits");
        params.put("source", "jyb");
        params.put("fromId", getUserId());
        params.put("userId", getUserId());
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_GET_MSG_SERVICE, params, new BaseRespCallback() {
            @Override
            public void onSuccess(String response) {
                BaseResp<List<ShopServiceBean>> resp = new Gson().fromJson(response, new TypeToken<BaseResp<List<ShopServiceBean>>>() {
                }.getType());
                if (resp.getData() != null) {
                    // Only the first entry of the returned list reaches the header; an empty or
                    // null list leaves the service entry unchanged.
                    if (resp.getData().size() > 0) {
                        ShopServiceBean bean = resp.getData().get(0);
                        msgHeaderView.updateShopService(bean);
                    }
                }
                if (srlMsg != null && srlMsg.isRefreshing()) {
                    srlMsg.finishRefresh();
                }
            }

            @Override
            public void onError(String message) {
                if (srlMsg != null && srlMsg.isRefreshing()) {
                    srlMsg.finishRefresh();
                }
            }
        });
    }

    // 获取置顶消息
    private void getTopMsg() {
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_GET_MSG_TOP, null, new BaseRespCallback() {
            @Override
            public void onSuccess(String response) {
                BaseResp<List<MsgHeaderBean>> resp = new Gson().fromJson(response, new TypeToken<BaseResp<List<MsgHeaderBean>>>() {
                }.getType());
                if (msgHeaderView != null) {
                    // The data is passed on as it is, including when it is null.
                    msgHeaderView.updateData(resp.getData());
                }
                if (srlMsg != null && srlMsg.isRefreshing()) {
                    srlMsg.finishRefresh();
                }
            }

            @Override
            public void onError(String msg) {
                if (srlMsg != null && srlMsg.isRefreshing()) {
                    srlMsg.finishRefresh();
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked row is looked up by position in the adapter data, and its type chooses the
        // screen: types 0 and 2 do nothing.
        MsgBean item = mAdapter.getData().get(position);
        if (item.getType() == 0) {
            // 无操作
        } else if (item.getType() == 1) {
            // 点击AI问诊
            Intent intent = new Intent(mContext, AIChatActivity.class);
            // Type 1 opens AIChatActivity with the extras title, avatar and engName, taken from
            // the item's title, icon and robot type.
            intent.putExtra("title", item.getTitle());
            intent.putExtra("avatar", item.getIcon());
            intent.putExtra("engName",item.getRobotType());
            mContext.startActivity(intent);
        } else if (item.getType() == 2) {
            // 无操作
        } else if (item.getType() == 3) {
            // 点击健康助手
            startActivity(new Intent(mContext, AssistantXiaoAnActivity.class));
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getDataFromServer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveChatMsg(CommonChatItemBean bean) {
        if (isVisible()) {
            // 没拿到最后一条消息的内容
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the destroyed fragment no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only iv_search is wired to this listener, in initView.
        switch (v.getId()) {
            case R.id.iv_search:
                Intent toSearch = new Intent(mContext, SearchAIChatActivity.class);
                mContext.startActivity(toSearch);
                break;
            default:
                break;
        }
    }
}
