/*
 * Shows the full message-search results for one keyword: either every result in one category, or
 * every matching record with one person. setContentLayout reads keyword, from and an optional role
 * from the intent, and initView sets up the list. initData sends the keyword, the category and,
 * for a person, their chatId and engName to the search API, then picks the response section by
 * from and tags each row with its item type. Clicking a person opens a chat or a profile page,
 * clicking a record opens AI chat at that message, and clicking a grouped row reopens this
 * activity for that person.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.search;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.AIChatActivity;
import irc.cn.com.irchospital.msg.assistant.AssistantXiaoAnActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息搜索：一类结果的全部（from: 医生 / AI / 医患对话 / AI对话），
 * 或某个人的相关聊天记录（from: multiChatDoctor / multiChatAi, role 为这个人）
 */
public class MoreAIChatRecordActivity extends BaseActivity2 implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Search text; it is passed on when drilling into one person, so the next screen searches the
     * same keyword.
     */
    private String keyword;
    /**
     * A category label for a full list, or multiChatDoctor or multiChatAi when showing one
     * person's records.
     */
    private String from;
    /**
     * The person whose records are listed, shown as the header row; null on a category list.
     */
    private SearchResultBean role;
    private SearchAIResultAdapter mAdapter;

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_more_ai_chat_record);
        keyword = getIntent().getStringExtra("keyword");
        from = getIntent().getStringExtra("from");
        // role arrives as a Parcelable, matching the item that onItemClick puts into the intent.
        role = getIntent().getParcelableExtra("role");
        // A person screen is titled with the person's name, and a category screen with the
        // category label.
        initToolBar(role != null ? getIntent().getStringExtra("name") : from);
    }

    @Override
    protected void initView() {
        super.initView();
        RecyclerView rvRecord = findViewById(R.id.rv_record);
        rvRecord.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchAIResultAdapter();
        mAdapter.setKeyword(keyword);
        initEmptyView(mAdapter, R.drawable.ic_empty_page_1, "暂无相关记录");
        mAdapter.setOnItemClickListener(this);
        rvRecord.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        JSONObject json = new JSONObject();
        try {
            json.put("text", keyword);
            json.put("type", from);
            // chatId and engName narrow the search to one person; a category search sends only
            // text and type.
            if (role != null) {
                json.put("chatId", role.getChatId());
                json.put("engName", role.getEngName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgressDialog("");
        NetworkUtils.getInstance().get(APIHelper.URL_MSG_SEARCH, json.toString(), new BaseRespCallback() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                BaseResp<SearchAIRespBean> baseResp = new Gson().fromJson(response, new TypeToken<BaseResp<SearchAIRespBean>>() {
                }.getType());
                List<SearchResultBean> list;
                int itemType;
                // Chooses the response section by from. 医生 and AI give people, 医患对话 and
                // multiChatDoctor give doctor dialogue records, and every other value, including
                // AI对话 and multiChatAi, gives AI dialogue records.
                if ("医生".equals(from)) {
                    list = baseResp.getData().getSearchDoctorObj().getDoctors();
                    itemType = SearchResultBean.ITEM_TYPE_CHAT_PERSON;
                } else if ("AI".equals(from)) {
                    list = baseResp.getData().getSearchBotObj().getMedBots();
                    itemType = SearchResultBean.ITEM_TYPE_CHAT_PERSON;
                } else if ("医患对话".equals(from) || "multiChatDoctor".equals(from)) {
                    list = baseResp.getData().getSearchDialObj().getRecords();
                    itemType = SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_DOCTOR;
                } else {
                    list = baseResp.getData().getSearchBotRecord().getBotRecords();
                    itemType = SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_AI;
                }
                List<SearchResultBean> data = new ArrayList<>();
                if (role != null) {
                    //这个人的头部，下面是他的每条相关记录
                    role.setItemType(SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_TOP);
                    data.add(role);
                    // On a person screen every result is one record of that person, so this
                    // single-record type replaces the type chosen above and the count text below
                    // is not set.
                    itemType = SearchResultBean.ITEM_TYPE_CHAT_RECORD;
                }
                for (SearchResultBean bean : list) {
                    bean.setItemType(itemType);
                    // Grouped rows show a count in their msg text; msgCount 3 becomes 3条相关的对话记录.
                    if (itemType == SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_DOCTOR || itemType == SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_AI) {
                        bean.setMsg(bean.getMsgCount() + "条相关的对话记录");
                    }
                    data.add(bean);
                }
                // Replaces the whole list, with the header first when role is set.
                mAdapter.setNewData(data);
            }

            @Override
            public void onError(String msg) {
                dismissProgressDialog();
                // The list keeps its previous data, which on the first load is the empty view.
                ToastUtil.showShort(getApplicationContext(), msg);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The header row has the TOP type, which matches no branch below, so clicking it does
        // nothing.
        SearchResultBean item = mAdapter.getData().get(position);
        Intent intent = new Intent();
        if (item.getItemType() == SearchResultBean.ITEM_TYPE_CHAT_PERSON) {
            // This fixed name opens the assistant screen instead of a chat or profile.
            if ("助理小安".equals(item.getName())) {
                startActivity(new Intent(this, AssistantXiaoAnActivity.class));
            } else if (item.getIsChat() != 1) {
                //不能聊天，查看医生主页
                intent.setClass(this, HomeDetailActivity.class);
                intent.putExtra("title", "医生主页");
                // The profile URL carries the doctor id, type and pid as query parameters.
                intent.putExtra("url", APIHelper.H5_HOME_SERVER + "/doctorInfo?id=" + item.getDoctorId() + "&type=" + item.getType() + "&pid=" + item.getPid());
                startActivity(intent);
            } else {
                intent.setClass(this, AIChatActivity.class);
                intent.putExtra("title", item.getName());
                intent.putExtra("engName", item.getEngName());
                intent.putExtra("avatar", item.getAvatar());
                startActivity(intent);
            }
        } else if (item.getItemType() == SearchResultBean.ITEM_TYPE_CHAT_RECORD) {
            //从这条记录进入AI聊天界面
            intent.setClass(this, AIChatActivity.class);
            intent.putExtra("title", item.getName());
            intent.putExtra("engName", item.getEngName());
            intent.putExtra("avatar", item.getAvatar());
            // msgId tells the chat screen which message this record points to.
            intent.putExtra("msgId", item.getMsgId());
            startActivity(intent);
        } else if (item.getItemType() == SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_DOCTOR || item.getItemType() == SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_AI) {
            //查看这个人的相关记录
            intent.setClass(this, MoreAIChatRecordActivity.class);
            intent.putExtra("keyword", keyword);
            // The next screen's from comes from the row type, so it loads the matching record
            // section.
            intent.putExtra("from", item.getItemType() == SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_DOCTOR ? "multiChatDoctor" : "multiChatAi");
            intent.putExtra("name", item.getName());
            // The clicked row itself is sent as role; the next screen shows it as the header and
            // sends its chatId and engName with the search.
            intent.putExtra("role", item);
            startActivity(intent);
        }
    }
}
