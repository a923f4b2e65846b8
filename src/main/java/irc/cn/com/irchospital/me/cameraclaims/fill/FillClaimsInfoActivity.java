/*
 * Collects and checks the data for a camera-based insurance claim as a list of FillClaimsBean
 * rows, either filling a new claim from a policy or editing an existing CameraClaimsBean,
 * depending on the "title" extra. updateCommonList builds the short layout for a claim on the
 * user's own behalf, and updateGroupList builds the long layout with separate patient and
 * applicant sections. An item click stores currentClickPosition and opens a picker (address page,
 * bank card, signature, patient), a phone input sheet or an ID photo sheet; every result callback
 * writes back into the row at that stored index, and some also write into claimsBean. On submit,
 * handleUploadData copies rows at fixed indexes into claimsBean and verifyInfo checks the rows.
 * The camera flow, behind a permission request, then runs for a new claim, or the edited bean is
 * returned to the caller. The fields currentUser and patient decide which layout, and therefore
 * which index mapping, is active.
 */
package irc.cn.com.irchospital.me.cameraclaims.fill;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogNew;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogOneButtonNew;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.home.directClaims.bean.UserInsurancePolicyBean;
import irc.cn.com.irchospital.me.bankcard.ManageBankCardActivity;
import irc.cn.com.irchospital.me.bankcard.bean.BankCardBean;
import irc.cn.com.irchospital.me.bankcard.bean.UserRelatedInfoBean;
import irc.cn.com.irchospital.me.cameraclaims.CameraClaimsBean;
import irc.cn.com.irchospital.me.cameraclaims.CameraClaimsUtils;
import irc.cn.com.irchospital.me.cameraclaims.bottomdialog.UploadIdPhotoBottomDialog;
import irc.cn.com.irchospital.me.cameraclaims.camera.IrcCameraActivity;
import irc.cn.com.irchospital.me.cameraclaims.camera.PicturePreviewActivity;
import irc.cn.com.irchospital.me.patient.PatientActivity;
import irc.cn.com.irchospital.me.patient.PatientBean;
import irc.cn.com.irchospital.me.patient.UserIdCardBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the submit button, its own row click listener for the
 * adapter, and the receiver of the ID photo sheet's recognition result.
 */
public class FillClaimsInfoActivity extends BaseActivity2 implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, UploadIdPhotoBottomDialog.OnStartRecognitionClickListener {

    /**
     * Claim being assembled; in edit mode it is replaced by the bean passed in the "claimsBean"
     * extra, and handleUploadData fills the person fields just before submit.
     */
    private CameraClaimsBean claimsBean = new CameraClaimsBean();
    /**
     * Mode switch: the literal strings "填写理赔信息" (fill) and "编辑理赔信息" (edit) are compared against it
     * throughout, so it must match them exactly.
     */
    private String title = "";
    private FillClaimsAdapter mAdapter;
    private ActivityResultLauncher<Intent> chooseAddressLauncher;
    private ActivityResultLauncher<Intent> chooseBankCardLauncher;
    private ActivityResultLauncher<Intent> signatureLauncher;
    private ActivityResultLauncher<Intent> choosePatientLauncher;
    private ActivityResultLauncher<Intent> addPictureLauncher;
    /**
     * Overwritten with the "contentId" extra on every OK address result, even when no "content"
     * comes back; when non-empty it is sent to the address page as selectedAddressId.
     */
    private String addressId = ""; //医院填写的联系地址传给H5刷新时，需要传地址id
    private PatientBean applicant; //申请人
    /**
     * Non-null only while the long patient-plus-applicant layout is shown; handleUploadData and
     * the photo-row logic use it to choose between the two index mappings.
     */
    private PatientBean patient; //填写患者
    private Button btnUploadImgs;
    private RecyclerView rvFillInfo;
    /**
     * Row index of the last clicked item, -1 before any click; every launcher callback, the phone
     * sheet and onRecognitionResult write into this row, so it must be set before any of them can
     * fire.
     */
    private int currentClickPosition = -1;
    private ActivityResultLauncher<String> requestPermissionLauncher;
    /**
     * Null until loaded from the server (fill mode) or built from the edited bean (edit mode);
     * while null the list is empty and submit does nothing.
     */
    private PatientBean currentUser; //当前登录用户

