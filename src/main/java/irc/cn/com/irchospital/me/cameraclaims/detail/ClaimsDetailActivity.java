/*
 * Shows one camera claim, passed in the launching Intent as a parcelable under "claimsBean", as a
 * header with the claim's details above a three-column grid of its user images. initView reads the
 * bean, sets up the grid, header and revoke button, and initData then fills the grid from the same
 * bean. Revoking goes through a confirmation dialog, then posts the whole bean as JSON with a
 * changed status and closes the screen on success. Tapping an image opens it full screen, and the
 * toolbar menu opens customer service help.
 */
package irc.cn.com.irchospital.me.cameraclaims.detail;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.activity.ShowBigImageActivity;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogNew;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.me.cameraclaims.CameraClaimsBean;
import irc.cn.com.irchospital.me.cameraclaims.adjustment.PicAdapter;
import irc.cn.com.irchospital.me.cameraclaims.detail.header.HeaderClaimsDetail;
import irc.cn.com.irchospital.me.help.CustomerServiceHelpActivity;

/**
 * 理赔详情
 */
public class ClaimsDetailActivity extends BaseActivity2 implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * 申请撤回按钮
     */
    private Button btnCancel;
    /**
     * 图片列表
     */
    private PicAdapter mAdapter;
    /**
     * 理赔实体类
     */
    private CameraClaimsBean claimsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        super.initView();
        btnCancel = findViewById(R.id.btn_cancel);
        // This activity is the button's click listener, so taps reach onClick, which routes them
        // by view id.
        btnCancel.setOnClickListener(this);

        RecyclerView rvPics = findViewById(R.id.rv_pics);
        rvPics.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //设置Item四周的间隔
                outRect.set(DensityUtils.dp2px(6), DensityUtils.dp2px(4), DensityUtils.dp2px(6), DensityUtils.dp2px(4));
            }
        });

        rvPics.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter starts with no data; the images are supplied later in initData through
        // setNewData.
        mAdapter = new PicAdapter(R.layout.item_adustment_pic, null);
        mAdapter.setDeleteEnable(false);

        // The bean is kept in a field because initData, revocationClaims and the header all use it
        // after this point.
        claimsBean = getIntent().getParcelableExtra("claimsBean");

        int status = claimsBean.getStatus();
        //只有这些状态可以撤回
        if (status == 0
                || status == 2
                || status == 15
        ) {
            btnCancel.setVisibility(View.VISIBLE);

        } else {
            btnCancel.setVisibility(View.GONE);

        }

        HeaderClaimsDetail headerClaimsDetail = new HeaderClaimsDetail(this);

        if (claimsBean != null) {
            headerClaimsDetail.updateUI(claimsBean);

        }

        // The header scrolls as the first row of the grid instead of being a separate view.
        mAdapter.setHeaderView(headerClaimsDetail.getHeaderView());

        mAdapter.setOnItemClickListener(this);

        rvPics.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The bean's user image list becomes the adapter data, and onItemClick reads its entries
        // as image URLs.
        mAdapter.setNewData(claimsBean.getUserImg());

    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_claims_detail);
        initToolBar("理赔详情");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customer_service, menu);
        // The customer service item inflated here is handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_customer_service) {
            //跳转到客服帮助
            Intent intent = new Intent(ClaimsDetailActivity.this, CustomerServiceHelpActivity.class);
            startActivity(intent);
        }
        // Every item, including the customer service one after the help screen starts, is still
        // passed to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            //对话框 提示
            showPromptDialog();
        }
    }

    /**
     * 提示对话框
     */
    private void showPromptDialog() {
        IrcBaseDialogNew dialog = new IrcBaseDialogNew(this);
        dialog.setTitle("提示");
        dialog.setContent("确定要撤回该理赔申请吗？");
        // The cancel listener is empty, so that button does nothing beyond what the dialog itself
        // does on a press.
        dialog.setLeftButtonListener("取消", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
            }
        });
        dialog.setRightButtonListener("确定", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                // Only the confirm button leads to the revoke request.
                revocationClaims();
            }
        });
        dialog.show();
    }

    /**
     * 撤回理赔申请
     */
    private void revocationClaims() {
        //修改状态为 12
        claimsBean.setStatus(12);
        // The status is changed on the local bean before the request is sent, so it stays 12 even
        // if the request fails; the entire bean is then serialized and posted unencoded.
        String params = new Gson().toJson(claimsBean);

        // Both callbacks dismiss this progress dialog, so it closes whether the request succeeds
        // or fails.
        showProgressDialog("");
        NetworkUtils.getInstance().postNoEncode(APIHelper.URL_UPLOAD_PHOTO_CLAIM, params, new BaseRespCallback() {

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                ToastUtil.showShort(getApplicationContext(), "撤回成功");
                // Closing the activity returns to the previous screen without setting a result.
                ClaimsDetailActivity.this.finish();
            }

            @Override
            public void onError(String errorMessage) {
                dismissProgressDialog();

                // The error text from the callback is shown as is, and the activity stays open.
                ToastUtil.showShort(getApplicationContext(), errorMessage);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null entry shows a toast instead of opening the viewer; any other entry is passed
        // under the "url" extra.
        if (mAdapter.getData().get(position) == null) {
            ToastUtil.showShort(getApplicationContext(), "图片地址不能为空");
        } else {
            Intent intentBigImage = new Intent(ClaimsDetailActivity.this, ShowBigImageActivity.class);
            intentBigImage.putExtra("url", mAdapter.getData().get(position));
            startActivity(intentBigImage);
        }

    }
}
