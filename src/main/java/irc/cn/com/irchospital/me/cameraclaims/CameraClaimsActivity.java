/*
 * Runs the photo-claims screen: a pager of two CameraClaimsFragment pages switched by two tab
 * titles, a badge counting items waiting to be handled, and the policy check that follows a policy
 * pick. getDataFromServer fetches the badge count and writes it into tvMsgNum. It runs in onResume
 * and again whenever a fragment calls onRefresh. When the insurance chooser reports a chosen
 * policy through onDialogItemClick, getPolicyLimit asks the server whether a claim may be started.
 * It then either opens FillClaimsInfoActivity with that policy or shows the server's reason in a
 * one-button dialog.
 */
package irc.cn.com.irchospital.me.cameraclaims;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.adapter.TabFragmentPageAdapter;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogOneButtonNew;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.common.view.MyViewPager;
import irc.cn.com.irchospital.home.directClaims.bean.UserInsurancePolicyBean;
import irc.cn.com.irchospital.home.directClaims.dialog.ChooseInsuranceDialogFragment;
import irc.cn.com.irchospital.me.cameraclaims.fill.FillClaimsInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 拍照理赔
 */

public class CameraClaimsActivity extends BaseActivity2 implements View.OnClickListener,
        ChooseInsuranceDialogFragment.OnDialogItemClickListener, CameraClaimsFragment.OnClaimRefreshListener {
    /**
     * Tab title views; onClick swaps their text size and colour to mark which page is current.
     */
    private TextView tvTabTitle1;
    private TextView tvTabTitle2;
    /**
     * Underline views under the tabs; onClick keeps exactly one visible, matching the selected
     * page.
     */
    private View vwIndicator1;
    private View vwIndicator2;
    private MyViewPager vpCameraClaims;
    private TabFragmentPageAdapter fragmentAdapter;
    /**
     * Badge holding the number of items waiting to be handled; hidden when the server reports zero
     * or fewer.
     */
    private TextView tvMsgNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_camera_claims);
        initToolBar("拍照理赔");
    }

    @Override
    protected void initView() {
        super.initView();
        vpCameraClaims = findViewById(R.id.vp_camera_claims);
        tvMsgNum = findViewById(R.id.tv_msg_num);
    }

    @Override
    protected void initData() {
        super.initData();
        List<Fragment> fragments = new ArrayList<>();
        // Page 0 is the claim-progress list and page 1 the pending-problems list, in the same
        // order as the titles below and as the indexes used in onClick.
        fragments.add(CameraClaimsFragment.newInstance("1", "1"));
        fragments.add(CameraClaimsFragment.newInstance("2", "2"));

        List<String> titles = new ArrayList<>();
        titles.add("理赔进度");
        titles.add("待处理问题");

        fragmentAdapter = new TabFragmentPageAdapter(getSupportFragmentManager(), fragments);
        fragmentAdapter.setTitles(titles);
        // With two fragments this passes 1, one page on either side of the current one, which
        // covers the whole pager.
        vpCameraClaims.setOffscreenPageLimit(fragments.size() - 1);
        vpCameraClaims.setAdapter(fragmentAdapter);

        initTabView();

    }

    private void initTabView() {
        tvTabTitle1 = findViewById(R.id.tv_1);
        tvTabTitle2 = findViewById(R.id.tv_2);
        tvTabTitle1.setOnClickListener(this);
        tvTabTitle2.setOnClickListener(this);
        vwIndicator1 = findViewById(R.id.vw_indicator_1);
        vwIndicator2 = findViewById(R.id.vw_indicator_2);
        // Only the second indicator is hidden at start, matching page 0 being shown; the title
        // sizes and colours for that first state are not set here.
        vwIndicator2.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is re-read each time the screen comes back to the front, not only when it is
        // first created.
        getDataFromServer();
    }

    private void getDataFromServer() {
        // The user id is read through SPUtil under "claimUid"; when nothing is stored the request
        // is still sent, with an empty uid.
        String uid = SPUtil.getString(getApplicationContext(), "claimUid", "");
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("type", "1");
        // The cast holds only because params was created as a HashMap just above; building it as
        // another Map type would make this line throw.
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SERVER_JYB + "/v2/claim/queryUserPhotoClaimTypeNumV2", (HashMap<String, String>) params, new BaseRespCallback() {
            @Override
            public void onSuccess(String response) {
                BaseResp<ClaimMsgNumberBean> resp = new Gson().fromJson(response, new TypeToken<BaseResp<ClaimMsgNumberBean>>() {
                }.getType());
                // A response without data, like any error (onError does nothing), leaves the badge
                // as it was after the last successful call.
                if (resp.getData() != null) {
                    ClaimMsgNumberBean bean = resp.getData();
                    if (bean.getWaitDealNum() > 0) {
                        tvMsgNum.setVisibility(View.VISIBLE);
                        // Appending "" turns the count into a String; passing the int alone would
                        // call TextView.setText(int), which treats it as a string resource id.
                        tvMsgNum.setText(bean.getWaitDealNum() + "");
                    } else {
                        tvMsgNum.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(String err) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both branches mirror each other: the chosen title gets size 18 and dark text, the other
        // size 16 and grey, and only the chosen page's indicator stays visible. Page indexes 0 and
        // 1 must match the fragment order in initData.
        if (v.getId() == R.id.tv_1) {
            vpCameraClaims.setCurrentItem(0);
            tvTabTitle1.setTextSize(18);
            tvTabTitle1.setTextColor(Color.parseColor("#222222"));
            tvTabTitle2.setTextSize(16);
            tvTabTitle2.setTextColor(Color.parseColor("#666666"));

            vwIndicator1.setVisibility(View.VISIBLE);
            vwIndicator2.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_2) {
            vpCameraClaims.setCurrentItem(1);
            tvTabTitle2.setTextSize(18);
            tvTabTitle2.setTextColor(Color.parseColor("#222222"));
            tvTabTitle1.setTextSize(16);
            tvTabTitle1.setTextColor(Color.parseColor("#666666"));

            vwIndicator2.setVisibility(View.VISIBLE);
            vwIndicator1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDialogItemClick(String type, UserInsurancePolicyBean bean) {
        // Only the "选择保单" action is handled; any other type reported by the dialog is ignored.
        if ("选择保单".equals(type)) {
            getPolicyLimit(bean);
        }
    }

    private void getPolicyLimit(UserInsurancePolicyBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("policyId", bean.getPolicyId());
        params.put("singleId", bean.getSingleId());
        // The progress dialog is dismissed at the top of both callbacks, so every outcome of the
        // request clears it.
        showProgressDialog("");
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SERVER_JYB + "/ebt/getPolicyLimit", (HashMap<String, String>) params, new BaseRespCallback() {
            @Override
            public void onSuccess(String response) {
                /**
                 * tpaEnable 1:能发起理赔
                 */
                dismissProgressDialog();
                BaseResp<PolicyLimitBean> resp = new Gson().fromJson(response, new TypeToken<BaseResp<PolicyLimitBean>>() {
                }.getType());
                // When data is null the progress dialog is already gone and nothing else happens,
                // so the user sees no message.
                PolicyLimitBean data = resp.getData();
                if (data != null) {
                    // Only tpaEnable equal to 1 opens the claim form; any other value shows the
                    // server's errorMsg instead.
                    if (data.getTpaEnable() == 1) {
                        Intent mIntent = new Intent(CameraClaimsActivity.this, FillClaimsInfoActivity.class);
                        // The chosen policy is passed on under the key "userInsurancePolicyBean",
                        // together with the form title under "title".
                        mIntent.putExtra("userInsurancePolicyBean", bean);
                        mIntent.putExtra("title", "填写理赔信息");
                        startActivity(mIntent);
                    } else {
                        showErrorMsg(data.getErrorMsg());
                    }
                }

            }

            @Override
            public void onError(String err) {
                dismissProgressDialog();
                // On failure the error text handed to the callback is shown as a short toast.
                ToastUtil.showShort(getApplicationContext(), err);
            }
        });
    }

    private void showErrorMsg(String errorMsg) {
        IrcBaseDialogOneButtonNew ibdobn = new IrcBaseDialogOneButtonNew(CameraClaimsActivity.this);
        ibdobn.setTitle("提示");
        ibdobn.setContent(errorMsg);
        // The button callback has no work of its own; the dialog exists only to show the message.
        ibdobn.setButtonListener("确定", new IrcBaseDialogOneButtonNew.OnDialogClickListener() {
            @Override
            public void onClick() {
            }
        });
        ibdobn.show();
    }

    /**
     * Called by a CameraClaimsFragment through OnClaimRefreshListener, so a fragment can make the
     * activity re-read the badge count.
     */
    @Override
    public void onRefresh() {
        getDataFromServer();
    }
}
