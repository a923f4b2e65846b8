/*
 * Lists the patients attached to an account, optionally narrowed by a policy ID, and lets the user
 * pick one. initView reads the intent extras and builds the list with its adapter. initData
 * fetches the list from the server, and the server reply replaces the adapter's data. A tap either
 * hands the chosen PatientBean back to the caller or opens its detail screen, depending on the
 * "from" extra.
 */
package irc.cn.com.irchospital.me.patient;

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
import irc.cn.com.irchospital.me.patient.detail.PatientDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientActivity extends BaseActivity2 implements BaseQuickAdapter.OnItemClickListener {
	/**
	 * Optional filter from the intent. It is sent to the server only when it is not empty.
	 */
	private String policyId;
	/**
	 * Name of the calling screen. When it equals "FillClaimsInfoActivity", a tap returns a result
	 * instead of opening details.
	 */
	private String from;
	private PatientAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentLayout() {
		super.setContentLayout();
		setContentView(R.layout.activity_patient);
		initToolBar("就诊人");
	}

	@Override
	protected void initView() {
		super.initView();
		policyId=getIntent().getStringExtra("policyId");
		from=getIntent().getStringExtra("from");
		RecyclerView rc_patient = findViewById(R.id.rv_patient);

		rc_patient.setLayoutManager(new LinearLayoutManager(this));
		// Every row gets 12dp left and right and no bottom gap. The first row gets 12dp on top and
		// later rows get 4dp, so the list starts with a wider margin than the gaps between rows.
		rc_patient.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				if (parent.getChildAdapterPosition(view) == 0) {
					outRect.set(DensityUtils.dp2px(12), DensityUtils.dp2px(12), DensityUtils.dp2px(12), 0);
				} else {
					outRect.set(DensityUtils.dp2px(12), DensityUtils.dp2px(4), DensityUtils.dp2px(12), 0);
				}
			}
		});

		mAdapter = new PatientAdapter(R.layout.item_patient);
		initEmptyView(mAdapter,R.drawable.ic_empty_page_1,"暂无就诊人");
		mAdapter.setOnItemClickListener(this);
		rc_patient.setAdapter(mAdapter);

	}

	@Override
	protected void initData() {
		super.initData();
		getDataFromServer();
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

		// In picker mode the tapped PatientBean goes back to the caller as the Parcelable extra
		// "content" with RESULT_OK, and the screen closes.
		if ("FillClaimsInfoActivity".equals(from)) {
			Intent intent = new Intent();
			intent.putExtra("content", mAdapter.getData().get(position));
			setResult(RESULT_OK, intent);
			finish();
		} else {
			PatientBean patientBean = mAdapter.getData().get(position);

			//正常的验证状态
			if (patientBean.getValid() == 1 && "居民身份证".equals(patientBean.getIdentityType())) {
				Intent intent = new Intent(this, PatientDetailActivity.class);
				intent.putExtra("patient", mAdapter.getData().get(position));
				startActivity(intent);
			}
		}
	}

	private void getDataFromServer() {
		showProgressDialog("");
		Map<String, String> params = new HashMap<>();
		// A null or empty policyId leaves the params map empty, so the query is sent without a
		// filter.
		if (null != policyId && policyId.length() > 0) {
			params.put("policyId", policyId);
		}
		// The cast holds because params was created as a HashMap.
		NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SERVER_JYB + "/ebt/queryAttachInsurer", (HashMap<String, String>) params, new BaseRespCallback() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				BaseResp<List<PatientBean>> result = new Gson().fromJson(response, new TypeToken<BaseResp<List<PatientBean>>>() {
				}.getType());
				// setNewData replaces the whole list, so a reload does not append. It relies on
				// mAdapter having been built in initView.
				mAdapter.setNewData(result.getData());
			}

			@Override
			public void onError(String error) {
				dismissProgressDialog();
				// The error text from the callback is shown unchanged in a short toast.
				ToastUtil.showShort(getApplicationContext(), error);
			}
		});
	}
}
