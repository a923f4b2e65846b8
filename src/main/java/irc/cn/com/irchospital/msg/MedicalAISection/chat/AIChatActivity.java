/*
 * Runs a chat screen with an AI assistant: it loads message history from a server in pages of 10,
 * streams answers to typed or spoken questions, and shows follow-up suggestions as a list footer.
 * Spoken questions travel from the recorder callback into a 6400-byte buffer, then over a
 * websocket to a speech recognizer; final sentences come back, are joined, and are submitted as
 * text. The history loaders, the streaming submit path and the vote handler all read and change
 * the adapter's data list, often by its last index or a row position. When the screen is opened
 * with a message id, the first send fetches the latest history before it submits.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eurigo.websocketlib.DisConnectReason;
import com.eurigo.websocketlib.IWsListener;
import com.eurigo.websocketlib.WsClient;
import com.eurigo.websocketlib.WsManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.bean.LoginRespBean;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogNew;
import irc.cn.com.irchospital.common.utils.AppUtils;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.KeyBoardUtils;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.audio.DefaultRecorder;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.audio.RecognizeResultBean;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.audio.RecorderCallbackWithStatus;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.audio.StartFlagBean;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.bean.AIChatItemBean;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.bean.AIChatRecommendBean;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.bean.ChatMsgBean;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.footer.AIChatFooterView;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.view.AiChatSourceDialogFragment;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.view.ShareAiChatDialogFragment;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.view.UnLikeReasonDialogFragment;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.view.VolumeBar;
import irc.cn.com.irchospital.msg.conversation.commonChat.BaseSseRespBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.java_websocket.framing.Framedata;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the refresh, load-more, item, dialog, recorder and permission callbacks itself, so
 * each listener registered in initView and initRecy calls back into methods of this activity.
 */
