/*
 * Lets the user review and edit one camera-based claim, then save it as a draft, submit, resubmit
 * or abandon it. Claim fields appear in a list header and the claim's images in a three-column
 * grid. Both come from the "claimsBean" extra, and that object is replaced whenever the info
 * editor or the picture editor returns a result. Submitting first uploads every image whose path
 * is not http/https and writes the returned URLs back into the image list by index. It then posts
 * the whole claim as JSON, with a status chosen from the current one, and finally stays on the
 * page, closes, or returns to CameraClaimsActivity.
 */
package irc.cn.com.irchospital.me.cameraclaims.detail;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.activity.ShowBigImageActivity;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogNew;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.StringUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.me.cameraclaims.CameraClaimsActivity;
import irc.cn.com.irchospital.me.cameraclaims.CameraClaimsBean;
import irc.cn.com.irchospital.me.cameraclaims.CameraClaimsRespBean;
import irc.cn.com.irchospital.me.cameraclaims.adjustment.PicAdapter;
import irc.cn.com.irchospital.me.cameraclaims.bottomdialog.AuditOpinionBottomDialog;
import irc.cn.com.irchospital.me.cameraclaims.camera.PicturePreviewActivity;
import irc.cn.com.irchospital.me.cameraclaims.detail.header.HeaderEditClaimsDetail;
import irc.cn.com.irchospital.me.cameraclaims.fill.FillClaimsInfoActivity;
import irc.cn.com.irchospital.me.help.CustomerServiceHelpActivity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 *编辑理赔详情页面
 */
