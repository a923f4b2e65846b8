/*
 * Lists the user's insurance policies fetched from the server and opens the claim-filling screen
 * for the one tapped. initView builds the list, its spacing, an empty-state view and the adapter.
 * initData starts a GET request whose success callback parses a BaseResp of UserPolicyBean and
 * replaces the adapter data, so mAdapter must exist before the response arrives. A tap copies the
 * chosen policy's id and company into a UserInsurancePolicyBean and passes it, with a title, in
 * the Intent.
 */
package irc.cn.com.irchospital.me.cameraclaims.insurancePolicy;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.home.directClaims.bean.UserInsurancePolicyBean;
import irc.cn.com.irchospital.me.cameraclaims.fill.FillClaimsInfoActivity;

import java.util.List;

public class ChooseInsurancePolicyActivity extends BaseActivity2 implements BaseQuickAdapter.OnItemClickListener {

    private InsurancePolicyAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_choose_insurance_policy);
        initToolBar("选择保单");
    }

    @Override
    protected void initData() {
        super.initData();
        getUserInsurancePolicy();
    }

    @Override
    protected void initView() {
        super.initView();
        RecyclerView recyclerView = findViewById(R.id.rv_insurance_policy);
        // The first card gets a 12dp top gap below the toolbar and the rest get 8dp. All cards get
        // 12dp at the sides and nothing at the bottom.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0)
                    outRect.set(DensityUtils.dp2px(12), DensityUtils.dp2px(12), DensityUtils.dp2px(12), 0);//ToolBar 和第一个的间距
                else
                    outRect.set(DensityUtils.dp2px(12), DensityUtils.dp2px(8), DensityUtils.dp2px(12), 0);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new InsurancePolicyAdapter(R.layout.item_insurance_policy);
        mAdapter.setOnItemClickListener(this);
        // The empty view appears whenever the adapter holds no rows, for example after a response
        // with an empty list.
        initEmptyView(mAdapter, R.drawable.ic_empty_page_1, "暂无可用保单");
        recyclerView.setAdapter(mAdapter);
    }

    private void getUserInsurancePolicy() {
        // The dialog opened here is closed in both callbacks, so it stays open until a result or
        // an error arrives.
        showProgressDialog("");
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SERVER_JYB + "/policyPhotoClaim/queryPolicyList", null, new BaseRespCallback() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                // The anonymous TypeToken keeps the full generic type, so Gson builds
                // UserPolicyBean objects rather than plain maps.
                BaseResp<List<UserPolicyBean>> resp = new Gson().fromJson(response, new TypeToken<BaseResp<List<UserPolicyBean>>>() {
                }.getType());
                mAdapter.setNewData(resp.getData());
            }

            @Override
            public void onError(String msg) {
                dismissProgressDialog();
                // On error the message is shown as a short toast and the list keeps its previous
                // data.
                ToastUtil.showShort(getApplicationContext(), msg);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked position indexes the adapter's data list directly.
        UserPolicyBean bean = mAdapter.getData().get(position);
        // A click is ignored unless the policy id is non-empty and the company name is set.
        if (bean != null && bean.getPolicyId().length() > 0 && bean.getCompanyName() != null) {
            Intent mIntent = new Intent(this, FillClaimsInfoActivity.class);
            // Only the policy id and company are carried over; singleIdNum is not passed on. The
            // bean goes into the Intent as an extra, so its type must be Serializable or
            // Parcelable.
            UserInsurancePolicyBean policy = new UserInsurancePolicyBean();
            policy.setPolicyId(bean.getPolicyId());
            policy.setInsuranceCompany(bean.getCompanyName());
            mIntent.putExtra("userInsurancePolicyBean", policy);
            mIntent.putExtra("title", "填写理赔信息");
            startActivity(mIntent);
        }
    }
}
