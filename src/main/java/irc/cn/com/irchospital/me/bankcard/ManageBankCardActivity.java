/*
 * Shows the bank cards returned by the user-related-info request, highlights the one whose id
 * matches currentBankCardId, and either returns a tapped card to the caller or opens its detail
 * screen. Adding a card runs as a chain: a bottom sheet collects the number, buildBankCard
 * combines it with the fetched real-name data into addBankCardBean, the bank-search screen
 * supplies the bank name, and the photo screen completes the add, after which the list is
 * reloaded. The three result launchers are registered in onCreate and unregistered in onDestroy,
 * and userRelatedInfo is shared between the fetch and buildBankCard.
 */
package irc.cn.com.irchospital.me.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.StringUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.me.bankcard.add.photo.AddBankCardPhotoActivity;
import irc.cn.com.irchospital.me.bankcard.bean.BankCardBean;
import irc.cn.com.irchospital.me.bankcard.bean.UserRelatedInfoBean;
import irc.cn.com.irchospital.me.bankcard.detail.BankCardDetailActivity;
import irc.cn.com.irchospital.me.bankcard.search.SearchBankCardActivity;
import irc.cn.com.irchospital.me.cameraclaims.bottomdialog.BankCardAdapter;
import irc.cn.com.irchospital.me.patient.UserIdCardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 管理银行卡：列出用户绑定的银行卡，可选择、查看详情（解绑）和添加。
 * 从填写理赔信息进入（from=FillClaimsInfoActivity）时点击银行卡即选中并返回 bankCardBean；
 * 当前选中的银行卡被解绑时返回 delete=true。
 */
