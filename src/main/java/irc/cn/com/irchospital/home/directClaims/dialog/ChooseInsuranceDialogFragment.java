/*
 * Shows a bottom sheet that lists the user's policies, lets one be picked and reports the pick to
 * the hosting activity. The arguments carry the list, the preselected single id and a title. The
 * title string decides the description text, the empty-page text and whether the confirm button
 * starts enabled. Taps go to onItemClick, which updates the adapter's selection or opens the
 * out-of-range dialog. The confirm button looks up the adapter's selected id in its data and
 * passes that bean to the listener before dismissing.
 */
package irc.cn.com.irchospital.home.directClaims.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.home.directClaims.bean.UserInsurancePolicyBean;
import irc.cn.com.irchospital.home.directClaims.dialog.outOfRange.OutOfRangeDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet for choosing an insurance policy.
 * <p/>
 * The hosting activity may implement {@link ChooseInsuranceDialogFragment.OnDialogItemClickListener}.
 */
public class ChooseInsuranceDialogFragment extends BottomSheetDialogFragment implements BaseQuickAdapter.OnItemClickListener {

    private InsuranceAdapter mAdapter;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * Set only when the attached context implements the interface; otherwise picks are dropped
     * without notice.
     */
    private OnDialogItemClickListener listener;
    private List<UserInsurancePolicyBean> userInsurancePolicy;
    private String title;

    /**
     * Replaced by the argument value in onCreate, which is null if that key was not supplied.
     */
    private String selectedSingleId = "";