public class AIChatActivity extends BaseActivity2 implements
        OnRefreshListener, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemLongClickListener, UnLikeReasonDialogFragment.OnSubmitClickListener, RecorderCallbackWithStatus, BaseQuickAdapter.RequestLoadMoreListener, EasyPermissions.PermissionCallbacks {

    private String title;
    /**
     * Sent as robotType in every history request and in every chat prompt.
     */
    private String engName;
    /**
     * When non-null, history starts at this message, load-more is registered, and the first send
     * refetches the latest history before submitting.
     */
    private String msgId;
    private String avatar;
    /**
     * Lets the first shrinking layout change pass without scrolling; the layout listener clears it
     * at that point.
     */
    private boolean first = true;
    private SmartRefreshLayout srlChatMsg;
    private RecyclerView rvChatMsg;
    private TextView tvAskState;
    private EditText etContent;
    private ImageView ivSend;
    private AIChatAdapter mAdapter;
    private WsClient wsClient;
    /**
     * Collects the sentence of each final recognition result during one press; it is replaced on
     * each press and submitted when speech_end arrives.
     */
    private StringBuilder recognizeResult = new StringBuilder();
    private VolumeBar volumeBar;
    private TextView tvRemainNum;
    /**
     * Stays true until the first send; together with a non-null msgId it routes that send through
     * getLatestRecordFromServer.
     */
    private boolean firstSubmitData = true;
    private final Gson gson = new Gson();
    /**
     * Reflected type used by the shared gson to parse every websocket message in
     * handleRecognizeResult.
     */
    private final Type resultType = new TypeToken<RecognizeResultBean>() {
    }.getType();
    /**
     * Set when recording starts before the socket is open; onConnected then sends the start signal
     * and clears it.
     */
    private boolean needSendSignal = false;
    //发送给语音识别服务的语音包的缓冲
    private ByteBuffer audioDataBuffer = ByteBuffer.allocate(6400);
    /**
     * A new recorder is built on each press; sendStartRecognizeSignal starts it, and it is stopped
     * on release and in onDestroy.
     */
    private DefaultRecorder recorder;
    /**
     * Holds at most one player; startPlay stops the old one, and stopPlay releases it and sets it
     * back to null.
     */
    private MediaPlayer player;
    private Button btnRecording;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_aichat);
        // The four extras are read right after the layout is set; the title goes to the toolbar,
        // and the others feed requests and the adapter later.
        title = getIntent().getStringExtra("title");
        engName = getIntent().getStringExtra("engName");
        msgId = getIntent().getStringExtra("msgId");
        avatar = getIntent().getStringExtra("avatar");
        initToolBar(title);
    }

    @Override
    protected void initImmersionBar() {
        // White status bar with dark text; handleRecordDown and handleRecordUp rebuild the same
        // chain with other status bar colours for the recording overlay.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .fitsSystemWindows(true)//使用该属性,必须指定状态栏的颜色
                .keyboardEnable(true)
                .statusBarColor(R.color.white)//状态栏颜色，不写默认透明色
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .navigationBarColor(R.color.white)
                .init();
    }

    @Override
    protected void initView() {
        super.initView();
        volumeBar = findViewById(R.id.volumeBar);
        tvAskState = findViewById(R.id.tv_no_number);
        tvRemainNum = findViewById(R.id.tv_remain_num);
        // The remaining-count label is hidden here and is not shown again anywhere in this class.
        tvRemainNum.setVisibility(View.GONE);
        etContent = findViewById(R.id.et_content);
        srlChatMsg = findViewById(R.id.srl_chat_msg);
        srlChatMsg.setOnRefreshListener(this);
        ivSend = findViewById(R.id.iv_send);
        ivSend.setOnClickListener(this);
        findViewById(R.id.iv_audio).setOnClickListener(this);

        btnRecording = findViewById(R.id.btn_recording);
        btnRecording.setOnClickListener(this);
        // Press-to-talk: ACTION_DOWN starts a session and ACTION_UP ends it. Returning false
        // leaves the event unconsumed, so the click listener set just above still receives it.
        btnRecording.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handleRecordUp();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handleRecordDown();

                }
                return false;
            }
        });

        initRecy();
    }

    /**
     * Clears the audio buffer so bytes from an earlier press are not sent. Without microphone
     * permission it only asks for it (request code 100). With permission it shows the recording
     * overlay and starts recognition on the UI thread.
     */
    private void handleRecordDown() {
        //清空buffer
        audioDataBuffer.clear();
        if (!EasyPermissions.hasPermissions(this, android.Manifest.permission.RECORD_AUDIO)) {
            EasyPermissions.requestPermissions(this, "发送语音消息需要权限", 100, android.Manifest.permission.RECORD_AUDIO);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fresh builder and recorder for each press keep the text of a previous
                    // utterance from being submitted again.
                    recognizeResult = new StringBuilder();
                    recorder = new DefaultRecorder(AIChatActivity.this);
                    //修改标题栏的蒙层
                    ImmersionBar.with(AIChatActivity.this)
                            .fitsSystemWindows(true)//使用该属性,必须指定状态栏的颜色
                            .keyboardEnable(true)
                            .statusBarColor(R.color.cover_bg)//状态栏颜色，不写默认透明色
                            .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                            .navigationBarColor(R.color.white)
                            .init();

                    findViewById(R.id.cl_audio).setVisibility(View.VISIBLE);
                    // If the socket is already open, the start signal and the recorder start at
                    // once. Otherwise the start is deferred to onConnected through needSendSignal,
                    // and initRecognize reconnects or builds a client.
                    if (wsClient.isOpen()) {
                        sendStartRecognizeSignal();
                    } else {
                        needSendSignal = true;
                        initRecognize();
                    }
                }
            });
        }
    }

    /**
     * Acts only while permission is held, so a release after a permission request does nothing. It
     * stops the recorder, restores the status bar, hides the overlay, and then flushes the
     * remaining audio and sends the end signal.
     */
    private void handleRecordUp() {

        if (EasyPermissions.hasPermissions(this, android.Manifest.permission.RECORD_AUDIO)) {
        if (recorder != null) recorder.stop();
        //修改标题栏的蒙层
        ImmersionBar.with(AIChatActivity.this)
                .fitsSystemWindows(true)//使用该属性,必须指定状态栏的颜色
                .keyboardEnable(true)
                .statusBarColor(R.color.appBgColorWhite)//状态栏颜色，不写默认透明色
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .navigationBarColor(R.color.white)
                .init();
        findViewById(R.id.cl_audio).setVisibility(View.GONE);
        sendEndRecognizeSignal();


        }
    }

    @Override
    protected void initData() {
        super.initData();
        //从服务器同步数据
        getRecordFromServer(-1);

    }

    private void initRecy() {
        rvChatMsg = findViewById(R.id.rv_chat_msg);
        rvChatMsg.setLayoutManager(new LinearLayoutManager(this));
        // Gives only the last row a 20 dp bottom gap; the gap is worked out from the adapter size
        // each time an item is laid out.
        rvChatMsg.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position == mAdapter.getData().size() - 1) {
                    outRect.bottom = DensityUtils.dp2px(20);
                } else {
                    outRect.bottom = 0;
                }
            }
        });
        // The adapter starts with no data. The other side's avatar comes from the intent, and the
        // user's own avatar comes from the login JSON stored under "user_" plus the uid.
        mAdapter = new AIChatAdapter(null);
        mAdapter.setOnItemChildClickListener(this);
        //设置对方头像
        mAdapter.setOtherAvatar(getIntent().getStringExtra("avatar"));
        //读取自己的头像
        String userJson = SPUtil.getString(this, "user_" + getUid(), "");
        LoginRespBean loginRespBean = new Gson().fromJson(userJson, LoginRespBean.class);
        // The avatar is set only when the stored login bean carries one.
        if (loginRespBean.getAvatar() != null) {
            mAdapter.setMyAvatar(loginRespBean.getAvatar());
        }
        mAdapter.setOnItemLongClickListener(this);
        mAdapter.setOnItemClickListener(this);
        // Load-more is registered only when opened from a passed message, because only that mode
        // appends newer pages at the bottom.
        if (msgId != null) mAdapter.setOnLoadMoreListener(this, rvChatMsg);
        rvChatMsg.setAdapter(mAdapter);
        // Starting a drag hides the soft keyboard.
        rvChatMsg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyBoardUtils.dismissSoftKeyboard(AIChatActivity.this);
                }
            }
        });
        // When the list's bottom edge moves up, for example when the keyboard opens, the list
        // scrolls to the last row 10 ms later. The offset is -5000 dp from the top edge, so the
        // row is placed far past its start.
        rvChatMsg.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom < oldBottom) {
                    //布局变小（如弹出键盘）时滚动到最后一条，首次布局除外

                    if (!first) {
                        if (mAdapter.getData().size() > 0) {
                            rvChatMsg.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) rvChatMsg.getLayoutManager();
                                    if (layoutManager != null) {
                                        layoutManager.scrollToPositionWithOffset(mAdapter.getData().size() - 1,
                                                -DensityUtils.dp2px(5000));
                                    }
                                }
                            }, 10);

                        }
                    } else {
                        // The first shrink is consumed here without scrolling.
                        first = false;
                    }

                }
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull-down asks for older messages before the current first row (direct 1).
        getRecordFromServer(1);
    }

    /*
     * 右上角
     * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /*
     * 是否朗读,0不朗读,1朗读
     * */
    private int getReadState() {
        // Read-aloud flag stored per uid; it defaults to 1 (read aloud), and 0 turns it off.
        return SPUtil.getInt(this, getUid() + "_ai_read_state", 1);
    }

    private void changeReadState(int state) {
        SPUtil.putInt(this, getUid() + "_ai_read_state", state);
    }

    /**
     * iv_send has two roles. While the record button is visible, it switches back to text input
     * and closes the socket. Otherwise it sends the typed text.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_send) {
            if (btnRecording.getVisibility() == View.VISIBLE) {
                //切换回文字输入
                btnRecording.setVisibility(View.GONE);
                ivSend.setImageResource(R.drawable.ic_chat_send_btn);
                etContent.setEnabled(true);
                stopRecognize();
            }else{
        // Stops any voice playback before a new question goes out.
        if (player != null && player.isPlaying()) {
            stopPlay();
        }
        KeyBoardUtils.dismissSoftKeyboard(this);
        // Empty input shows a toast, and nothing is sent or cleared.
        if (TextUtils.isEmpty(etContent.getText())) {
            ToastUtil.showShort(getApplicationContext(), "内容不能为空");
        } else {

                // The first send after opening with a msgId reloads the newest history and then
                // submits. Later sends submit directly. The field is cleared and firstSubmitData
                // is reset on either path.
                if (msgId != null && firstSubmitData) {
                    //传递过来的消息，需要最新数据之后才能再发消息
                    getLatestRecordFromServer(etContent.getText().toString());
                } else {
                    submitMsgToServer(etContent.getText().toString());
                }
                if (etContent != null) etContent.setText("");
                firstSubmitData = false;
            }}

        } else if (v.getId() == R.id.iv_audio) {
            //语音聊天
            initRecognize();

            // Entering voice mode connects or reconnects the socket ahead of time, so a later
            // press can start at once. The send icon becomes a back button, and the text field is
            // disabled.
            btnRecording.setVisibility(View.VISIBLE);
            ivSend.setImageResource(R.drawable.ic_chat_send_audio_back);
            etContent.setEnabled(false);

        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Handles each child view by id for the row at position. Tapping unlike on a row whose
        // vote is already 2 cancels it directly; otherwise the reason dialog opens and later calls
        // onSubmitClick with the same position.
        if (view.getId() == R.id.iv_copy) {
            //复制
            copyText(mAdapter.getData().get(position).getMessage().getAnswer());

        } else if (view.getId() == R.id.iv_like) {
            //点赞
            likeOrUnLike(position, 1, null, null);
        } else if (view.getId() == R.id.iv_unlike) {
            //点踩
            //点踩之前判断是否已经点过踩，
            if (mAdapter.getData().get(position).getVote() == 2) {
                // 已经点过踩，点踩后取消踩，不需要跳转到编辑界面
                likeOrUnLike(position, 2, null, null);
            } else {
                //弹出点踩原因对话框
                UnLikeReasonDialogFragment
                        .newInstance(position)
                        .show(getSupportFragmentManager(), "11");

            }
        } else if (view.getId() == R.id.iv_share) {
            // The share dialog is given the row's msgId as a string for both arguments.
            ShareAiChatDialogFragment
                    .newInstance("" + mAdapter.getData().get(position).getMsgId(),
                            "" + mAdapter.getData().get(position).getMsgId())
                    .show(getSupportFragmentManager(), "");
        } else if (view.getId() == R.id.tv_source_1) {
            // The three source labels open the same dialog with index 0, 1 or 2 plus the row's
            // msgId.
            AiChatSourceDialogFragment
                    .newInstance(0, "" + mAdapter.getData().get(position).getMsgId())
                    .show(getSupportFragmentManager(), "");
        } else if (view.getId() == R.id.tv_source_2) {
            AiChatSourceDialogFragment
                    .newInstance(1, "" + mAdapter.getData().get(position).getMsgId())
                    .show(getSupportFragmentManager(), "");
        } else if (view.getId() == R.id.tv_source_3) {
            AiChatSourceDialogFragment
                    .newInstance(2, "" + mAdapter.getData().get(position).getMsgId())
                    .show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping any row hides the keyboard.
        KeyBoardUtils.dismissSoftKeyboard(this);
    }

    /**
     * Fetches the newest 10 messages with no anchor (direct 0, contain 0) and replaces the list
     * with them. After 10 ms it scrolls and submits the pending question. On error nothing is
     * submitted, and the text onClick already cleared is lost.
     */
    private void getLatestRecordFromServer(String content) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("robotType", engName);

            jsonObject.put("direct", 0);
            jsonObject.put("rows", 10);
            //取历史记录时，不包含最新的消息
            jsonObject.put("contain", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgressDialog("");
        NetworkUtils.getInstance()
                .post(APIHelper.URL_AI_CHAT_HISTORY, jsonObject.toString(), new BaseRespCallback() {
                    @Override
                    public void onSuccess(String resp) {
                        dismissProgressDialog();
                        final BaseResp<List<AIChatItemBean>> baseResp = new Gson().fromJson(resp,
                                new TypeToken<BaseResp<List<AIChatItemBean>>>() {
                                }.getType());
                        // 找出最新一条完整的数据
                        if (baseResp.getData().size() > 1) {
                            //两条之上
                            for (int i = baseResp.getData().size() - 1; i >= 0; i--) {
                                if (baseResp.getData().get(i).getItemType() == AIChatItemBean.ITEM_CHAT_SEND) {
                                    break;
                                }
                            }
                       }
                        // setNewData discards every row already loaded and keeps only this page;
                        // load-more is then marked ended.
                        mAdapter.setNewData(baseResp.getData());
                        mAdapter.loadMoreEnd(true);

                        // The 10 ms delay lets the new rows lay out before the scroll and before
                        // the user and loading rows are appended.
                        rvChatMsg.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToLastItem();
                                //发送问题
                                submitMsgToServer(content);

                            }
                        }, 10);
                    }

                    @Override
                    public void onError(String error) {
                        dismissProgressDialog();
                        ToastUtil.showShort(getApplicationContext(), error);
                    }
                });
    }

    /*
     * @param 0  上滑加载更多
     * 1  下拉刷新
     * -1  第一次进来
     * */
    private void getRecordFromServer(int direct) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("robotType", engName);
            if (direct == -1) {
                //首次进来
                jsonObject.put("direct", 0);
            } else {
                jsonObject.put("direct", direct);
            }
            jsonObject.put("rows", 10);
            //取历史记录时，不包含最新的消息
            jsonObject.put("contain", 0);
            if (mAdapter.getData().size() > 0) {
                if (direct == 0) {
                    jsonObject.put("msgId", mAdapter.getData().get(mAdapter.getData().size() - 1).getMsgId());
                } else {
                    jsonObject.put("msgId", mAdapter.getData().get(0).getMsgId());
                }
            } else {
                //列表中还没有记录
                if (msgId != null) {
                    //有传过来的消息，从该消息开始获取
                    jsonObject.put("msgId", msgId);
                    // With an empty list and a passed message, that message is the anchor, and
                    // contain 1 includes it in the first page.
                    jsonObject.put("contain", 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the first load shows the progress dialog; refresh and load-more use their own
        // indicators.
        if (direct == -1) showProgressDialog("");
        NetworkUtils.getInstance()
                .post(APIHelper.URL_AI_CHAT_HISTORY, jsonObject.toString(), new BaseRespCallback() {
                    @Override
                    public void onSuccess(String resp) {
                        if (direct == -1) dismissProgressDialog();
                        final BaseResp<List<AIChatItemBean>> baseResp = new Gson().fromJson(resp,
                                new TypeToken<BaseResp<List<AIChatItemBean>>>() {
                                }.getType());

                        // 找出最新一条完整的数据
                        if (baseResp.getData().size() > 1) {
                            //两条之上
                            for (int i = baseResp.getData().size() - 1; i >= 0; i--) {
                                if (baseResp.getData().get(i).getItemType() == AIChatItemBean.ITEM_CHAT_SEND) {
                                    break;
                                }
                            }
                       }
                        // A pull-down inserts the older page at the top. Scrolling to page size
                        // plus one afterwards keeps the view near the rows that were on screen;
                        // for example, 10 inserted rows lead to position 11.
                        if (direct == 1) {
                            //回调刷新完成方法
                            if (srlChatMsg != null)
                                srlChatMsg.finishRefresh(0);

                            mAdapter.addData(0, baseResp.getData());
                            //滚动到一定的位置
                            rvChatMsg.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (baseResp.getData().size() > 0) {
                                        rvChatMsg.scrollToPosition(baseResp.getData().size() + 1);
                                    }
                                }
                            }, 10);
                        } else if (msgId != null) {
                            //有传过来的msgId，消息加在下方
                            mAdapter.addData(baseResp.getData());
                            // A short page means there is nothing more. For example, 7 rows end
                            // load-more, while exactly 10 leave it open for another page. This
                            // branch serves both first load and load-more when a msgId was passed.
                            if (baseResp.getData().size() < 10) {
                                mAdapter.loadMoreEnd(true);
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                            rvChatMsg.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // In this mode the first page starts at the passed message, so
                                    // the list shows its top.
                                    scrollToFirstItem();
                                }
                            }, 10);
                        } else {
                            // Without a msgId, the page replaces the list. The footer is built
                            // from the last message's type, question, similar questions and
                            // recommendations, and the list then jumps to the bottom.
                            mAdapter.setNewData(baseResp.getData());
                            mAdapter.loadMoreEnd(true);
                            if (baseResp.getData() != null && baseResp.getData().size() != 0) {
                                AIChatItemBean aiChatItemBean = baseResp.getData().get(baseResp.getData().size() - 1);
                                addAiChatFootView(aiChatItemBean.getType(),
                                        aiChatItemBean.getMessage().getAsk(),
                                        aiChatItemBean.getSimilar(),
                                        aiChatItemBean.getRecommend());
                                rvChatMsg.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollToLastItem();
                                    }
                                }, 10);
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Each mode stops its own indicator: the dialog for -1, the refresh header
                        // for 1, and load-more failure for 0.
                        if (direct == -1) dismissProgressDialog();
                        else if (direct == 1) {
                            //回调刷新完成方法
                            if (srlChatMsg != null)
                                srlChatMsg.finishRefresh(0);
                        } else {
                            //上滑加载更多失败
                            mAdapter.loadMoreFail();
                        }
                        ToastUtil.showShort(getApplicationContext(), error);
                    }
                });
    }

    /**
     * Appends the user row and a loading placeholder, removes the old footers, and streams the
     * prompt with robotType to the chat stream endpoint. Each chunk with flag 0 extends this
     * call's own builder and the loading text. A chunk with any other flag replaces the
     * placeholder with the final message and builds a new footer.
     */
    private void submitMsgToServer(String content) {
        addChatItemData("user", content);
        addChatItemData("loading", "加载中");
        // The prompt always carries the question text and type 4.
        ChatMsgBean.PromptBean promptBean = new ChatMsgBean.PromptBean();
        promptBean.setAsk(content);
        promptBean.setType(4);
        //请求数据之前先清除掉footerView
        removeAiChatFooterView();

        ChatMsgBean chatMsgBean = new ChatMsgBean();
        chatMsgBean.setPrompt(promptBean);
        chatMsgBean.setRobotType(engName);
        String serverMsgString = new Gson().toJson(chatMsgBean);
        // The waiting label stays until the final chunk or an error hides it.
        tvAskState.setVisibility(View.VISIBLE);
        tvAskState.setText("请稍后");
        StringBuilder stringBuilder = new StringBuilder();
        final Gson gson = new Gson();
        Type type = new TypeToken<BaseResp<BaseSseRespBean<AIChatItemBean>>>() {
        }.getType();
        NetworkUtils
                .getInstance()
                .netSSE(APIHelper.URL_AI_SSE_SERVER + "/assistant/chatStream", serverMsgString, new BaseRespCallback() {
                    @Override
                    public void onSuccess(String resp) {
                        // Each chunk is parsed and applied on the UI thread because it changes
                        // views and adapter data.
                        AIChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BaseResp<BaseSseRespBean<AIChatItemBean>> baseResp = gson
                                        .fromJson(resp, type);
                                if (baseResp.getData().getFlag() == 0) {
                                    //还没发送结束
                                    mAdapter.updateLoadingText(stringBuilder
                                            .append(baseResp.getData().getPart()).toString());
                                    // Scrolls 80 dp per partial chunk so the growing text stays in
                                    // view.
                                    rvChatMsg.scrollBy(0, DensityUtils.dp2px(80));
                                } else {
                                    // A final chunk that arrives while the activity is finishing
                                    // is dropped, so no view is touched.
                                    if (AIChatActivity.this.isFinishing() || AIChatActivity.this.isDestroyed())
                                        return;

                                    tvAskState.setVisibility(View.GONE);
                                    // The last row is removed only if it is still the loading
                                    // placeholder.
                                    if (mAdapter.getData().get(mAdapter.getData().size() - 1)
                                            .getItemType() == AIChatItemBean.ITEM_CHAT_LOADING) {
                                        mAdapter.remove(mAdapter.getData().size() - 1);
                                    }
                                    mAdapter.addData(baseResp.getData().getMsg());
                                    // The footer uses the question this call sent, not any
                                    // question text from the response.
                                    addAiChatFootView(baseResp.getData().getMsg().getType(),
                                            content,
                                            baseResp.getData().getMsg().getSimilar(),
                                            baseResp.getData().getMsg().getRecommend());
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(String error) {
                        // On error the user's row stays, only the placeholder is removed, and the
                        // error is shown.
                        if (AIChatActivity.this.isFinishing() || AIChatActivity.this.isDestroyed()) return;
                        tvAskState.setVisibility(View.GONE);
                        if (mAdapter.getData().get(mAdapter.getData().size() - 1)
                                .getItemType() == AIChatItemBean.ITEM_CHAT_LOADING) {
                            //正在加载，删除最新的一条
                            mAdapter.remove(mAdapter.getData().size() - 1);
                        }
                        ToastUtil.showShort(getApplicationContext(), error);
                    }
                });
    }

    /*
     * 发布消息
     * @userType  "user" 为用户自己
     * */
    private void addChatItemData(String userType, String content) {
        final AIChatItemBean aiChatItemBean = new AIChatItemBean();
        aiChatItemBean.setAccepterUserType(userType);
        int timeSeconds = (int) (System.currentTimeMillis() / 1000);
        aiChatItemBean.setMsgTime(timeSeconds);
        aiChatItemBean.setMsgType("gpt_med");
        AIChatItemBean.MessageBean messageBean = new AIChatItemBean.MessageBean();
        messageBean.setAsk(content);
        aiChatItemBean.setMessage(messageBean);

        if ("user".equals(userType)) {
            if (mAdapter.getData().size() > 0) {
                if ((timeSeconds - mAdapter.getData().get(mAdapter.getData().size() - 1)
                        .getMsgTime()) > 5 * 60) {
                    aiChatItemBean.setShowTime(1);
                } else {
                    aiChatItemBean.setShowTime(0);
                }
            } else {
                aiChatItemBean.setShowTime(1);
            }
        }

        //要刷新的数据的位置
        final int refreshIndex = mAdapter.getData().size() - 1;
        // refreshIndex is the old last row, taken before the add (-1 on an empty list). Rebinding
        // it lets the item decoration drop that row's 20 dp bottom gap now that it is no longer
        // last.
        mAdapter.addData(aiChatItemBean);
        mAdapter.notifyItemChanged(refreshIndex);
        smoothScrollToLastItem();

    }

    /**
     * Animated scroll used after each appended row.
     */
    private void smoothScrollToLastItem() {
        rvChatMsg.smoothScrollToPosition(mAdapter.getData().size() - 1);
    }

    /**
     * Instant jump used after page loads.
     */
    private void scrollToLastItem() {
        rvChatMsg.scrollToPosition(mAdapter.getData().size() - 1);
    }

    private void scrollToFirstItem() {
        rvChatMsg.scrollToPosition(0);
    }

    /*
     * 复制文字到剪贴板
     * */
    private void copyText(String msg) {
        // A null answer shows a toast, and the clipboard is left unchanged.
        if (msg == null) {
            ToastUtil.showShort(this, "内容为空");
            return;
        }
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        cm.setText(msg);
        ToastUtil.showShort(this, "复制成功");
    }

    /*
     * @type        1: 点赞, 2：点踩
     * */
    private void likeOrUnLike(final int position, final int type, final String reason, final String note) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", mAdapter.getData().get(position).getMsgId());
            int vote = mAdapter.getData().get(position).getVote();
            if (type == 1) {
                //点赞 点前不能点赞过
                if (vote == 0 || vote == 2) jsonObject.put("vote", 1);
                else jsonObject.put("vote", 0);
            } else {
                //点踩 点前点击不能踩过
                if (vote == 0 || vote == 1) {
                    jsonObject.put("vote", 2);
                    //点踩的时候添加reason和note
                    jsonObject.put("note", note);
                    jsonObject.put("reason", reason);
                } else jsonObject.put("vote", 0);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgressDialog("");
        NetworkUtils.getInstance()
                .post(APIHelper.URL_AI_LIKE_OR_UNLIKE, jsonObject.toString(), new BaseRespCallback() {
                    @Override
                    public void onSuccess(String resp) {
                        dismissProgressDialog();
                        //修改点赞点踩
                        int vote = mAdapter.getData().get(position).getVote();
                        if (type == 1) {
                            //点前不能点赞过
                            if (vote == 0 || vote == 2)
                                mAdapter.getData().get(position).setVote(1);
                            else mAdapter.getData().get(position).setVote(0);
                        } else {
                            //点前点击不能踩过
                            if (vote == 0 || vote == 1) mAdapter.getData().get(position).setVote(2);
                            else mAdapter.getData().get(position).setVote(0);

                        }
                        mAdapter.notifyItemChanged(position);

                    }

                    @Override
                    public void onError(String error) {
                        dismissProgressDialog();
                        ToastUtil.showShort(getApplicationContext(), error);
                    }
                });
    }

    /*
     * 提交点踩原因
     * */
    @Override
    public void onSubmitClick(final int position, String selectedReason, String content) {
        // Submits the reason dialog's choice as an unlike for the same row position.
        likeOrUnLike(position, 2, selectedReason, content);
    }

    /**
     * Builds a new footer each time. Tapping one of its tags submits that tag's text as a new
     * question. After 100 ms the list scrolls down 10000 px to reveal the footer.
     */
    private void addAiChatFootView(int type, String ask, List<String> similarList, List<AIChatRecommendBean> recommendList) {
        AIChatFooterView footerView = new AIChatFooterView(this);
        footerView.setOnTagClickListener(new AIChatFooterView.OnTagClickListener() {
            @Override
            public void onTagClick(String ask) {
                submitMsgToServer(ask);
            }
        });
        footerView.updateUI(type, ask, similarList, recommendList);
        mAdapter.addFooterView(footerView.getFooterView());
        rvChatMsg.postDelayed(new Runnable() {
            @Override
            public void run() {
                //滚动到最后
                rvChatMsg.scrollBy(0, 10000);
            }
        }, 100);
    }

    /**
     * 删除所有footerView
     */
    private void removeAiChatFooterView() {
        // Called before each submit, so only the suggestions for the newest answer remain.
        mAdapter.removeAllFooterView();
    }


    /**
     * 初始化语音识别
     */
    private void initRecognize() {
        //连接被关闭,重新连接
        if (wsClient != null && wsClient.isClosed()) {
            // A closed client is reconnected with its original listener, and the method returns
            // early.
            wsClient.reconnect();
            return;
        }
        // On the first call, or when the client is not closed, a new client is built with a 30 s
        // ping interval and started through WsManager.
        wsClient = new WsClient.Builder()
                .setServerUrl(APIHelper.URL_VOICE_SOCKET)
                .setListener(new IWsListener() {
                    @Override
                    public void onConnected(WsClient wsClient) {
                        // The start signal deferred by handleRecordDown is sent on the UI thread
                        // once the socket connects.
                        if (needSendSignal) {
                            AIChatActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendStartRecognizeSignal();
                                    needSendSignal = false;
                                }
                            });
                        }
                    }

                    @Override
                    public void onDisconnect(WsClient wsClient, DisConnectReason disConnectReason) {
                        //断开的时候调用

                    }


                    @Override
                    public void onPing(WsClient wsClient, Framedata framedata) {
                    }

                    @Override
                    public void onPong(WsClient wsClient, Framedata framedata) {

                    }

                    @Override
                    public void onMessage(WsClient wsClient, String msg) {
                        //收到消息调用,webSocket返回识别结果时调用
                        handleRecognizeResult(msg);

                    }

                    @Override
                    public void onSendMessage(WsClient wsClient, String s) {
                        //发送消息调用
                    }
                })
                .setPingInterval(30)
                .build();
        WsManager.getInstance()
                .init(wsClient)
                .start();
   }

    /**
     * Starts the recorder first so audio begins to flow. Then it sends a Gson-serialised start
     * message asking for 1 best result and continuous decoding, but only if the socket is open.
     */
    private void sendStartRecognizeSignal() {
        if (recorder != null) {
            recorder.start();
        }
        StartFlagBean startFlagBean = new StartFlagBean();
        startFlagBean.setSignal("start");
        startFlagBean.setNbest(1);
        startFlagBean.setContinuous_decoding(true);
        if (wsClient != null && wsClient.isOpen()) {
            wsClient.send(new Gson().toJson(startFlagBean));

        }
    }

    private void sendEndRecognizeSignal() {
        //{"signal":"end"}
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("signal", "end");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (wsClient != null && wsClient.isOpen()) {
            //先发送buffer中剩余的音频
            if (audioDataBuffer.position() > 0) wsClient.send(Arrays.copyOf(audioDataBuffer.array(), audioDataBuffer.position()));
            wsClient.send(jsonObject.toString());

        }
    }

    /**
     * 解析识别结果
     *
     * @param msg
     */
    private void handleRecognizeResult(String msg) {
        RecognizeResultBean recognizeResultBean = gson.fromJson(msg, resultType);
        if (recognizeResultBean == null) {
            return;
        }
        if ("partial_result".equals(recognizeResultBean.getType())) {
            //中间结果不处理
        } else if ("final_result".equals(recognizeResultBean.getType())) {
            try {
                // A malformed nbest raises JSONException, which is logged, and that sentence is
                // dropped.
                JSONObject jsonObject = (JSONObject) new JSONArray(recognizeResultBean.getNbest()).get(0);
                if (jsonObject != null) {
                    String sentence = jsonObject.getString("sentence");
                    recognizeResult.append(sentence);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("speech_end".equals(recognizeResultBean.getType())) {
            //语音结束
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //发送消息
                    if (recognizeResult.toString().trim().length() == 0) {
                        ToastUtil.showShort(getApplicationContext(), "未识别到文字");
                    } else {
                        //发送最新消息到服务器
                        submitMsgToServer(recognizeResult.toString());
                    }

                }
            });
        }
    }
    //点击关闭后再关闭语音识别
    private void stopRecognize() {
        // Closes only an open socket; initRecognize later reconnects a closed client.
        if (wsClient != null && wsClient.isOpen()) {
            wsClient.close();
        }
    }

    @Override
    protected void onDestroy() {
        // Playback stops before the base teardown. The recorder stops, the loading row is removed,
        // and the socket manager is destroyed on a separate thread, off the main thread.
        stopPlay();
        super.onDestroy();
        //停止录音
        if (recorder != null) {
            recorder.stop();
        }
        if (mAdapter != null) {
            mAdapter.removeLoading();
        }
        recorder = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                WsManager.getInstance().destroy();
            }
        }).start();
    }

    /**
     * Audio is buffered on the UI thread only while the socket is open; chunks that arrive
     * otherwise are dropped. As many bytes as fit are copied in, and at 6400 the buffer is sent,
     * cleared and refilled with the rest. Example: 6000 buffered plus a 1000-byte chunk gives
     * n=400, one 6400-byte frame, and 600 bytes carried over.
     */
    @Override
    public void onVoiceData(final byte[] bytes, int size) {
        AIChatActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (wsClient.isOpen()) {
                    int n = Math.min(bytes.length, audioDataBuffer.remaining());
                    audioDataBuffer.put(bytes, 0, n);
                    if (audioDataBuffer.position() >= 6400) {
                        //当前占用的buffer的长度
                        wsClient.send(audioDataBuffer.array().clone());
                        //清空buffer
                        audioDataBuffer.clear();
                        audioDataBuffer.put(bytes, n, bytes.length - n);
                    }
                }

            }
        });
    }

    @Override
    public void onVoiceVolume(final int volume) {
        AIChatActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The volume bar is updated on the UI thread from the recorder's callback.
                volumeBar.setValue(volume);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        //上滑获取历史消息
        getRecordFromServer(0);
    }

    /**
     * Stops current playback, creates a new player, prepares it asynchronously, and starts it in
     * onPrepared. If the data source fails, the IOException is only logged.
     */
    private void startPlay(String voiceUrl) {
        if (player != null && player.isPlaying()) stopPlay();
        player = new MediaPlayer();
        try {
            player.setDataSource(voiceUrl);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    private void stopPlay() {
        // stop, reset and release run in that order, and the field is set to null so later
        // isPlaying checks skip it.
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * A grant starts nothing; the user presses the record button again.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the dialog, because the system prompt can no longer
        // appear.
        if (EasyPermissions.permissionPermanentlyDenied(this, android.Manifest.permission.RECORD_AUDIO)) {
            //对话框
            showRecordAudioPermissionDialog();
        }
    }

    /**
     * The left button only closes the dialog; the right button opens this app's detail settings
     * page.
     */
    private void showRecordAudioPermissionDialog() {
        IrcBaseDialogNew ibdn = new IrcBaseDialogNew(this, R.style.dialog_irc);
        ibdn.setTitle("麦克风（录音）未开启");
        ibdn.setContent("连接设备需要您的定位权限，请到权限管理，开启麦克风（录音）权限!");
        ibdn.setLeftButtonListener("取消", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {

            }
        });
        ibdn.setRightButtonListener("去设置", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                //去设置
                AppUtils.getAppDetailSettingIntent(AIChatActivity.this);
            }
        });
        ibdn.show();
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    /**
     * Recorder status callbacks with no action here.
     */
    @Override
    public void onPre() {

    }

    @Override
    public void onPost() {

    }
}
