/*
 * Runs the message search screen: a keyword is submitted with the keyboard's search key or the
 * search icon, and searchChatHistory sends it to the search endpoint. It turns the four returned
 * groups (doctors, AI doctors, doctor-patient dialogues, AI dialogues) into one flat list of
 * header, row and footer items and hands that list to SearchAIResultAdapter. onItemClick reads the
 * tapped item's type, and for footers its name, to choose which screen to open and which extras to
 * pass. mAdapter is shared by the item decoration, the search callback and the click handler, and
 * positions always index straight into its data. The screen slides in from the bottom in onCreate
 * and slides back out in finish.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.search;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.KeyBoardUtils;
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
 * 消息搜索：医生、AI、医患对话、AI对话
 */
public class SearchAIChatActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, TextWatcher, View.OnClickListener {

    /**
     * Search box; its current text is read again at click time as the keyword passed to the "more"
     * screens, not the text of the last submitted search.
     */
    private EditText searchView;
    /**
     * Clear icon, visible only while the search box holds text (see onTextChanged).
     */
    private ImageView ivClear;
    /**
     * Holds the flat header/row/footer list built by searchChatHistory; the decoration and
     * onItemClick look items up by adapter position in its data.
     */
    private SearchAIResultAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bottom_in/bottom_silent pair set below is mirrored in finish, which plays bottom_out
        // so the screen leaves the way it came in.
        super.onCreate(savedInstanceState);
        //设置动画
        overridePendingTransition(R.anim.bottom_in,
                R.anim.bottom_silent);
    }

    @Override
    protected void initImmersionBar() {
        // fitsSystemWindows keeps content below the black status bar, and statusBarDarkFont(false)
        // keeps light status icons on that dark color.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .statusBarColor(R.color.black)
                .statusBarDarkFont(false)
                .init();
    }


    private void initTopBackView() {
        View llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is dismissed before finish so it is closed when the screen
                // leaves.
                KeyBoardUtils.dismissSoftKeyboard(SearchAIChatActivity.this);
                finish();
            }
        });
    }


    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_search_chat);

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so this exit animation pair takes effect for the closing
        // transition.
        overridePendingTransition(R.anim.bottom_silent,
                R.anim.bottom_out);
    }

    @Override
    protected void initView() {
        super.initView();
        initTopBackView();
        initSearchview();
        RecyclerView rvSearch = findViewById(R.id.rv_search_chat);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        // Adds space above every section header except the first row: a header at position 4 gets
        // 10dp above and 1dp below, while a header at position 0 or any non-header row keeps zero
        // offsets; the size check skips the lookup while the adapter has no data.
        rvSearch.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view); // item position
                if( mAdapter.getData().size()>0 &&mAdapter.getData().get(position).getItemType()==SearchResultBean.ITEM_TYPE_HEADER && position != 0) {
                    outRect.set(0, DensityUtils.dp2px(getApplicationContext(), 10), 0,
                            DensityUtils.dp2px(getApplicationContext(), 1));}

            }
        });
        mAdapter = new SearchAIResultAdapter();
        // Registers the empty-page image and text for the adapter; searchChatHistory can hand it
        // an empty list when all four groups come back empty.
        initEmptyView(mAdapter, R.drawable.ic_empty_page_1, "暂无搜索建议");
        mAdapter.setOnItemClickListener(this);
        rvSearch.setAdapter(mAdapter);
    }


    private void initSearchview() {
        ImageView ivSearch = findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(this);
        searchView = findViewById(R.id.et_top_seachview);
        searchView.addTextChangedListener(this);
        // IME_ACTION_SEARCH is always consumed (returns true), so an empty submit does nothing;
        // only a non-empty keyword closes the keyboard and starts the search, and other actions
        // return false for default handling.
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(!TextUtils.isEmpty(searchView.getText())){
                        KeyBoardUtils.closeKeybord(searchView, SearchAIChatActivity.this);
                        searchChatHistory(searchView.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        ivClear = findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, which hides this icon
                // again.
                searchView.setText("");
            }
        });
        searchView.setHint("请输入搜索关键词");

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Items are dispatched first by type, then by name; a footer's name comes from
        // getSearchFooterBean and must equal one of the four section titles checked below,
        // otherwise the tap starts nothing.
        SearchResultBean item = mAdapter.getData().get(position);
        if (item.getItemType()==SearchResultBean.ITEM_TYPE_FOOTER){
            Intent intent = new Intent(this, MoreAIChatRecordActivity.class);
            intent.putExtra("keyword",searchView.getText().toString());
           // The "from" extra is the same string as the section title, so each footer opens the
           // full list for its own section.
           if ("医生".equals(item.getName())){
                intent.putExtra("from","医生");
                startActivity(intent);
            }else if ("AI".equals(item.getName())){
               intent.putExtra("from","AI");
               startActivity(intent);
           } else if ("医患对话".equals(item.getName())){
                intent.putExtra("from","医患对话");
                startActivity(intent);
            }else if ("AI对话".equals(item.getName())){
                intent.putExtra("from","AI对话");
                startActivity(intent);
            }
        }else if(item.getItemType()==SearchResultBean.ITEM_TYPE_CHAT_PERSON){
            //1对1查看医生信息
            if ("助理小安".equals(item.getName())){
                //助理小安
                startActivity(new Intent(this, AssistantXiaoAnActivity.class));
            }else {
                //普通AI医生
                Intent intent=new Intent();
                // Any isChat other than 1 opens the doctor's web home page instead of a chat; for
                // doctorId 12, type 1 and pid 3 the URL ends in /doctorInfo?id=12&type=1&pid=3.
                if(item.getIsChat()!=1){//不能聊天
                    intent.setClass(this, HomeDetailActivity.class);
                    String url= APIHelper.H5_HOME_SERVER+"/doctorInfo?id="+item.getDoctorId()+"&type="+item.getType()+"&pid="+item.getPid();

                    intent.putExtra("title","医生主页");
                    intent.putExtra("url",url);
                    startActivity(intent);
                    // Returning here keeps the chat launch below from also running for non-chat
                    // doctors.
                    return ;
                }

                // Chat-capable doctors open AIChatActivity with the item name as title plus
                // engName and avatar.
                intent.setClass(this, AIChatActivity.class);
                intent.putExtra("title", item.getName());
                intent.putExtra("engName", item.getEngName());
                intent.putExtra("avatar", item.getAvatar());
                startActivity(intent);
            }

        }else if(mAdapter.getData().get(position).getItemType()==SearchResultBean.ITEM_TYPE_CHAT_RECORD){
            //进入AI聊天界面
            Intent intent=new Intent(this,AIChatActivity.class);
            intent.putExtra("title", item.getName());
            intent.putExtra("engName", item.getEngName());
            intent.putExtra("avatar", item.getAvatar());
            // Unlike the person branch, a single chat record also passes msgId to AIChatActivity.
            intent.putExtra("msgId", item.getMsgId());
            startActivity(intent);
        }else if(mAdapter.getData().get(position).getItemType()==SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_DOCTOR){
            //查看更多医患聊天记录
            Intent intent = new Intent(this, MoreAIChatRecordActivity.class);
            intent.putExtra("keyword",searchView.getText().toString());
            intent.putExtra("from","multiChatDoctor");
            intent.putExtra("name",item.getName());
            // The whole item is passed as "role", so SearchResultBean has to be Serializable or
            // Parcelable for this putExtra overload to accept it.
            intent.putExtra("role",item);
            startActivity(intent);
        }else if(mAdapter.getData().get(position).getItemType()==SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_AI){
            //查看更多人机聊天记录
            Intent intent = new Intent(this, MoreAIChatRecordActivity.class);
            intent.putExtra("keyword",searchView.getText().toString());
            // Same launch as the doctor-dialogue branch above, differing only in the "from" value.
            intent.putExtra("from","multiChatAi");
            intent.putExtra("name",item.getName());
            intent.putExtra("role",item);
            startActivity(intent);
        }

    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears focus from the search box each time the screen resumes, including on return from
        // a result screen.
        searchView.clearFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // GONE rather than INVISIBLE, so the icon takes no space while the box is empty.
        if (s.length() > 0) {
            ivClear.setVisibility(View.VISIBLE);
        } else {
            ivClear.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // Same guard and order as the IME search action: empty text is ignored, otherwise
                // the keyboard closes before the request starts.
                if(!TextUtils.isEmpty(searchView.getText())){
                    KeyBoardUtils.closeKeybord(searchView, this);
                    searchChatHistory(searchView.getText().toString());
                }
                break;
        }
    }

    /**
     * Sends {"text": keyword} as a JSON string through NetworkUtils.get to URL_MSG_SEARCH, with a
     * progress dialog that both callbacks dismiss. On success each non-empty group becomes a
     * section in the fixed order 医生, AI, 医患对话, AI对话, each with a header, its rows re-typed for the
     * adapter, and a footer only when the group's server total exceeds 3. Every group object and
     * list is dereferenced without null checks, so the response has to carry all four groups.
     */
    public void searchChatHistory( String keyword) {
        JSONObject json = new JSONObject();
        // A JSONException here is only logged, and the request is still sent.
        try {
            json.put("text", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgressDialog("");
        NetworkUtils.getInstance().get(APIHelper.URL_MSG_SEARCH, json.toString(), new BaseRespCallback() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                BaseResp<SearchAIRespBean> baseResp = new Gson().fromJson(response, new TypeToken<BaseResp<SearchAIRespBean>>(){}.getType());

                List<SearchResultBean> bots = baseResp.getData().getSearchBotObj().getMedBots();
                List<SearchResultBean> botRecords = baseResp.getData().getSearchBotRecord().getBotRecords();
                List<SearchResultBean> records = baseResp.getData().getSearchDialObj().getRecords();
                List<SearchResultBean> doctors = baseResp.getData().getSearchDoctorObj().getDoctors();
                List<SearchResultBean> searchResultBeans = new ArrayList<>();

                // Example: 2 doctors with count 7 give a header, 2 rows and a footer "更多医生(7)";
                // with count 3 the section has only the header and rows.
                if (doctors.size() > 0) {
                    searchResultBeans.add(getSearchHeaderBean("医生"));
                    for (SearchResultBean bean : doctors) {
                        bean.setItemType(SearchResultBean.ITEM_TYPE_CHAT_PERSON);
                        searchResultBeans.add(bean);
                    }
                    int count = baseResp.getData().getSearchDoctorObj().getCount();
                    if (count > 3) {
                        searchResultBeans.add(getSearchFooterBean("医生", count));
                    }
                }
                if (bots.size() > 0) {
                    searchResultBeans.add(getSearchHeaderBean("AI"));
                    for (SearchResultBean bean : bots) {
                        bean.setItemType(SearchResultBean.ITEM_TYPE_CHAT_PERSON);
                        searchResultBeans.add(bean);
                    }
                    // The AI group's total comes from botCount rather than count.
                    int count = baseResp.getData().getSearchBotObj().getBotCount();
                    if (count > 3) {
                        searchResultBeans.add(getSearchFooterBean("AI", count));
                    }
                }

                if (records.size() > 0) {
                    searchResultBeans.add(getSearchHeaderBean("医患对话"));
                    for (SearchResultBean bean : records) {
                        bean.setItemType(SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_DOCTOR);
                        // Record rows get msg replaced with a count line, e.g. msgCount 5 becomes
                        // "5条相关的对话记录", which the adapter shows in tv_content.
                        bean.setMsg(bean.getMsgCount() + "条相关的对话记录" );
                        searchResultBeans.add(bean);
                    }
                    int count = baseResp.getData().getSearchDialObj().getCount();
                    if (count > 3) {
                        searchResultBeans.add(getSearchFooterBean("医患对话", count));
                    }
                }

                if (botRecords.size() > 0) {
                    searchResultBeans.add(getSearchHeaderBean("AI对话"));
                    for (SearchResultBean bean : botRecords) {
                        bean.setItemType(SearchResultBean.ITEM_TYPE_MULTI_CHAT_RECORD_AI);
                        bean.setMsg(bean.getMsgCount() + "条相关的对话记录" );
                        searchResultBeans.add(bean);
                    }
                    int count = baseResp.getData().getSearchBotRecord().getCount();
                    if (count > 3) {
                        searchResultBeans.add(getSearchFooterBean("AI对话", count));
                    }
                }
                // Replaces the whole list, so results from the previous search are dropped.
                mAdapter.setNewData(searchResultBeans);


            }
            @Override
            public void onError(String msg) {
                dismissProgressDialog();
                // The error text from the callback is shown as a short toast.
                ToastUtil.showShort(getApplicationContext(), msg);
            }
        });
    }
    /**
     * Header rows carry just the section title in name, which the adapter shows and the decoration
     * detects by item type.
     */
    private SearchResultBean getSearchHeaderBean(String text) {
        SearchResultBean item = new SearchResultBean();
        item.setItemType(SearchResultBean.ITEM_TYPE_HEADER);
        item.setName(text);
        item.setMsg("");
        return item;
    }

    /**
     * The footer's name is the section title that onItemClick matches, while msg is the shown
     * label: name "AI" with count 12 gives "更多AI(12)".
     */
    private SearchResultBean getSearchFooterBean(String name, int count) {
        SearchResultBean item = new SearchResultBean();
        item.setItemType(SearchResultBean.ITEM_TYPE_FOOTER);
        item.setName(name);
        item.setMsg("更多" + name + "(" + count + ")");
        return item;
    }

}
