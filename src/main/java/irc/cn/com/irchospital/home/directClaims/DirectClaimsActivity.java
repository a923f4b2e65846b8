/*
 * Runs the direct-claims screen: it shows a barcode for the user's claim code and chosen insurance
 * policy, keeps a WebSocket open for the claim, and handles a six-digit password payment sheet.
 * setContentLayout reads the auth bean from the launching Intent, initView binds views and the
 * on-screen keyboard, and initData draws the code and starts the socket plus a 5-second heartbeat.
 * Socket messages set receiveBean and currentInsurancePolicyBean, open the payment sheet or show
 * prompt dialogs. Keyboard taps fill the passwords list, and the sixth digit posts the claim over
 * HTTP. Closing the sheet or dialogs sends a cancel message back over the socket.
 */
package irc.cn.com.irchospital.home.directClaims;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogOneButtonNew;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.MD5Util;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.home.directClaims.bean.ClaimCodeBean;
import irc.cn.com.irchospital.home.directClaims.bean.UserInsurancePolicyBean;
import irc.cn.com.irchospital.home.directClaims.bean.UserInsurancePolicyRespBean;
import irc.cn.com.irchospital.home.directClaims.dialog.ChooseInsuranceDialogFragment;
import irc.cn.com.irchospital.home.directClaims.dialog.outOfRange.OutOfRangeDialogFragment;
import irc.cn.com.irchospital.home.directClaims.keyboard.KeyboardAdapter;
import irc.cn.com.irchospital.home.directClaims.keyboard.KeyboardBean;
import irc.cn.com.irchospital.home.directClaims.socket.DirectClaimsWebSocketManager;
import irc.cn.com.irchospital.home.directClaims.socket.SocketReceiveBean;
import irc.cn.com.irchospital.home.directClaims.socket.SocketReceiveMsgBean;
import irc.cn.com.irchospital.home.directClaims.success.DirectPaymentSuccessActivity;
import irc.cn.com.irchospital.home.directClaims.success.DirectPaymentSuccessBean;
import irc.cn.com.irchospital.me.help.CustomerServiceHelpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectClaimsActivity extends BaseActivity2 implements View.OnClickListener, ChooseInsuranceDialogFragment.OnDialogItemClickListener, DirectClaimsWebSocketManager.OnReceiveMsgListener, BaseQuickAdapter.OnItemClickListener, OutOfRangeDialogFragment.OnCloseClickListener {

    private ImageView ivClaimsCode;
    private ImageView ivClaimsQrCode;
    private LinearLayout llClaimsCodeText;
    private LinearLayout llClaimsCodeImage;
    private LinearLayout llCardNumber;
    private TextView tvShowClaimsCode;
    private TextView tvClaimsNum;
    private ImageView ivInsuranceIcon;
    private TextView tvInsuranceName;
    /**
     * Policy the screen currently uses. It starts as the auth bean's default policy and is
     * replaced by chooser picks and by the first policy of each payDetail message. Its singleId is
     * read by getClaimsCode, directClaims and both choosers.
     */
    private UserInsurancePolicyBean currentInsurancePolicyBean;
    /**
     * Created only in initData, and only when a claim code exists. Until then it is null, and the
     * heartbeat, sendCancelOrder and the payment success path all call send on it.
     */
    private DirectClaimsWebSocketManager manager;

    /**
     * Six dot images, one per password digit. Dot N shows the filled drawable while the passwords
     * list holds at least N entries.
     */
    private ImageView tvPwd1;
    private ImageView tvPwd2;
    private ImageView tvPwd3;
    private ImageView tvPwd4;
    private ImageView tvPwd5;
    private ImageView tvPwd6;

    private ConstraintLayout clPaymentInsuranceDialog;
    /**
     * Parcelable extra under the key "authBean". When it is null, or has no claim code, initData
     * skips the barcode, heartbeat and socket entirely.
     */
    private AuthStateBean authStateBean;
    /**
     * Last message parsed from the socket. payDetail, errorBalance and errorPolicy set it.
     * directClaims and sendCancelOrder do nothing while it is null, and they take its claim code
     * and store id.
     */
    private SocketReceiveBean<SocketReceiveMsgBean> receiveBean;

    /**
     * Entered password digits as one-character strings, holding 0 to 6 entries. It is replaced
     * with a new empty list each time a payDetail message opens the sheet.
     */
    private List<String> passwords = new ArrayList<>();

    /**
     * Heartbeat loop that runs on the main thread. Each what==1 message sends
     * {"messageType":"heartbeat"} and schedules the next one, so a ping goes out about every 5000
     * ms until onDestroy removes all pending messages.
     */
    private final Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                JSONObject sendJsonObject = new JSONObject();
                try {
                    sendJsonObject.put("messageType", "heartbeat");
                    manager.send(sendJsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Re-arming here keeps the loop going; without it only a single heartbeat would be
                // sent.
                timerHandler.sendEmptyMessageDelayed(1, 5 * 1000);
            }

            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_direct_claims);
        // Read here, before initView and initData run, because initData's early return and
        // updateClaimsUI both depend on authStateBean and the default policy.
        authStateBean = getIntent().getParcelableExtra("authBean");
        if (authStateBean != null) {
            currentInsurancePolicyBean = authStateBean.getDefaultPolicy();
        }
    }

    @Override
    protected void initImmersionBar() {
        // Transparent status bar with dark icons and a white navigation bar. keyboardEnable lets
        // the window adjust when a soft keyboard appears.
        ImmersionBar.with(this).fitsSystemWindows(false)
                .keyboardEnable(true)
                .transparentStatusBar()
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initView() {
        super.initView();
        ivClaimsQrCode = findViewById(R.id.iv_claims_qr_code);
        ivClaimsQrCode.setVisibility(View.VISIBLE);
        ivClaimsCode = findViewById(R.id.iv_claims_code);
        llClaimsCodeText = findViewById(R.id.ll_claims_code_text);
        llClaimsCodeImage = findViewById(R.id.ll_claims_code_image);
        llCardNumber = findViewById(R.id.ll_card_number);
        llClaimsCodeText.setOnClickListener(this);
        llClaimsCodeImage.setOnClickListener(this);
        ivInsuranceIcon = findViewById(R.id.iv_insurance_icon);
        tvShowClaimsCode = findViewById(R.id.tv_show_claims_code);
        tvClaimsNum = findViewById(R.id.tv_claims_num);
        tvShowClaimsCode.setOnClickListener(this);
        tvInsuranceName = findViewById(R.id.tv_insurance_name);

        // Payment sheet container, hidden and shown with setVisibility rather than as a separate
        // dialog. payDetail shows it, and iv_close, storePayClose and a successful payment hide
        // it.
        clPaymentInsuranceDialog = findViewById(R.id.cl_payment_insurance_dialog);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_view_nearby_stores).setOnClickListener(this);
        findViewById(R.id.cl_current_insurance).setOnClickListener(this);
        findViewById(R.id.tv_customer_service).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);


        tvPwd1 = findViewById(R.id.tv_pwd_1);
        tvPwd2 = findViewById(R.id.tv_pwd_2);
        tvPwd3 = findViewById(R.id.tv_pwd_3);
        tvPwd4 = findViewById(R.id.tv_pwd_4);
        tvPwd5 = findViewById(R.id.tv_pwd_5);
        tvPwd6 = findViewById(R.id.tv_pwd_6);

        // Must run after the dot views are bound, because its item click handler updates tvPwd1 to
        // tvPwd6.
        initKeyboard();


    }

    /**
     * Builds the numeric keypad as a 3-column grid of twelve KeyboardBean items, giving four rows.
     * Each item gets a 3 dp inset on every side.
     */
    private void initKeyboard() {
        RecyclerView rvKeyboard = findViewById(R.id.rv_keyboard);
        rvKeyboard.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(DensityUtils.dp2px(3), DensityUtils.dp2px(3), DensityUtils.dp2px(3), DensityUtils.dp2px(3));
            }
        });
        GridLayoutManager keyboardLayoutManager = new GridLayoutManager(this, 3);
        // Key codes in grid order, one per cell and read by index i below, so this array must keep
        // exactly twelve entries.
        int[] keyCodes = {1, 2, 3, 4, 5, 6, 7, 8, 9, -1, 0, 20};

        rvKeyboard.setLayoutManager(keyboardLayoutManager);
        List<KeyboardBean> keyboardBeans = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            KeyboardBean keyboardBean = new KeyboardBean();
            keyboardBean.setKeyCode(keyCodes[i]);
            keyboardBeans.add(keyboardBean);
        }


        // Clicks come back to onItemClick in this activity, which tells delete and empty keys
        // apart by item type.
        KeyboardAdapter keyboardAdapter = new KeyboardAdapter(keyboardBeans);
        keyboardAdapter.setOnItemClickListener(this);
        rvKeyboard.setAdapter(keyboardAdapter);
        keyboardAdapter.setNewData(keyboardBeans);
    }

    /**
     * Needs initView to have run first, since updateClaimsUI and the barcode touch bound views.
     * The barcode is drawn through post so that it runs after layout, when ivClaimsCode has a
     * non-zero size.
     */
    @Override
    protected void initData() {
        super.initData();
        updateClaimsUI();
        if (authStateBean == null || authStateBean.getClaimCode() == null)
            return;
        ivClaimsCode.post(new Runnable() {
            @Override
            public void run() {
                DirectClaimsActivity.this.refreshClaimsCodeUI(authStateBean.getClaimCode().getClaimCode());
            }
        });
        // First heartbeat goes out 5 s from now. The socket manager is created on the next line,
        // before that message is handled.
        timerHandler.sendEmptyMessageDelayed(1, 5 * 1000);
        manager = new DirectClaimsWebSocketManager(getUid(), this);
        manager.start();
    }

    /**
     * Fills the insurance header from currentInsurancePolicyBean and returns at once if it is
     * null. The name is set inside a post because interceptString needs the TextView's measured
     * width, which is 0 before layout.
     */
    private void updateClaimsUI() {
        if (currentInsurancePolicyBean == null)
            return;
        Glide.with(this).load(currentInsurancePolicyBean.getInsuranceIcon()).into(ivInsuranceIcon);
        tvInsuranceName.post(new Runnable() {
            @Override
            public void run() {
                String name = currentInsurancePolicyBean.getInsuranceCompany();
                String singleId = currentInsurancePolicyBean.getSingleId();
                if (singleId != null) {
                    // Keeps only the last four characters of the policy id, wrapped in full-width
                    // parentheses. For example, 1234567890 becomes （7890）, while an id of four or
                    // fewer characters is kept whole. When singleId is null, the name text is left
                    // unchanged.
                    singleId = "（" + (singleId.length() > 4 ? singleId.substring(singleId.length() - 4) : singleId) + "）";
                    tvInsuranceName.setText(interceptString(tvInsuranceName, name, singleId));
                }
            }
        });

        // 就诊卡号
        if (currentInsurancePolicyBean.getUserCard() != null && currentInsurancePolicyBean.getUserCard().length() > 0) {
            // The card number row shows only for a non-null, non-empty user card; both null and ""
            // hide it with GONE.
            llCardNumber.setVisibility(View.VISIBLE);
            TextView tvPhysicalCardNumber = findViewById(R.id.tv_physical_card_number);
            tvPhysicalCardNumber.setText(currentInsurancePolicyBean.getUserCard());
        } else {
            llCardNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches taps by view id. Opening the current insurance fetches the policy list, and the
     * nearby-stores link opens HomeDetailActivity with the H5 server's availableShop page.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_show_claims_code) {
        } else if (v.getId() == R.id.ll_claims_code_image) {
        } else if (v.getId() == R.id.ll_claims_code_text) {
        } else if (v.getId() == R.id.cl_current_insurance) {
            getUserInsurancePolicy();
        } else if (v.getId() == R.id.tv_view_nearby_stores) {
            Intent intent = new Intent();
            // 跳转到H5界面
            intent.setClass(this, HomeDetailActivity.class);
            intent.putExtra("url", APIHelper.H5_POLICY_SERVER + "/#/availableShop");
            intent.putExtra("title", "标题");
            startActivity(intent);

        } else if (v.getId() == R.id.tv_customer_service) {
            startActivity(new Intent(this, CustomerServiceHelpActivity.class));

        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_close) {
            // Hides the payment sheet, then tells the store the app closed payment. That message
            // is only sent once receiveBean exists.
            clPaymentInsuranceDialog.setVisibility(View.GONE);
            sendCancelOrder();
        }
    }

    /**
     * Shortens name until name + "..." + singleId fits the TextView's current width, removing one
     * character per pass. For example, with width 200 and name plus id measuring 230, the last
     * character of name is dropped and the "..." form remeasured until it is at most 200. The id
     * suffix is always kept whole. The ellipsis is added only when at least one character was cut.
     */
    private String interceptString(TextView textView, String name, String singleId) {
        float width = textView.getWidth();
        Paint paint = textView.getPaint();
        String interceptString = name;
        float measureText = paint.measureText(interceptString + singleId);
        boolean isIntercept = false;
        // The first check measures the text without "...", so text that already fits is returned
        // unchanged.
        while (measureText > width) {
            interceptString = interceptString.substring(0, interceptString.length() - 1);
            measureText = paint.measureText(interceptString + "..." + singleId);
            isIntercept = true;
        }
        if (isIntercept) {
            return interceptString + "..." + singleId;
        } else {
            return interceptString + singleId;
        }
    }

    /**
     * 刷新理赔码UI
     */
    private void refreshClaimsCodeUI(String claimCode) {
        tvClaimsNum.setText(claimCode);
        // A zero width or height means the view is not laid out yet. In that case only the number
        // text changes and no barcode bitmap is made, which is why initData calls this through
        // post.
        if (ivClaimsCode.getWidth() != 0 && ivClaimsCode.getHeight() != 0) {
            Bitmap barCodeBitmap = BarcodeGenerator.generateBarCodeBitmap(claimCode, ivClaimsCode.getWidth(), ivClaimsCode.getHeight());
            if (barCodeBitmap != null) {
                ivClaimsCode.setImageBitmap(barCodeBitmap);
            }
        }
    }

    /**
     * 获取理赔码
     */
    private void getClaimsCode() {
        // Requests a claim code for the current policy's singleId. On success it redraws the
        // number and barcode; a null data field leaves the old code on screen.
        if (currentInsurancePolicyBean == null) {
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("singleId", currentInsurancePolicyBean.getSingleId());
        showProgressDialog("");
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_GET_CLAIMS_CODE, paramsMap, new BaseRespCallback() {
            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                BaseResp<ClaimCodeBean> result = new Gson().fromJson(data,
                        new TypeToken<BaseResp<ClaimCodeBean>>() {
                        }.getType());
                if (result.getData() != null) {
                    refreshClaimsCodeUI(result.getData().getClaimCode());
                }
            }

            @Override
            public void onError(String info) {
                dismissProgressDialog();
                ToastUtil.showShort(getApplicationContext(), info);
            }
        });
    }

    /**
     * 获取保单
     */
    private void getUserInsurancePolicy() {
        // Fetches the user's policies with policyType "1". It opens the chooser with the current
        // singleId, or null when no policy is set, and the chooser's title string routes the pick
        // back through onDialogItemClick.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("policyType", "1");
        showProgressDialog("");
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_GET_USER_INSURANCE_POLICY, paramsMap, new BaseRespCallback() {
            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                BaseResp<UserInsurancePolicyRespBean> result = new Gson().fromJson(data,
                        new TypeToken<BaseResp<UserInsurancePolicyRespBean>>() {
                        }.getType());
                // A null or empty policy list shows a toast instead of the chooser.
                if (result.getData().getUserPolicyList() != null && result.getData().getUserPolicyList().size() > 0) {
                    ChooseInsuranceDialogFragment.newInstance(result.getData().getUserPolicyList(), currentInsurancePolicyBean == null ? null : currentInsurancePolicyBean.getSingleId(), "选择优先理赔方式").show(getSupportFragmentManager(), "addd");
                } else {
                    ToastUtil.showShort(getApplicationContext(), "无可用保单");
                }
            }

            @Override
            public void onError(String info) {
                dismissProgressDialog();
                ToastUtil.showShort(getApplicationContext(), info);
            }
        });
    }

    /**
     * Called by both choosers. The type is the title string given to
     * ChooseInsuranceDialogFragment.newInstance, and the picked bean always replaces
     * currentInsurancePolicyBean before branching.
     */
    @Override
    public void onDialogItemClick(String type, UserInsurancePolicyBean bean) {
        this.currentInsurancePolicyBean = bean;
        // Pick from the header chooser: refresh the header, then request a new claim code for the
        // newly chosen policy.
        if ("选择优先理赔方式".equals(type)) {
            updateClaimsUI();
            getClaimsCode();
        } else if ("选择保单".equals(type)) {
            updateClaimsUI();
            updatePaymentPolicy(currentInsurancePolicyBean);
        } else if ("选择其他可用保单".equals(type)) {
            updateClaimsUI();
            getClaimsCode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is null when initData returned early. The removal on the next line stops the
        // heartbeat loop and drops any pending ticks.
        if (manager != null) {
            manager.close();
        }
        timerHandler.removeCallbacksAndMessages(null);

    }

    // 输入完成后自动理赔
    public void directClaims(List<String> passwords) {
        // Needs a payDetail (or other parsed) message for the claim code and store id, and exactly
        // six digits.
        if (receiveBean == null)
            return;
        if (passwords == null || passwords.size() != 6) {
            return;
        }
        JSONObject sendJsonObject = new JSONObject();
        String password = "";
        // Joins the digits in entry order; for example, 1, 2, 3, 4, 5, 6 becomes "123456", and
        // that string is passed through MD5Util.MD5 before it is sent.
        for (int i = 0; i < passwords.size(); i++) {
            password += passwords.get(i);
        }

        try {
            sendJsonObject.put("claimCode", receiveBean.getClaimCode());
            sendJsonObject.put("shopId", receiveBean.getMessage().getStoreId());
            sendJsonObject.put("singleId", currentInsurancePolicyBean.getSingleId());
            sendJsonObject.put("pwd", MD5Util.MD5(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgressDialog("");
        // Posts the claim as JSON. The progress dialog opened above stays up through the 1500 ms
        // delay on success and is closed right away on error.
        NetworkUtils.getInstance().postNoEncode(APIHelper.URL_DIRECT_CLAIMS, sendJsonObject.toString(), new BaseRespCallback() {
            @Override
            public void onSuccess(String data) {
                // After the HTTP call succeeds, the socket is told paySuccess with the same claim
                // code so the other side can close its order.
                JSONObject sendJsonObject = new JSONObject();
                try {
                    sendJsonObject.put("messageType", "paySuccess");
                    sendJsonObject.put("claimCode", receiveBean.getClaimCode());
                    manager.send(sendJsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Parsed on the callback thread, then read inside the delayed runnable, which is
                // why the success page waits for this result.
                BaseResp<DirectPaymentSuccessBean> result = new Gson().fromJson(data,
                        new TypeToken<BaseResp<DirectPaymentSuccessBean>>() {
                        }.getType());
                // handler comes from BaseActivity2. After 1.5 s it hides the sheet. With non-null
                // data it finishes this screen and opens DirectPaymentSuccessActivity with the
                // result; with null data it stays here with the sheet closed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        clPaymentInsuranceDialog.setVisibility(View.GONE);
                        if (result.getData() != null) {
                            finish();
                            Intent intent = new Intent(DirectClaimsActivity.this, DirectPaymentSuccessActivity.class);
                            intent.putExtra("paymentSuccessBean", result.getData());
                            startActivity(intent);
                        }
                    }
                }, 1500);

            }

            @Override
            public void onError(String info) {
                dismissProgressDialog();
                ToastUtil.showShort(getApplicationContext(), info);
            }
        });
    }

    /**
     * Builds a one-button prompt keyed by title. Only the four titles checked here get content and
     * a button, so any other title shows with just its title.
     */
    private void showDirectPayPromptDialog(String title) {
        IrcBaseDialogOneButtonNew dialog = new IrcBaseDialogOneButtonNew(this);
        dialog.setTitle(title);
        // Balance-exceeded case: the button sends the cancel message over the socket, then closes
        // the screen.
        if ("额度不足".equals(title)) {
            dialog.setContent("本次需理赔金额已超出保单剩余额度，请与门店沟通或选择其他保单进行理赔");
            dialog.setButtonListener("返回", new IrcBaseDialogOneButtonNew.OnDialogClickListener() {
                @Override
                public void onClick() {

                    sendCancelOrder();
                    finish();
                }
            });
        } else if ("理赔成功".equals(title)) {
            dialog.setContent("本次到店消费理赔成功，欢迎下次使用");
            dialog.setButtonListener("好的", new IrcBaseDialogOneButtonNew.OnDialogClickListener() {
                @Override
                public void onClick() {

                    finish();
                }
            });
        } else if ("取消订单".equals(title)) {
            // Store-cancelled case: the button's handler takes no action of its own, so the screen
            // stays open.
            dialog.setContent("商家取消订单，如需继续理赔请联系商家");
            dialog.setButtonListener("好的", new IrcBaseDialogOneButtonNew.OnDialogClickListener() {
                @Override
                public void onClick() {
                }
            });
        } else if ("保司额度不足".equals(title)) {
            // Shows the same title text as the first branch but with different content. Its button
            // closes the screen without sending a cancel message.
            dialog.setTitle("额度不足");
            dialog.setContent("本次需理赔金额已超出保司限制的保单可用额度，请与客服沟通或选择其他保单进行理赔");
            dialog.setButtonListener("好的", new IrcBaseDialogOneButtonNew.OnDialogClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            });
        }

        dialog.show();
    }


    /**
     * Dispatches socket messages by their messageType field. Each branch does its work inside
     * runOnUiThread, so view changes happen on the main thread whatever thread calls this. A
     * message without messageType throws JSONException, which is caught, and unknown types are
     * ignored.
     */
    @Override
    public void onReceiveMsg(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);

            String messageType = jsonObject.getString("messageType");
            if ("payDetail".equals(messageType)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clPaymentInsuranceDialog.setVisibility(View.VISIBLE);
                        // A fresh payment session: empty the digit list and reset all six dots, so
                        // a half-entered password from an earlier sheet is discarded.
                        passwords = new ArrayList<>();
                        tvPwd1.setImageResource(R.drawable.ic_pwd_not_content);
                        tvPwd2.setImageResource(R.drawable.ic_pwd_not_content);
                        tvPwd3.setImageResource(R.drawable.ic_pwd_not_content);
                        tvPwd4.setImageResource(R.drawable.ic_pwd_not_content);
                        tvPwd5.setImageResource(R.drawable.ic_pwd_not_content);
                        tvPwd6.setImageResource(R.drawable.ic_pwd_not_content);
                        // The listener reads receiveBean when tapped, so it lists the policies of
                        // the latest parsed message, not only this one.
                        findViewById(R.id.cl_payment_insurance).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (receiveBean != null) {
                                    ChooseInsuranceDialogFragment.newInstance(receiveBean.getMessage().getPolicy(), currentInsurancePolicyBean.getSingleId(), "选择保单").show(getSupportFragmentManager(), "addd");
                                }
                            }
                        });
                        // Parsing happens inside the runnable, so receiveBean changes on the main
                        // thread after the views above are reset.
                        receiveBean = new Gson().fromJson(msg,
                                new TypeToken<SocketReceiveBean<SocketReceiveMsgBean>>() {
                                }.getType());
                        // The first policy in the message becomes the active one, replacing any
                        // earlier pick, and the next lines fill in the store title, the price with
                        // a ¥ prefix, and that policy's line.
                        currentInsurancePolicyBean = receiveBean.getMessage().getPolicy().get(0);

                        TextView tvShopAddress = findViewById(R.id.tv_shop_address);
                        TextView tvAmountPayable = findViewById(R.id.tv_amount_payable);

                        tvShopAddress.setText(receiveBean.getMessage().getStoreTitle());
                        tvAmountPayable.setText("¥" + receiveBean.getMessage().getPrice());
                        updatePaymentPolicy(receiveBean.getMessage().getPolicy().get(0));

                    }
                });

            } else if ("errorBalance".equals(messageType)) {
                // Stores the message, then shows the balance prompt, whose button cancels the
                // order through sendCancelOrder and receiveBean.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        receiveBean = new Gson().fromJson(msg,
                                new TypeToken<SocketReceiveBean<SocketReceiveMsgBean>>() {
                                }.getType());
                        showDirectPayPromptDialog("额度不足");
                    }
                });

            } else if ("errorPolicy".equals(messageType)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Out-of-range case: the dialog gets the message's drug list and policies.
                        // Its close button comes back through onCloseClick.
                        receiveBean = new Gson().fromJson(msg,
                                new TypeToken<SocketReceiveBean<SocketReceiveMsgBean>>() {
                                }.getType());
                        if (receiveBean != null) {
                            OutOfRangeDialogFragment dialog = OutOfRangeDialogFragment.newInstance(receiveBean.getMessage().getDrug(), receiveBean.getMessage().getPolicy());
                            dialog.show(getSupportFragmentManager(), "");
                        }
                    }
                });
            } else if ("storePayClose".equals(messageType)) {
                // The store closed the order, so the sheet is hidden and receiveBean is kept as it
                // is.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clPaymentInsuranceDialog.setVisibility(View.GONE);
                        showDirectPayPromptDialog("取消订单");
                    }
                });
            } else if ("expireCode".equals(messageType)) {
                // The code expired, so a new one is requested for the current policy and the
                // barcode is redrawn.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getClaimsCode();
                    }
                });
            } else if ("ebtErrorBalance".equals(messageType)) {
                // This message is not parsed into receiveBean; it only opens the insurer-limit
                // prompt.
                runOnUiThread(() -> showDirectPayPromptDialog("保司额度不足"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the payment sheet's available amount and the policy name with the last four
     * characters of the id. The name is set in a post so that interceptString sees the laid-out
     * width.
     */
    private void updatePaymentPolicy(UserInsurancePolicyBean bean) {
        TextView tvPaymentInsuranceTitle = findViewById(R.id.tv_payment_insurance_name);
        TextView tvPaymentInsuranceRemain = findViewById(R.id.tv_payment_remain);
        // The bean is dereferenced here before the null check inside the runnable, so callers pass
        // a non-null bean.
        tvPaymentInsuranceRemain.setText("可用保额：" + bean.getAvailablePrice() + "元");
        tvPaymentInsuranceTitle.post(new Runnable() {
            @Override
            public void run() {
                if (bean != null) {
                    String singleId = bean.getSingleId();
                    singleId = ("（" + ((singleId.length() > 4) ? singleId.substring(singleId.length() - 4) : singleId) + "）");
                    tvPaymentInsuranceTitle.setText(interceptString(tvPaymentInsuranceTitle, bean.getInsuranceCompany(), singleId));
                }
            }
        });

    }

    /**
     * Handles keypad taps. A delete key clears the dot for the last digit and removes it. Any key
     * that is neither delete nor empty appends its key code when fewer than six digits are held.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if ((adapter instanceof KeyboardAdapter)) {
            // 类型 2：删除一位
            if (((KeyboardAdapter) adapter).getData().get(position).getItemType() == KeyboardBean.KEYBOARD_TYPE_DELETE) {
                // Clears the dot that matches the current count, which is the last filled one. For
                // example, with 3 digits held, tvPwd3 is reset and the list drops to 2. With none
                // held, nothing changes.
                if (passwords.size() == 6) {
                    tvPwd6.setImageResource(R.drawable.ic_pwd_not_content);
                } else if (passwords.size() == 5) {
                    tvPwd5.setImageResource(R.drawable.ic_pwd_not_content);
                } else if (passwords.size() == 4) {
                    tvPwd4.setImageResource(R.drawable.ic_pwd_not_content);
                } else if (passwords.size() == 3) {
                    tvPwd3.setImageResource(R.drawable.ic_pwd_not_content);
                } else if (passwords.size() == 2) {
                    tvPwd2.setImageResource(R.drawable.ic_pwd_not_content);
                } else if (passwords.size() == 1) {
                    tvPwd1.setImageResource(R.drawable.ic_pwd_not_content);
                }
                if (passwords.size() > 0) {
                    passwords.remove(passwords.size() - 1);
                }
            } else if (((KeyboardAdapter) adapter).getData().get(position).getItemType() != KeyboardBean.KEYBOARD_TYPE_EMPTY) {
                // A seventh digit is ignored, so the list never grows past six.
                if (passwords.size() >= 6) {
                    return;
                }
                // The key code is stored as text, so directClaims can join the digits into one
                // string.
                passwords.add(((KeyboardAdapter) adapter).getData().get(position).getKeyCode() + "");
                // Fills the dot for the new count. For example, the first digit lights tvPwd1 and
                // the sixth lights tvPwd6.
                if (passwords.size() == 6) {
                    tvPwd6.setImageResource(R.drawable.ic_pwd_has_content);
                } else if (passwords.size() == 5) {
                    tvPwd5.setImageResource(R.drawable.ic_pwd_has_content);
                } else if (passwords.size() == 4) {
                    tvPwd4.setImageResource(R.drawable.ic_pwd_has_content);
                } else if (passwords.size() == 3) {
                    tvPwd3.setImageResource(R.drawable.ic_pwd_has_content);
                } else if (passwords.size() == 2) {
                    tvPwd2.setImageResource(R.drawable.ic_pwd_has_content);
                } else if (passwords.size() == 1) {
                    tvPwd1.setImageResource(R.drawable.ic_pwd_has_content);
                }
                // The sixth digit submits the claim right away, and a tap after that does nothing
                // until a payDetail message resets the list.
                if (passwords.size() == 6) {
                    directClaims(passwords);
                }
            }

        }
    }

    // 隐藏导航栏
    public void hideNavigationBar(Activity activity) {
        activity.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }

    // 显示导航栏
    public void showNavigationBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Close from OutOfRangeDialogFragment cancels the store's order in the same way the sheet's
     * close icon does.
     */
    @Override
    public void onCloseClick() {
        sendCancelOrder();
    }

    /**
     * Sends appPayClose with the current claim code over the socket. It does nothing until some
     * order message has set receiveBean.
     */
    private void sendCancelOrder() {
        if (receiveBean != null) {
            JSONObject sendJsonObject = new JSONObject();
            try {
                sendJsonObject.put("messageType", "appPayClose");
                sendJsonObject.put("claimCode", receiveBean.getClaimCode());
                manager.send(sendJsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