    /**
     * @param userInsurancePolicy
     * @param selectedSingleId
     * @param title
     * @return A new instance of fragment ChooseInsuranceDialogFragment.
     */
    public static ChooseInsuranceDialogFragment newInstance(List<UserInsurancePolicyBean> userInsurancePolicy,
                                                            String selectedSingleId, String title) {
        // The list must be an ArrayList or null because of the cast for putParcelableArrayList.
        // Each bean is parceled into the Bundle, so the fragment can be recreated from its
        // arguments.
        ChooseInsuranceDialogFragment fragment = new ChooseInsuranceDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM1, (ArrayList<? extends Parcelable>) userInsurancePolicy);
        args.putString(ARG_PARAM2, selectedSingleId);
        args.putString(ARG_PARAM3, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userInsurancePolicy = getArguments().getParcelableArrayList(ARG_PARAM1);
            selectedSingleId = getArguments().getString(ARG_PARAM2);
            title = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDialogItemClickListener) {
            listener = (OnDialogItemClickListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the dialog shows, this forces the sheet to the expanded state so it does not open
        // at the collapsed peek height.
        getDialog().setOnShowListener(di -> {
            final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) di;
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return inflater.inflate(R.layout.fragment_choose_address_dialog_list_dialog, container, false);
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {

        TextView tvChooseType = view.findViewById(R.id.tv_choose_type);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        Button btnOk = view.findViewById(R.id.btn_ok);

        tvChooseType.setText(title);
        // The title string selects the mode. The priority-claim title only gets an explanatory
        // line, while the two policy-picking titles hide that line and enable confirm only when
        // some policy has status 0.
        if ("选择优先理赔方式".equals(title)) {
            tvDesc.setText("优先使用所选理赔方式进行理赔，如理赔失败，将尝试使用其他理赔方式理赔。");
        } else if ("选择保单".equals(title) || "选择其他可用保单".equals(title)) {
            tvDesc.setVisibility(View.GONE);
            if (available(userInsurancePolicy)) {
                btnOk.setEnabled(true);
                btnOk.setText("确定");
            } else {
                btnOk.setEnabled(false);
                btnOk.setText("暂无可选保单");
            }
        }
        RecyclerView rvList = view.findViewById(R.id.rv_list);

        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                dismiss();
            }
        });

        Button btn_ok = view.findViewById(R.id.btn_ok);
        // Confirm walks the adapter's data and notifies the listener for each row whose single id
        // equals the selected one. With an empty list or no match it just dismisses.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInsurancePolicy != null && userInsurancePolicy.size() > 0) {
                    String selectedSingleId = mAdapter.getSelectedSingleId();
                    List<UserInsurancePolicyBean> insurancePolicyBeans = mAdapter.getData();
                    for (int i = 0; i < insurancePolicyBeans.size(); i++) {
                        if (insurancePolicyBeans.get(i).getSingleId().equals(selectedSingleId)) {//选中的个单号
                            if (listener != null) {//可以为空
                                listener.onDialogItemClick(title, insurancePolicyBeans.get(i));
                            }
                        }
                    }
                }
                dismiss();
            }
        });
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets( Rect outRect,  View view,  RecyclerView parent,  RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets 12dp side margins and a 16dp top margin, and the last row also
                // gets 200dp of extra space below it. The decoration reads mAdapter only during
                // layout, which happens after the adapter is assigned below.
                int position = parent.getChildAdapterPosition(view);
                if(position== mAdapter.getData().size()-1){
                    outRect.set(DensityUtils.dp2px(12), DensityUtils.dp2px(16), DensityUtils.dp2px(12),DensityUtils.dp2px(200));
                }else {
                    outRect.set(DensityUtils.dp2px(12), DensityUtils.dp2px(16), DensityUtils.dp2px(12), 0);
                }
            }
        });
        // The adapter starts with the preselected id, so that row shows the selected icon on the
        // first bind.
        mAdapter = new InsuranceAdapter(R.layout.fragment_choose_address_dialog_list_dialog_item, userInsurancePolicy, selectedSingleId);
        //添加空页面
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.empty_layout_by_img_insurance, rvList, false);//替换布局
        TextView tvEmpty = layout.findViewById(R.id.tv_empty);
        ImageView ivEmpty = layout.findViewById(R.id.iv_empty);
        ivEmpty.setImageResource(R.drawable.ic_empty_page_1);
        // For the photo-claim title, an empty list re-enables confirm with its normal label,
        // overriding the disabled state set above.
        if ("选择保单".equals(title)) {
            tvEmpty.setText("暂无可进行拍照理赔的保单");
            if (userInsurancePolicy == null || userInsurancePolicy.size() == 0) {
                btnOk.setEnabled(true);
                btnOk.setText("确定");
            }
        } else {
            tvEmpty.setText("暂无保单");
        }
        mAdapter.setEmptyView(layout);

        // The type must be set before the adapter is attached, so that the first bind uses the
        // right row mode.
        mAdapter.setType(title);
        mAdapter.setOnItemClickListener(this);
        rvList.setAdapter(mAdapter);
    }

    /**
     * Returns true when at least one policy has status 0; a null list, or one with no selectable
     * policy, gives false. For statuses [1, 2, 0] the loop returns true at index 2.
     */
    private boolean available( List<UserInsurancePolicyBean> userInsurancePolicy) {
        if (userInsurancePolicy == null) {
            return false;
        }
        for (int i = 0; i < userInsurancePolicy.size(); i++) {
            if (userInsurancePolicy.get(i).getStatus() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick( BaseQuickAdapter adapter,  View view, int position) {
        // A status-0 row becomes the selection and the adapter redraws, and a status-2 row opens
        // the out-of-range dialog with that policy's drugs. Status 1 and other values do nothing.
        if (mAdapter.getData().get(position).getStatus() == 0) {
            mAdapter.setSelectedSingleId(mAdapter.getData().get(position).getSingleId());
        } else if (mAdapter.getData().get(position).getStatus() == 2) {//超出理赔范围
            OutOfRangeDialogFragment.newInstance(mAdapter.getData().get(position).getDrug(), null)
                    .show(getChildFragmentManager(), "");
        }
    }

    @Override
    public int getTheme() {
        return R.style.dialog_irc;
    }

    /**
     * The title is passed back so the host can tell which chooser produced the result.
     */
    public interface OnDialogItemClickListener {
        void onDialogItemClick(String title, UserInsurancePolicyBean userInsurancePolicyBean);
    }
}