public class EditClaimsDetailActivity extends BaseActivity2 implements View.OnClickListener, HeaderEditClaimsDetail.OnEditClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Header view that shows the claim fields and reports taps back through onEditClick; it is
     * refreshed with updateUI after each edit result and after a draft save.
     */
    private HeaderEditClaimsDetail headerClaimsDetail;
    //入口
    private String from;
    private Button btnSubmit;
    private PicAdapter mAdapter;
    /**
     * The claim being edited and the only state shared by every path: launchers replace it,
     * uploadImgs rewrites its image list, and submitClaims sets its status before posting it.
     */
    private CameraClaimsBean claimsBean;
    private ActivityResultLauncher<Intent> editInfoLauncher,editPictureLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getStringExtra("from");

        //编辑信息
        editInfoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        int resultCode = result.getResultCode();
                        Intent data = result.getData();
                        if (resultCode == RESULT_OK && data != null) {
                            // The returned claim replaces the current one wholesale rather than
                            // merging fields, so anything the editor changed travels back in this
                            // copy.
                            claimsBean = data.getParcelableExtra("claimsBean");
                            if (headerClaimsDetail != null && claimsBean != null){
                                headerClaimsDetail.updateUI(claimsBean);
                            }
                        }
                    }
                }
        );

        //编辑图片
        editPictureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        int resultCode = result.getResultCode();
                        Intent data = result.getData();
                        if (resultCode == RESULT_OK && data != null){
                            CameraClaimsBean bean = data.getParcelableExtra("claimsBean");
                            //图片数量变化或有本地图片时标记为已编辑
                            if (bean!= null && bean.getUserImg()!=null){
                                // A different image count marks the claim as image-edited; for
                                // example, 3 current images and 4 returned sets isImgEdit to 1.
                                // With equal counts, any local path counts as an edit, such as a
                                // camera file replacing one picture.
                                if (bean.getUserImg().size() != claimsBean.getUserImg().size()){
                                    bean.setIsImgEdit(1);
                                } else {
                                    List<String> imgs = bean.getUserImg();
                                    for (int i = 0; i < imgs.size(); i++) {
                                        String path = imgs.get(i);
                                        if (!path.startsWith("https://") && !path.startsWith("http://")) {
                                            bean.setIsImgEdit(1);
                                        }
                                    }
                                }
                            }

                            // The returned claim is taken over even when it has no image list; the
                            // grid is only reset when it is non-null.
                            claimsBean = bean;
                            if (claimsBean != null){
                                mAdapter.setNewData(claimsBean.getUserImg());
                            }
                        }
                    }
                }
        );
    }

    @Override
    protected void initView() {
        super.initView();
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.rv_pics);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 6dp on the left and right and 4dp above and below, so
                // neighbouring cells sit 12dp apart horizontally and 8dp vertically.
                outRect.set(DensityUtils.dp2px(6),DensityUtils.dp2px(4),DensityUtils.dp2px(6),DensityUtils.dp2px(4));
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        // The adapter starts with no data and is filled once the claim has been read from the
        // intent.
        mAdapter = new PicAdapter(R.layout.item_adustment_pic,null);
        //编辑页面不删除照片
        mAdapter.setDeleteEnable(false);
        claimsBean = getIntent().getParcelableExtra("claimsBean");

        //头布局
        headerClaimsDetail = new HeaderEditClaimsDetail(this, this);
        if (claimsBean != null) {
            headerClaimsDetail.updateUI(claimsBean);
        }

        // The header is set before the adapter is attached, so claim info is shown as the first
        // row above the picture grid.
        mAdapter.setHeaderView(headerClaimsDetail.getHeaderView());
        recyclerView.setAdapter(mAdapter);

        //设置图片集合
        if (claimsBean != null) {
            mAdapter.setNewData(claimsBean.getUserImg());
        }

        //修改submit按钮字样
        if (claimsBean.getStatus() == -1 || claimsBean.getStatus() == 14) {
            btnSubmit.setText("提交申请");
        } else {
            btnSubmit.setText("重新提交申请");
        }

        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        //状态为-1时进入即上传图片并保存为待提交
        if (claimsBean != null && claimsBean.getStatus() == -1) {
            // uploadImgs ends in handleSubmit, which maps status -1 to the 待提交 type (status 14).
            // On success, that type only stores the returned logId and refreshes the header, so
            // the page stays open.
            uploadImgs(claimsBean.getUserImg());
        }
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();

        setContentView(R.layout.activity_edit_claims_detail);
        initToolBar("理赔详情");
        // The toolbar arrow is routed to onBackPressed, so both ways back lead to
        // CameraClaimsActivity.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customer_service, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_customer_service) {
            Intent intent = new Intent(EditClaimsDetailActivity.this, CustomerServiceHelpActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 按当前状态选择提交类型
     */
    private void handleSubmit() {
        // Maps -1 to 待提交 (becomes 14), 14 to 提交 (becomes 0 with isImgEdit 1), and any other status
        // to 重新提交 (becomes 0).
        if (claimsBean.getStatus() == -1) {
            submitClaims("待提交");
        } else if (claimsBean.getStatus() == 14){
            submitClaims("提交");
        } else {
            submitClaims("重新提交");
        }
    }

    /**
     * 上传图片
     */
    private void uploadImgs(List<String> paths){
        // paths is the claim's own image list, and it is overwritten in place once the upload
        // returns.
        List<File> files= new ArrayList<>();
        List<Integer> needUploadIndex= new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            //如果不是云端的图片，需要上传服务器
            if (!path.startsWith("https://") && !path.startsWith("http://")) {
                needUploadIndex.add(i);
                files.add(new File(path));
            }
        }
        // With nothing to upload, the claim is posted at once; submitClaims dismisses the progress
        // dialog on either outcome.
        if (files.size() == 0) {
            showProgressDialog("");
            handleSubmit();
        } else {
            showProgressDialog("");
            //上传照片
            NetworkUtils.getInstance().uploadImages(APIHelper.URL_UPLOAD_IMAGES, files, new BaseRespCallback() {
                        @Override
                        public void onSuccess(String s) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseResp<List<String>>>() {
                            }.getType();
                            BaseResp<List<String>> baseResp = gson.fromJson(s, type);
                            if (baseResp.getData() != null && baseResp.getData().size() > 0) {
                                for (int i = 0; i < baseResp.getData().size(); i++) {
                                    paths.set(needUploadIndex.get(i), baseResp.getData().get(i));
                                }
                                // Stores the same list with the local paths replaced, so the
                                // posted JSON carries only remote URLs.
                                claimsBean.setUserImg(paths);
                                handleSubmit();
                            } else {
                                dismissProgressDialog();
                                ToastUtil.showShort(getApplicationContext(), "图片上传失败");
                            }
                        }

                        @Override
                        public void onError(String message) {
                            // On upload failure the claim is not posted and its status is left
                            // unchanged.
                            dismissProgressDialog();
                            ToastUtil.showShort(getApplicationContext(), message);
                        }
                    }
            );
        }
    }

    /**
     * @param type 提交、重新提交、撤回申请、放弃申请、待提交
     */
    private void submitClaims(String type){
        // Type to status: 提交 gives 0 and forces isImgEdit to 1, 重新提交 gives 0, 撤回申请 gives 12, 放弃申请
        // gives 13, and 待提交 gives 14. Any other string leaves the status as it was.
        if ("提交".equals(type)){
            claimsBean.setStatus(0);
            claimsBean.setIsImgEdit(1);
        } else if ("重新提交".equals(type)) {
            claimsBean.setStatus(0);
        } else if ("撤回申请".equals(type)) {
            claimsBean.setStatus(12);
        } else if ("放弃申请".equals(type)) {
            claimsBean.setStatus(13);
        } else if ("待提交".equals(type)){
            claimsBean.setStatus(14);
        }

        // If the claim's uid is blank or zero according to StringUtils.isBlankOrZero, the uid
        // stored under "claimUid" in shared preferences is used instead.
        String uid = SPUtil.getString(getApplicationContext(), "claimUid", "");
        if (StringUtils.isBlankOrZero(claimsBean.getUid())) {
            claimsBean.setUid(uid);
        }
        Gson gson = new Gson();
        // Serialized after the status change, so the server receives the new status; the local
        // claim keeps that status even if the post fails.
        String json = gson.toJson(claimsBean);

        NetworkUtils.getInstance().postNoEncode(APIHelper.URL_UPLOAD_PHOTO_CLAIM, json, new BaseRespCallback() {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                Gson g = new Gson();
                Type respType = new TypeToken<CameraClaimsRespBean>() {
                }.getType();
                CameraClaimsRespBean baseResp = g.fromJson(s, respType);

                if (claimsBean != null) {
                    if ("待提交".equals(type)) {
                        // The server's data value is kept as logId, so later submits of this draft
                        // carry the same record id.
                        claimsBean.setLogId(baseResp.getData());
                        headerClaimsDetail.updateUI(claimsBean);
                    } else if ("CameraClaimsFragment".equals(from)){
                        //从Fragment进入：关闭页面；有积分跳转积分页面
                        finish();
                        // A positive extraData is treated as points earned and opens the points
                        // web page with that value in the query string; for example, 20 gives
                        // /claimSuccess?point=20.
                        if (baseResp.getExtraData() > 0) {
                            Intent accountIntent = new Intent(EditClaimsDetailActivity.this, HomeDetailActivity.class);
                            accountIntent.putExtra("title", "积分");
                            accountIntent.putExtra("url", APIHelper.H5_SHOP_SERVER + "/claimSuccess?point=" + baseResp.getExtraData());
                            startActivity(accountIntent);
                        }
                    } else {
                        //返回理赔首页；有积分跳转积分页面
                        Intent intent = new Intent(EditClaimsDetailActivity.this, CameraClaimsActivity.class);
                        // CLEAR_TOP brings an existing CameraClaimsActivity to the front and
                        // removes the activities above it, including this one, from the task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        if (baseResp.getExtraData() > 0) {
                            Intent accountIntent = new Intent(EditClaimsDetailActivity.this, HomeDetailActivity.class);
                            accountIntent.putExtra("title", "积分");
                            accountIntent.putExtra("url", APIHelper.H5_SHOP_SERVER + "/claimSuccess?point=" + baseResp.getExtraData());
                            // startActivities stacks the points page on top of the claims list, so
                            // leaving the points page lands on the list.
                            startActivities(new Intent[]{intent, accountIntent});
                        } else {
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.showShort(EditClaimsDetailActivity.this.getApplicationContext(), message);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // Statuses -1 and 14 show the declaration dialog before a first submit; other statuses
            // show the resubmission reminder.
            if (claimsBean.getStatus() == -1) {
                showSubmitPromptDialog();
            } else if (claimsBean.getStatus() == 14) {
                //待提交弹窗
                showSubmitPromptDialog();
            } else {
                showReSubmitPromptDialog();
            }
        } else if (v.getId() == R.id.btn_cancel) {
            // Abandoning skips the image upload and posts status 13 directly, then navigates away
            // like any non-draft type.
            showDropPromptDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销结果回调
        editInfoLauncher.unregister();
        editPictureLauncher.unregister();
    }

    @Override
    public void onEditClick(String title) {
        // Titles are the strings sent by the header's edit controls; an unmatched title does
        // nothing.
        if (title.equals("编辑信息")) {
            Intent i = new Intent(this, FillClaimsInfoActivity.class);
            i.putExtra("title", "编辑理赔信息");
            i.putExtra("claimsBean", claimsBean);
            editInfoLauncher.launch(i);
        } else if (title.equals("编辑图片")) {
            // Without camera permission, the request is made with code 100 and the picture editor
            // is not opened, so the user has to tap again after granting it.
            if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                Intent i = new Intent(this, PicturePreviewActivity.class);
                i.putExtra("claimsBean", claimsBean);
                i.putExtra("type", "edit");
                editPictureLauncher.launch(i);
            } else {
                EasyPermissions.requestPermissions(this, "请求相机权限", 100, Manifest.permission.CAMERA);
            }
        } else if (title.equals("审核历史")) {
            // Opens a bottom sheet with the claim's audit results.
            AuditOpinionBottomDialog.newInstance(claimsBean.getAuditResult()).show(getSupportFragmentManager(),"");
        }
    }

    /**
     * 提交申请
     */
    private void showSubmitPromptDialog(){
        IrcBaseDialogNew dialogNew = new IrcBaseDialogNew(this);
        dialogNew.setTitle("提示");
        dialogNew.setContent("*请确保上传的理赔申请资料真实无涂改，如虚开发票或伪造其他证明材料将承担法律责任");
        // The left button does nothing extra, so choosing it returns the user to the page for more
        // edits.
        dialogNew.setLeftButtonListener("修改资料", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
            }
        });
        dialogNew.setRightButtonListener("确认并提交", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                // Confirming starts the upload-then-post chain, which chooses the submit type from
                // the status at that moment.
                uploadImgs(claimsBean.getUserImg());
            }
        });
        dialogNew.show();
    }

    /**
     * 重新提交
     */
    private void showReSubmitPromptDialog(){
        IrcBaseDialogNew dialogNew = new IrcBaseDialogNew(this);
        dialogNew.setTitle("提示");
        dialogNew.setContent("*请确保案件内容已按审核意见进行修改");
        dialogNew.setLeftButtonListener("取消", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
            }
        });
        dialogNew.setRightButtonListener("提交", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                // Same upload-then-post chain; with a status other than -1 or 14, this ends as
                // 重新提交.
                uploadImgs(claimsBean.getUserImg());
            }
        });
        dialogNew.show();
    }

    /**
     * 放弃申请
     */
    private void showDropPromptDialog(){
        IrcBaseDialogNew dialogNew = new IrcBaseDialogNew(this);
        dialogNew.setTitle("提示");
        dialogNew.setContent("确定要放弃此次申请吗？");
        dialogNew.setLeftButtonListener("取消", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
            }
        });
        dialogNew.setRightButtonListener("确定", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                // Posts the abandonment only after the user confirms in this dialog.
                submitClaims("放弃申请");
            }
        });
        dialogNew.show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null image entry shows a toast instead of opening the viewer.
        if (mAdapter.getData().get(position) == null){
            ToastUtil.showShort(getApplicationContext(),"图片地址不能为空");
        } else {
            Intent intent = new Intent(this, ShowBigImageActivity.class);
            // Opens the entry as a full-size image; it may be a remote URL or a local path that
            // has not been uploaded yet.
            intent.putExtra("url", mAdapter.getData().get(position));
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour and never calls super, so pressing back always
        // returns to CameraClaimsActivity and clears the activities above it.
        Intent intent = new Intent(this, CameraClaimsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