public class ManageBankCardActivity extends BaseActivity2 implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    /**
     * Caller tag read from the "from" extra; only the value FillClaimsInfoActivity switches a tap
     * to select-and-return, every other value (including null) makes a tap open the detail screen.
     */
    private String from;
    /**
     * Id of the card the caller has already chosen; may be null, in which case no row is
     * highlighted. It is cleared when that card is unbound.
     */
    private String currentBankCardId;
    private BankCardAdapter mAdapter;
    /**
     * Result of the last successful fetch; it stays null until a response arrives, and while it is
     * null buildBankCard leaves the name, ID number and ID photos unset.
     */
    private UserRelatedInfoBean userRelatedInfo;
    //正在添加的银行卡：卡号 -> 开户银行 -> 银行卡照片
    private BankCardBean addBankCardBean;
    private ActivityResultLauncher<Intent> detailLauncher;
    private ActivityResultLauncher<Intent> searchBankLauncher;
    private ActivityResultLauncher<Intent> addPhotoLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launchers are registered here because AndroidX only allows registration before the
        // activity reaches the started state.
        detailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                String deleteBankCardId = result.getData().getStringExtra("deleteBankCardId");
                //解绑的是当前选中的银行卡，通知调用方清除
                if (deleteBankCardId != null && deleteBankCardId.equals(currentBankCardId)) {
                    currentBankCardId = null;
                    Intent intent = new Intent();
                    intent.putExtra("delete", true);
                    // setResult does not close the screen; the delete flag is delivered when this
                    // activity finishes, unless a later card tap replaces it with a bankCardBean
                    // result.
                    setResult(RESULT_OK, intent);
                }
                // The list is reloaded after every OK result from the detail screen, whether or
                // not the current card was affected.
                getDataFromServer();
            }
        });
        searchBankLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // addBankCardBean is null when no add is in progress, so such a result is ignored; the
            // bank name comes from the search screen's "result" extra.
            if (result.getResultCode() == RESULT_OK && result.getData() != null && addBankCardBean != null) {
                addBankCardBean.setBankName(result.getData().getStringExtra("result"));
                Intent intent = new Intent(this, AddBankCardPhotoActivity.class);
                intent.putExtra("bankCardBean", addBankCardBean);
                // addPhotoLauncher is assigned further down in onCreate, but it is only read when
                // this callback runs, after onCreate has finished.
                addPhotoLauncher.launch(intent);
            }
        });
        addPhotoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Only an OK result counts as a successful add; any other result is ignored and the
            // list is not reloaded.
            if (result.getResultCode() == RESULT_OK) {
                ToastUtil.showShort(getApplicationContext(), "添加成功");
                getDataFromServer();
            }
        });
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_manage_bank_card);
        initToolBar("银行卡");
    }

    @Override
    protected void initView() {
        super.initView();
        from = getIntent().getStringExtra("from");
        currentBankCardId = getIntent().getStringExtra("currentBankCardId");

        TextView tvPrompt = findViewById(R.id.tv_prompt);
        // In claims mode a tap selects a card and a long press opens details; otherwise both open
        // details.
        if ("FillClaimsInfoActivity".equals(from)) {
            tvPrompt.setText("点击银行卡选择理赔到账账户，长按查看详情或解绑");
        } else {
            tvPrompt.setText("点击银行卡查看详情或解绑");
        }

        RecyclerView rvBankCard = findViewById(R.id.rv_bank_card);
        rvBankCard.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BankCardAdapter(R.layout.item_bank_card, null);
        // -1 means no row is highlighted until the fetch reports the matching position.
        mAdapter.setSelectedIndex(-1);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        initEmptyView(mAdapter, R.drawable.ic_empty_page_1, "暂无银行卡");
        rvBankCard.setAdapter(mAdapter);

        findViewById(R.id.btn_add_bank_card).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        getDataFromServer();
    }

    /**
     * 获取用户信息及已绑定的银行卡
     */
    private void getDataFromServer() {
        // The stored uid is sent only when StringUtils.isBlankOrZero rejects it; otherwise the
        // request goes out with no parameters.
        String uid = SPUtil.getString(getApplicationContext(), "claimUid", "");
        HashMap<String, String> params = new HashMap<>();
        if (!StringUtils.isBlankOrZero(uid)) {
            params.put("uid", uid);
        }
        showProgressDialog("");
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_GET_USER_RELATED_INFO, params, new BaseRespCallback() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                BaseResp<UserRelatedInfoBean> baseResp = new Gson().fromJson(response, new TypeToken<BaseResp<UserRelatedInfoBean>>() {
                }.getType());
                userRelatedInfo = baseResp.getData();
                // A missing data object or card list becomes an empty list, so the loop and
                // setNewData below never see null.
                List<BankCardBean> bankCards = new ArrayList<>();
                if (userRelatedInfo != null && userRelatedInfo.getBankCardList() != null) {
                    bankCards = userRelatedInfo.getBankCardList();
                }
                //标记当前选中的银行卡，没有则不标记
                int selectedIndex = -1;
                // There is no break, so if ids repeat, the last matching row wins, and a null
                // currentBankCardId never matches. Example: ids [a, b, c] with current b gives
                // index 1.
                for (int i = 0; i < bankCards.size(); i++) {
                    if (bankCards.get(i).getBankCardId() != null && bankCards.get(i).getBankCardId().equals(currentBankCardId)) {
                        selectedIndex = i;
                    }
                }
                mAdapter.setNewData(bankCards);
                // The index is set after setNewData so that it refers to positions in the new
                // list.
                mAdapter.setSelectedIndex(selectedIndex);
            }

            @Override
            public void onError(String message) {
                dismissProgressDialog();
                ToastUtil.showShort(getApplicationContext(), message);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if ("FillClaimsInfoActivity".equals(from)) {
            //选择理赔到账账户
            mAdapter.setSelectedIndex(position);
            Intent intent = new Intent();
            // The card at the tapped position is handed back under the bankCardBean extra,
            // replacing any earlier delete result.
            intent.putExtra("bankCardBean", mAdapter.getData().get(position));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showBankCardDetail(position);
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        showBankCardDetail(position);
        // Returning true marks the long press as handled.
        return true;
    }

    private void showBankCardDetail(int position) {
        Intent intent = new Intent(this, BankCardDetailActivity.class);
        // The detail screen reports an unbind through the deleteBankCardId extra, which
        // detailLauncher checks against the current card.
        intent.putExtra("bankCardBean", mAdapter.getData().get(position));
        detailLauncher.launch(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_bank_card) {
            showInputBankCardNumber();
        }
    }

    /**
     * 添加银行卡第一步：填写卡号
     */
    private void showInputBankCardNumber() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_auth, null);
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        EditText etContent = contentView.findViewById(R.id.et_content);
        Button btnOk = contentView.findViewById(R.id.btn_submit);
        tvTitle.setText("填写银行卡号");
        etContent.setHint("请填写本人的银行卡号");
        etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input is capped at 19 characters, and the number input type limits the field to digits.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
        // Submit stays disabled until the field holds at least one character, so an empty number
        // cannot start the add chain.
        btnOk.setEnabled(false);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btnOk.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        BottomSheetDialog bottomDialog = new BottomSheetDialog(this, R.style.custom_dialog2);
        bottomDialog.setContentView(contentView);
        contentView.findViewById(R.id.iv_close).setOnClickListener(v -> bottomDialog.dismiss());
        btnOk.setOnClickListener(v -> {
            bottomDialog.dismiss();
            // The card is built at tap time, so it uses whatever userRelatedInfo holds at that
            // moment.
            addBankCardBean = buildBankCard(etContent.getText().toString());
            //第二步：选择开户银行
            searchBankLauncher.launch(new Intent(this, SearchBankCardActivity.class));
        });
        bottomDialog.show();
    }

    /**
     * 用卡号和用户的实名信息组成要添加的银行卡
     */
    private BankCardBean buildBankCard(String cardNumber) {
        BankCardBean bean = new BankCardBean();
        bean.setBankCard(cardNumber);
        // Every card added here gets this fixed card type and operateType 0.
        bean.setCardType("储蓄卡");
        bean.setOperateType(0);
        // Same stored uid the fetch reads; empty when none is stored.
        bean.setUid(SPUtil.getString(getApplicationContext(), "claimUid", ""));
        if (userRelatedInfo != null) {
            bean.setUserName(userRelatedInfo.getNickName());
            bean.setIdCard(userRelatedInfo.getIdCard());
            UserIdCardBean idCard = userRelatedInfo.getUserIdCard();
            // Photos are attached only when both sides exist, as a two-item list ordered front
            // then back; otherwise idCardImg is left unset.
            if (idCard != null && idCard.getIdCardFront() != null && idCard.getIdCardBack() != null) {
                List<String> idCardImg = new ArrayList<>();
                idCardImg.add(idCard.getIdCardFront().getImgUrl());
                idCardImg.add(idCard.getIdCardBack().getImgUrl());
                bean.setIdCardImg(idCardImg);
            }
        }
        return bean;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each launcher is unregistered so the result registry no longer holds its callback.
        detailLauncher.unregister();
        searchBankLauncher.unregister();
        addPhotoLauncher.unregister();
    }
}