    /**
     * All launchers are registered here, during creation, because the Activity Result API rejects
     * registration after the activity has started; each launcher's callback is tied to the row
     * that launched it through currentClickPosition.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chooseAddressLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only an OK result with data changes anything; a missing "content" leaves the row
                // text as it was.
                if (result.getResultCode() == RESULT_OK) {
                    if (result.getData() != null) {
                        Intent data = result.getData();
                        String chooseContent = data.getStringExtra("content");
                        addressId = data.getStringExtra("contentId");
                        if (chooseContent != null) {
                            mAdapter.getData().get(currentClickPosition).setDetail(chooseContent);
                            mAdapter.notifyItemChanged(currentClickPosition);
                        }
                    }
                }
            }
        });
        // The bank card screen reports either a chosen card in "bankCardBean" or, with no card, a
        // "delete" flag that means the current card is gone.
        chooseBankCardLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    if (result.getData() == null) {
                        return;
                    }
                    Intent data = result.getData();
                    BankCardBean bankCard = data.getParcelableExtra("bankCardBean");
                    if (bankCard != null) {
                        String cardInfo;
                        // Shows the bank name with the last four digits, e.g. bank "X" and card
                        // "6222001234" give "X(1234)"; a card of four or fewer characters is shown
                        // whole.
                        if (bankCard.getBankCard() != null && bankCard.getBankCard().length() > 4) {
                            String card = bankCard.getBankCard().substring(bankCard.getBankCard().length() - 4);
                            cardInfo = bankCard.getBankName() + "(" + card + ")";
                        } else {
                            cardInfo = bankCard.getBankName() + "(" + bankCard.getBankCard() + ")";
                        }
                        mAdapter.getData().get(currentClickPosition).setDetail(cardInfo);
                        mAdapter.notifyItemChanged(currentClickPosition);
                        // The card fields go into claimsBean here because handleUploadData only
                        // copies person fields, so this is the sole place the bank data reaches
                        // the claim.
                        claimsBean.setBankCardId(bankCard.getBankCardId());
                        claimsBean.setBankName(bankCard.getBankName());
                        claimsBean.setBankCard(bankCard.getBankCard());
                        claimsBean.setCardType(bankCard.getCardType());
                    } else {
                        // With no card returned and the delete flag set, both the row text and the
                        // four bank fields in claimsBean are cleared, so verifyInfo will ask for a
                        // card again.
                        boolean delete = data.getBooleanExtra("delete", false);
                        if (delete) {
                            //清除信息
                            mAdapter.getData().get(currentClickPosition).setDetail("");
                            mAdapter.notifyItemChanged(currentClickPosition);
                            claimsBean.setBankCardId(null);
                            claimsBean.setBankName(null);
                            claimsBean.setBankCard(null);
                            claimsBean.setCardType(null);
                        }
                    }
                }
            }
        });

        // The signature page returns a "content" string that becomes the row detail, which lets
        // verifyInfo accept the authorization row, and is also stored as the claim's sign image.
        signatureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    String chooseContent = data.getStringExtra("content");
                    if (chooseContent != null) {
                        mAdapter.getData().get(currentClickPosition).setDetail(chooseContent);
                        mAdapter.notifyItemChanged(currentClickPosition);
                        claimsBean.setSignImg(chooseContent);
                    }
                }
            }
        });
        // The patient field is set or cleared before the list is rebuilt, because the rebuild and
        // the later handleUploadData both key off whether patient is null.
        choosePatientLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    PatientBean chooseContent = data.getParcelableExtra("content");
                    if (chooseContent != null) {
                        if (chooseContent.getType() == 0) { //注意！这里的逻辑时传给自己、修改就诊人或新增就诊人都是走GroupList的界面显示，只有申请人是自己时走CommonList界面显示
                            patient = null;
                            updateCommonList();
                        } else {
                            patient = chooseContent;
                            updateGroupList(chooseContent);
                        }
                    }
                }
            }
        });
        // The camera screen's result intent is re-targeted to PicturePreviewActivity and started
        // with all of its extras, so the picture data flows on without being unpacked here.
        addPictureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        data.setClass(FillClaimsInfoActivity.this, PicturePreviewActivity.class);
                        startActivity(data);
                    }
                }
            }
        });
        // Granted leads to the prompt dialog and then to the camera. Denied with no rationale to
        // show means the system will not ask again, so the settings dialog is offered. Denied
        // while a rationale can still be shown does nothing.
        requestPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if (isGranted) {
                        showPromptDialog();
                    } else {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(FillClaimsInfoActivity.this, Manifest.permission.CAMERA)) {
                            showDenyPermissionDialog();
                        }
                    }
                }
        );
    }

    /**
     * Reads the "title" extra that picks the mode and also labels the toolbar.
     */
    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_fill_claims_info);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        initToolBar(title);
    }

    /**
     * The adapter starts with no data; rows appear only when updateCommonList or updateGroupList
     * runs, which in fill mode waits for the user info request.
     */
    @Override
    protected void initView() {
        super.initView();
        btnUploadImgs = findViewById(R.id.btn_upload_picture);
        btnUploadImgs.setOnClickListener(this);
        rvFillInfo = findViewById(R.id.rv_fill_info);
        TextView tvPrompt = findViewById(R.id.tv_prompt);
        rvFillInfo.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FillClaimsAdapter(null);
        mAdapter.setOnItemClickListener(this);
        rvFillInfo.setAdapter(mAdapter);
        btnUploadImgs.setEnabled(true);
        // Edit mode switches the adapter to type 1, relabels the button and hides the prompt text.
        if ("编辑理赔信息".equals(title)) {
            mAdapter.setType(1);
            btnUploadImgs.setText("编辑完成");
            tvPrompt.setVisibility(View.GONE);
            //编辑理赔信息
            CameraClaimsBean editClaims = getIntent().getParcelableExtra("claimsBean");
            // From here on claimsBean is the edited bean, so the later setters and the list
            // builders read its values.
            claimsBean = editClaims;
            if (editClaims == null) {
                return;
            }
            currentUser = new PatientBean();
            //判断当前编辑是属于登陆用户还是患者
            if (editClaims.getIdCard() != null && editClaims.getIdCard().length() != 0) {
                currentUser.setName(editClaims.getUserName());
                currentUser.setMobile(editClaims.getPhone());
                currentUser.setIdentityType(editClaims.getIdentityType());
                currentUser.setIdentityNo(editClaims.getIdCard());
                currentUser.setUid(editClaims.getAppyUid());
                currentUser.setType(0);
                patient = new PatientBean();
                patient.setName(editClaims.getClaimName());
                patient.setMobile(editClaims.getClaimPhone());
                patient.setIdentityType(editClaims.getClaimIdentityType());
                patient.setIdentityNo(editClaims.getClaimIdCard());
                patient.setUid(editClaims.getUid());
                patient.setType(1);
                claimsBean.setClaimAddress(editClaims.getClaimAddress());
                claimsBean.setAddress(editClaims.getAddress());
                // The long layout must exist before the two getIdCard calls, because they update
                // rows 4 (patient photo) and 10 (applicant photo) by index.
                updateGroupList(patient);
                //显示之前需要获取一下最新的信息，因为后台审核成功后会绑定身份证信息，需要更新显示情况
                getIdCard(editClaims.getUid(), 4);
                getIdCard(editClaims.getAppyUid(), 10);
            } else {
                //为自己申请理赔，只显示理赔人信息
                currentUser.setName(editClaims.getClaimName());
                currentUser.setMobile(editClaims.getClaimPhone());
                currentUser.setIdentityType(editClaims.getClaimIdentityType());
                currentUser.setIdentityNo(editClaims.getClaimIdCard());
                currentUser.setUid(editClaims.getUid());
                currentUser.setType(0);
                claimsBean.setClaimAddress(editClaims.getClaimAddress());
                updateCommonList();
                getIdCard(editClaims.getUid(), 4);
            }
        } else {
            //填写理赔信息
            tvPrompt.setVisibility(View.VISIBLE);
            btnUploadImgs.setText("医疗费用原始凭证拍摄上传");
            //根据保单信息初始化理赔数据
            UserInsurancePolicyBean policy = getIntent().getParcelableExtra("userInsurancePolicyBean");
            if (policy == null) {
                return;
            }
            claimsBean.setInsuranceCompany(policy.getInsuranceCompany());
            claimsBean.setInsuranceId(policy.getInsuranceId() + "");
            claimsBean.setInsuranceIcon(policy.getInsuranceIcon());
            claimsBean.setSingleId(policy.getSingleId());
            claimsBean.setPolicyCode(policy.getPolicyId());
            claimsBean.setClaimPhone(policy.getPhone());
            claimsBean.setStatus(-1);
            claimsBean.setType(0);
            claimsBean.setSource("0");
            // The list is built only in the success callback of this request, once currentUser is
            // known.
            getUserRelatedInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // Submit is tied to the upload button only.
        if (v.getId() == R.id.btn_upload_picture) {
            //当前用户信息未获取到时列表为空，无可提交的信息
            if (currentUser == null) {
                return;
            }
            // Rows are copied into claimsBean before verification, so the bean handed to the
            // camera reflects the current row texts.
            if ("填写理赔信息".equals(title)) {
                handleUploadData();
                if (verifyInfo()) {
                    //跳转至相机拍照时，需要验证相机权限
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // You can use the API that requires the permission.
                        showPromptDialog();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.CAMERA)) {
                        showRequestPermissionDialog();
                    } else {
                        //先说明用途再申请
                        showRequestPermissionDialog();
                    }
                }
            } else {
                //编辑理赔信息
                handleUploadData();
                // Edit mode returns the updated bean to the caller under "claimsBean" and closes.
                if (verifyInfo()) {
                    Intent intent = new Intent();
                    intent.putExtra("claimsBean", claimsBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Bottom sheet for entering a phone number into the clicked row, with numeric input capped at
     * 11 characters by the length filter.
     */
    private void showPopupWindow(int type) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_auth, null);
        View ivClose = contentView.findViewById(R.id.iv_close);
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        EditText etContent = contentView.findViewById(R.id.et_content);
        etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button btnOk = contentView.findViewById(R.id.btn_submit);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the submit button enabled only while the field has text.
                if (!TextUtils.isEmpty(etContent.getText())) {
                    btnOk.setEnabled(true);
                } else {
                    btnOk.setEnabled(false);
                }
            }
        });
        tvTitle.setText("填写手机号");
        etContent.setHint("请填写手机号");
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        BottomSheetDialog bottomDialog = new BottomSheetDialog(FillClaimsInfoActivity.this, R.style.custom_dialog2);
        // Back and outside taps do not close the sheet; only the close icon or a valid submit
        // does.
        bottomDialog.setCancelable(false);
        bottomDialog.setContentView(contentView);
        bottomDialog.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly 11 characters are required: 10 digits shows a toast and keeps the sheet
                // open, while 11 digits are written to the row at currentClickPosition.
                if (etContent.getText().toString().length() != 11) {
                    ToastUtil.showShort(getApplicationContext(), "手机号填写不正确");
                } else {
                    mAdapter.getData().get(currentClickPosition).setDetail(etContent.getText().toString());
                    mAdapter.notifyItemChanged(currentClickPosition);
                    bottomDialog.dismiss();
                }
            }
        });
    }

    /**
     * Rows are dispatched by title text rather than by index, so one branch serves the repeated
     * titles in the long layout (e.g. "手机号" at rows 5 and 11).
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        currentClickPosition = position;
        if ("手机号".equals(mAdapter.getData().get(position).getTitle())) {
            //输入手机号
            int type = 0;
            if (patient != null && currentClickPosition == 5) {
                type = 1;
            }
            showPopupWindow(type);
        } else if ("选择理赔到账账户".equals(mAdapter.getData().get(position).getTitle())) {
            //选择理赔到账账户
            Intent intent = new Intent(this, ManageBankCardActivity.class);
            intent.putExtra("from", this.getClass().getSimpleName());
            // The current card id is passed so the bank card screen can mark the card already
            // chosen.
            if (claimsBean.getBankCard() != null) {
                intent.putExtra("currentBankCardId", claimsBean.getBankCardId());
            }
            chooseBankCardLauncher.launch(intent);
        } else if ("证件照片".equals(mAdapter.getData().get(position).getTitle())) {
            showUploadIdCardDialog();
        } else if ("联系地址".equals(mAdapter.getData().get(position).getTitle())) {
            //添加H5页面选择联系地址
            Intent intent = new Intent(this, HomeDetailActivity.class);
            intent.putExtra("title", "选择地址");
            // The address web page URL is built from H5_SHOP_SERVER, with selectedAddressId added
            // only when an address id was returned earlier.
            String adrUrl = APIHelper.H5_SHOP_SERVER + "/chooseAddress";
            if (addressId != null && addressId.length() > 0) {
                adrUrl = APIHelper.H5_SHOP_SERVER + "/chooseAddress?selectedAddressId=" + addressId;
            }
            intent.putExtra("url", adrUrl);
            chooseAddressLauncher.launch(intent);
        } else if ("代办理赔申请授权书".equals(mAdapter.getData().get(position).getTitle())) {
            //签名
            if (currentUser != null) {
                Intent intent = new Intent(this, HomeDetailActivity.class);
                intent.putExtra("title", "代办理赔申请授权书");
                intent.putExtra("url", APIHelper.H5_SHOP_SERVER + "/signature?name=" + currentUser.getName());
                signatureLauncher.launch(intent);
            }
        } else if ("就诊人".equals(mAdapter.getData().get(position).getTitle())) {
            //选择就诊人,只有普通试填写理赔信息时才能选择就诊人，在编辑或去新增理赔人都不显示选择就诊人
            if ("填写理赔信息".equals(title)) {
                Intent intent = new Intent(this, PatientActivity.class);
                intent.putExtra("from", this.getClass().getSimpleName());
                intent.putExtra("policyId", claimsBean.getPolicyCode());
                choosePatientLauncher.launch(intent);
            }
        }
    }

    /**
     * 显示手机摄像头采集识别证件的底部弹窗
     */
    private void showUploadIdCardDialog() {
        if (currentUser == null) {
            return;
        }
        //就诊人类型 0 当前登录用户，默认显示 1 就诊人
        int personType = 0;
        UserIdCardBean idCard;
        if (patient != null && currentClickPosition == 4) {
            //是就诊人的证件照片
            personType = 1;
        }
        if (personType == 0) {
            idCard = currentUser.getUserIdCard();
        } else {
            if (patient == null) {
                return;
            }
            idCard = patient.getUserIdCard();
        }
        String idCardNo, uid;
        if (personType == 0) {
            idCardNo = currentUser.getIdentityNo();
            // Concatenation turns the uid into a string for the dialog.
            uid = currentUser.getUid() + "";
        } else {
            idCardNo = patient.getIdentityNo();
            uid = patient.getUid() + "";
        }
        String imgUrlFront = null, imgUrlBack = null;
        // Front and back image URLs are taken only when present, so the sheet can show existing
        // photos; note the back URL is passed before the front one.
        if (idCard != null) {
            if (idCard.getIdCardFront() != null) {
                imgUrlFront = idCard.getIdCardFront().getImgUrl();
            }
            if (idCard.getIdCardBack() != null) {
                imgUrlBack = idCard.getIdCardBack().getImgUrl();
            }
        }
        UploadIdPhotoBottomDialog dialog = UploadIdPhotoBottomDialog.newInstance(idCardNo, imgUrlBack, imgUrlFront, uid, personType);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Builds the short layout for a claim on the user's own behalf: 0 policy header, 1 name, 2 ID
     * type, 3 ID number, 4 photo status, 5 phone, 6 address, 7 bank card, 8 authorization.
     * handleUploadData relies on rows 5 and 6.
     */
    private void updateCommonList() {
        //为用户自己申请理赔，只显示当前用户的信息
        String applicantName = "";
        String applicantIdType = "";
        String applicantIdNo = "";
        String applicantExpired = "";
        String applicantMobile = "";
        if (currentUser != null) {
            // The name carries the "(账号拥有者)" suffix only in this layout.
            applicantName = currentUser.getName() + "(账号拥有者)";
            applicantIdNo = currentUser.getIdentityNo();
            applicantIdType = currentUser.getIdentityType();
            applicantMobile = currentUser.getMobile();
            // The photo row's detail is the status string from CameraClaimsUtils; verifyInfo later
            // requires it to equal "已验证".
            applicantExpired = CameraClaimsUtils.verifyIDCardExpiredStr(currentUser.getUserIdCard());
        }
        String claimAddress = "", bankCard = "";
        // Only edit mode pre-fills address and bank card; in fill mode they start empty, so
        // verifyInfo asks for them until the user picks them.
        if ("编辑理赔信息".equals(title)) {
            claimAddress = claimsBean.getClaimAddress();
            String bank = claimsBean.getBankName();
            String card = claimsBean.getBankCard();
            if (card != null && card.length() > 4) {
                card = card.substring(card.length() - 4);
                bankCard = bank + "(" + card + ")";
            } else {
                bankCard = bank + "(" + claimsBean.getBankCard() + ")";
            }
        }
        String[] itemTexts = {claimsBean.getInsuranceIcon() == null ? "" : claimsBean.getInsuranceIcon(), "就诊人", "证件类型", "证件号", "证件照片", "手机号", "联系地址", "选择理赔到账账户", "代办理赔申请授权书"};
        String[] hints = {"", "", "", "", "请上传身份证照片", "请填写手机号", "请添加联系地址", "请前往绑定银行卡", "请查看"};
        String[] details = {getPolicyDetail(), applicantName, applicantIdType, applicantIdNo, applicantExpired, applicantMobile, claimAddress, bankCard, ""};
        List<FillClaimsBean> list = new ArrayList<>();
        //编辑时不显示授权书
        int length = itemTexts.length - 1;
        if (!"编辑理赔信息".equals(title)) {
            length = itemTexts.length;
        }
        for (int j = 0; j < length; j++) {
            FillClaimsBean bean = new FillClaimsBean();
            bean.setTitle(itemTexts[j]);
            bean.setHint(hints[j]);
            bean.setDetail(details[j]);
            bean.setItemType(0);
            // The header row uses item type 1 and corner type 1, the last built row uses corner
            // type 2, and the rest use 0; e.g. fill mode gives corner 2 to row 8, edit mode to row
            // 7.
            if (j == 0) {
                bean.setItemType(1);
                bean.setRadiusType(1);
            } else {
                int lastPosition = length - 1;
                if (j == lastPosition) {
                    bean.setRadiusType(2);
                } else {
                    bean.setRadiusType(0);
                }
            }
            list.add(bean);
        }

        // Replaces the whole list, which drops any text typed into the previous rows.
        mAdapter.setNewData(list);

        //如果rvFillInfo之前设置过ItemDecoration，这里要先删除
        if (rvFillInfo.getItemDecorationCount() > 0) {
            rvFillInfo.removeItemDecorationAt(0);
        }

        //设置rvFillInfo的ItemDecoration
        rvFillInfo.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                //获取item在适配器中的的位置
                int position = parent.getChildAdapterPosition(view);

                //第一个item留出上边距，最后一个item留出下边距
                if (position == 0) {
                    // Adds a 12dp top margin to the first row and a 20dp bottom margin to the
                    // last, using the adapter size at layout time.
                    outRect.top = DensityUtils.dp2px(12);
                } else if (position == mAdapter.getData().size() - 1) {
                    outRect.bottom = DensityUtils.dp2px(20);
                }
            }
        });
    }

    /**
     * Builds the long layout: 0 policy header, 1 to 6 patient (name, ID type, ID number, photo,
     * phone, address), 7 to 12 applicant (same order, from currentUser), 13 bank card, 14
     * authorization. handleUploadData reads rows 5, 6, 11 and 12, and getIdCard writes rows 4 and
     * 10.
     */
    private void updateGroupList(PatientBean patient) {
        String applicantName = "";
        String applicantIdType = "";
        String applicantIdNo = "";
        String applicantExpired = "";
        String applicantMobile = "";
        if (currentUser != null) {
            applicantName = currentUser.getName();
            applicantIdNo = currentUser.getIdentityNo();
            applicantIdType = currentUser.getIdentityType();
            applicantMobile = currentUser.getMobile();
            applicantExpired = CameraClaimsUtils.verifyIDCardExpiredStr(currentUser.getUserIdCard());
        }
        String patientName = "";
        String patientIdType = "";
        String patientIdNo = "";
        String patientExpired = "";
        String patientMobile = "";
        if (patient != null) {
            patientName = patient.getName();
            patientIdNo = patient.getIdentityNo();
            patientIdType = patient.getIdentityType();
            patientMobile = patient.getMobile();
            patientExpired = CameraClaimsUtils.verifyIDCardExpiredStr(patient.getUserIdCard());
        }
        String address = "", claimAddress = "", bankCard = "";
        // In edit mode the patient address row (6) gets claimAddress and the applicant address row
        // (12) gets address.
        if ("编辑理赔信息".equals(title)) {
            address = claimsBean.getAddress();
            claimAddress = claimsBean.getClaimAddress();
            String bank = claimsBean.getBankName();
            String card = claimsBean.getBankCard();
            if (card != null && card.length() > 4) {
                card = card.substring(card.length() - 4);
                bankCard = bank + "(" + card + ")";
            } else {
                bankCard = bank + "(" + claimsBean.getBankCard() + ")";
            }
        }
        String[] itemTexts = {claimsBean.getInsuranceIcon(), "就诊人", "证件类型", "证件号", "证件照片", "手机号", "联系地址", "申请人", "证件类型", "证件号", "证件照片", "手机号", "联系地址", "选择理赔到账账户", "代办理赔申请授权书"};
        String[] hints = {"", "", "", "", "请上传就诊人身份证照片", "请填写就诊人手机号", "请添加联系地址", "", "", "", "请上传申请人身份证照片", "请填写申请人手机号", "请添加联系地址", "前往绑定银行卡", "请查看"};
        String[] details = {getPolicyDetail(), patientName, patientIdType, patientIdNo, patientExpired, patientMobile, claimAddress, applicantName, applicantIdType, applicantIdNo, applicantExpired, applicantMobile, address, bankCard, ""};
        List<FillClaimsBean> list = new ArrayList<>();
        // As in the short layout, edit mode omits the authorization row, giving 14 rows.
        int length = itemTexts.length;
        if ("编辑理赔信息".equals(title)) {
            length = itemTexts.length - 1;
        }
        for (int j = 0; j < length; j++) {
            FillClaimsBean bean = new FillClaimsBean();
            bean.setTitle(itemTexts[j]);
            bean.setHint(hints[j]);
            bean.setDetail(details[j]);
            bean.setItemType(0);
            // Corner types mark the groups: header 3, group starts at rows 1 and 7 get 1, group
            // ends at row 6 and the last row get 2; e.g. the last row is 14 in fill mode and 13 in
            // edit mode.
            if (j == 0) {
                bean.setItemType(1);
                bean.setRadiusType(3);
            } else if (j == 1 || j == 7) {
                bean.setRadiusType(1);
            } else if (j == 6 || j == length - 1) {
                bean.setRadiusType(2);
            } else {
                bean.setRadiusType(0);
            }
            list.add(bean);
        }

        mAdapter.setNewData(list);

        //如果rvFillInfo之前设置过ItemDecoration，这里要先删除
        if (rvFillInfo.getItemDecorationCount() > 0) {
            rvFillInfo.removeItemDecorationAt(0);
        }

        //设置rvFillInfo的ItemDecoration
        rvFillInfo.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                //获取item在适配器中的的位置
                int position = parent.getChildAdapterPosition(view);

                //每组开头的item留出上边距，最后一个item留出下边距
                if (position == 0 || position == 1 || position == 7) {
                    outRect.top = DensityUtils.dp2px(12);
                } else if (position == mAdapter.getData().size() - 1) {
                    outRect.bottom = DensityUtils.dp2px(20);
                }
            }
        });
    }

    /**
     * Loads the logged-in user under a progress dialog. On success it stores currentUser and, in
     * fill mode, builds the short list; on error it shows the message and leaves the list empty.
     */
    private void getUserRelatedInfo() {
        showProgressDialog("");
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_GET_CURRENT_USER_INFO, null, new BaseRespCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Gson gson = new Gson();
                Type jsonType = new TypeToken<BaseResp<PatientBean>>() {
                }.getType();
                BaseResp<PatientBean> baseResp = gson.fromJson(result, jsonType);
                // A response without data leaves currentUser null, so submit stays inert.
                if (baseResp.getData() == null) {
                    return;
                }
                currentUser = baseResp.getData();
                if ("填写理赔信息".equals(title) && currentUser != null) {
                    updateCommonList();
                }
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                ToastUtil.showShort(getApplicationContext(), error);
            }
        });
    }

    /**
     * Unregisters every launcher registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        chooseAddressLauncher.unregister();
        chooseBankCardLauncher.unregister();
        signatureLauncher.unregister();
        addPictureLauncher.unregister();
        choosePatientLauncher.unregister();
        requestPermissionLauncher.unregister();
    }

    /**
     * A successful recognition writes the new status into the photo row that opened the sheet,
     * found through currentClickPosition; a failure leaves the row unchanged.
     */
    @Override
    public void onRecognitionResult(boolean isCertifySuccess, UserIdCardBean userIdCardBean, int personType) {
        if (isCertifySuccess) {
            mAdapter.getData().get(currentClickPosition).setDetail(CameraClaimsUtils.verifyIDCardExpiredStr(userIdCardBean));
            mAdapter.notifyItemChanged(currentClickPosition);
        }
    }

    /**
     * 验证信息，证件照必须上传且有图片地址，代办理赔申请书必须完成填写
     */
    private boolean verifyInfo() {
        List<FillClaimsBean> items = mAdapter.getData();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getDetail() == null || items.get(i).getDetail().length() == 0) {
                if ("代办理赔申请授权书".equals(items.get(i).getTitle())) {
                    ToastUtil.showShort(getApplicationContext(), "请查看代办理赔申请授权书并签名");
                } else {
                    ToastUtil.showShort(getApplicationContext(), items.get(i).getHint());
                }
                return false;
            }
            if ("证件照片".equals(items.get(i).getTitle())) {
                if (!"已验证".equals(items.get(i).getDetail())) {
                    ToastUtil.showShort(getApplicationContext(), "请上传身份证照片");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Header text is the insurance company followed by the last four characters of singleId in
     * full-width brackets, e.g. "AB123456" gives "（3456）"; IDs of four characters or fewer are
     * used whole, and a null singleId gives the company name alone.
     */
    private String getPolicyDetail() {
        if (claimsBean == null) {
            return "";
        }
        if (claimsBean.getSingleId() == null) {
            return claimsBean.getInsuranceCompany();
        }
        String singleId = "（" + (claimsBean.getSingleId().length() > 4 ? claimsBean.getSingleId().substring(claimsBean.getSingleId().length() - 4) : claimsBean.getSingleId()) + "）";
        return claimsBean.getInsuranceCompany() + singleId;
    }

    /**
     * 跳转页面之前处理上传的数据
     */
    private void handleUploadData() {
        if (patient != null) {
            claimsBean.setAppyUid(currentUser.getUid() + "");
            claimsBean.setUserName(currentUser.getName());
            claimsBean.setIdentityType(currentUser.getIdentityType());
            claimsBean.setIdCard(currentUser.getIdentityNo());
            claimsBean.setPhone(mAdapter.getData().get(11).getDetail());
            claimsBean.setAddress(mAdapter.getData().get(12).getDetail());

            claimsBean.setUid(patient.getUid() + "");
            claimsBean.setClaimName(patient.getName());
            claimsBean.setClaimIdentityType(patient.getIdentityType());
            claimsBean.setClaimIdCard(patient.getIdentityNo());
            claimsBean.setClaimPhone(mAdapter.getData().get(5).getDetail());
            claimsBean.setClaimAddress(mAdapter.getData().get(6).getDetail());
        } else {
            claimsBean.setUid(currentUser.getUid() + "");
            claimsBean.setClaimName(currentUser.getName());
            claimsBean.setClaimIdentityType(currentUser.getIdentityType());
            claimsBean.setClaimIdCard(currentUser.getIdentityNo());
            claimsBean.setClaimPhone(mAdapter.getData().get(5).getDetail());
            claimsBean.setClaimAddress(mAdapter.getData().get(6).getDetail());
        }
    }

    /**
     * 获取UID是否已经绑定身份证，以显示下面和图标的详情信息
     *
     * @param personId 要查询的用户uid
     * @param position 要更新的列表位置
     */
    private void getIdCard(String personId, int position) {
        Map<String, String> param = new HashMap<>();
        param.put("uid", personId);
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_GET_USER_RELATED_INFO, (HashMap<String, String>) param, new BaseRespCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type jsonType = new TypeToken<BaseResp<UserRelatedInfoBean>>() {
                }.getType();
                BaseResp<UserRelatedInfoBean> baseResp = gson.fromJson(result, jsonType);
                // Both the parsed response and its data are checked, so an empty body or empty
                // data leaves the row unchanged.
                if (baseResp == null) {
                    return;
                }
                if (baseResp.getData() == null) {
                    return;
                }
                mAdapter.getData().get(position).setDetail(CameraClaimsUtils.verifyIDCardExpiredStr(baseResp.getData().getUserIdCard()));
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 跳转相机拍照前提示发票开具日期的dialog
     */
    private void showPromptDialog() {
        IrcBaseDialogOneButtonNew dialog = new IrcBaseDialogOneButtonNew(this);
        dialog.setTitle("提示");
        dialog.setContent("上传的发票开具日期需在2024年12月31日之后");
        dialog.setButtonListener("确定", new IrcBaseDialogOneButtonNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                jumpCameraActivity();
            }
        });
        dialog.show();
    }

    /**
     * The assembled claim goes to the camera screen, and its result is forwarded to the preview
     * screen by addPictureLauncher.
     */
    private void jumpCameraActivity() {
        Intent intent = new Intent();
        intent.setClass(this, IrcCameraActivity.class);
        intent.putExtra("claimsBean", claimsBean);
        addPictureLauncher.launch(intent);
    }

    /**
     * Above SDK 21 opens this app's details page in system settings; at exactly 21 opens the
     * general application settings list.
     */
    private void goToSettings() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT > 21) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", getPackageName(), null);//注意就是"package",不用改成自己的包名
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT == 21) {
            intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
        }
        startActivity(intent);
    }

    /**
     * 权限拒绝的dialog
     */
    private void showDenyPermissionDialog() {
        IrcBaseDialogNew dialog = new IrcBaseDialogNew(this);
        dialog.setTitle("开启权限");
        dialog.setContent("上传照片需要拍照权限，请去设置手动开启");
        dialog.setLeftButtonListener("取消", null);
        dialog.setRightButtonListener("去设置", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                goToSettings();
            }
        });
        dialog.show();
    }

    /**
     * Explains why the camera is needed before the system prompt; only "获取" launches the request,
     * whose answer arrives in requestPermissionLauncher's callback.
     */
    private void showRequestPermissionDialog() {
        IrcBaseDialogNew dialog = new IrcBaseDialogNew(this);
        dialog.setTitle("开启权限");
        dialog.setContent("为了拍摄单据，需要您的相机权限");
        dialog.setLeftButtonListener("取消", null);
        dialog.setRightButtonListener("获取", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                requestPermissionLauncher.launch(
                        Manifest.permission.CAMERA);
            }
        });
        dialog.show();
    }
}
