/*
 * Shows a bottom sheet that lists drugs as DrugAdapter rows. The two lists come in through
 * newInstance and are read back from the arguments in onCreate. The close icon and the confirm
 * button both notify a host that implements OnCloseClickListener, then dismiss the sheet. The
 * confirm button is visible only when a policy list was passed, and it also opens
 * ChooseInsuranceDialogFragment with that list. An item decoration gives every row side and top
 * spacing and gives the last row a large bottom margin.
 */
package irc.cn.com.irchospital.home.directClaims.dialog.outOfRange;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.home.directClaims.bean.UserInsurancePolicyBean;
import irc.cn.com.irchospital.home.directClaims.dialog.ChooseInsuranceDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class OutOfRangeDialogFragment extends BottomSheetDialogFragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Both lists stay null until onCreate copies them from the arguments, and they remain null
     * when no arguments were set.
     */
    private List<DrugBean> drugBeans;
    private List<UserInsurancePolicyBean> userInsurancePolicy;
    private DrugAdapter mAdapter;

    /**
     * Set in onAttach only when the host Context implements the interface; otherwise it stays null
     * and both click handlers skip the callback.
     */
    private OnCloseClickListener listener;

    public OutOfRangeDialogFragment() {
    }

    public static OutOfRangeDialogFragment newInstance(List<DrugBean> drugBeans, List<UserInsurancePolicyBean> userInsurancePolicy) {
        OutOfRangeDialogFragment fragment = new OutOfRangeDialogFragment();
        Bundle args = new Bundle();
        // The casts require the passed lists to be ArrayLists of Parcelable elements at runtime,
        // or a ClassCastException is thrown here.
        args.putParcelableArrayList(ARG_PARAM1, (ArrayList<? extends Parcelable>) drugBeans);
        args.putParcelableArrayList(ARG_PARAM2, (ArrayList<? extends Parcelable>) userInsurancePolicy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reading the lists from the arguments, rather than keeping them only in fields set by
            // newInstance, lets them come back when the system recreates the fragment.
            drugBeans = getArguments().getParcelableArrayList(ARG_PARAM1);
            userInsurancePolicy = getArguments().getParcelableArrayList(ARG_PARAM2);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OutOfRangeDialogFragment.OnCloseClickListener) {
            listener = (OutOfRangeDialogFragment.OnCloseClickListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_out_range_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView mRecycler = view.findViewById(R.id.rv_list);
        Button mBtnOk = view.findViewById(R.id.btn_ok);
        // A null policy list hides the confirm button, so the click handler below, which reads the
        // first policy, runs only when a list was passed.
        if (userInsurancePolicy == null){
            mBtnOk.setVisibility(View.GONE);
        }else {
            mBtnOk.setVisibility(View.VISIBLE);
        }
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
                dismiss();
                // The next sheet receives the whole policy list, the first policy's single id and
                // a title string, and it is shown through the parent fragment manager.
                ChooseInsuranceDialogFragment.newInstance(userInsurancePolicy, userInsurancePolicy.get(0).getSingleId(), "选择其他可用保单").show(getParentFragmentManager(), "");
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
                dismiss();
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // mAdapter is assigned at the end of this method, before any layout pass asks for
                // offsets. With five rows, position 4 is the last one and gets a 200dp bottom
                // margin; positions 0 to 3 get 0 at the bottom, and every row gets 16dp on top and
                // 12dp on each side.
                if (parent.getChildAdapterPosition(view) == mAdapter.getData().size() - 1){
                    outRect.set(DensityUtils.dp2px(12), DensityUtils.dp2px(16), DensityUtils.dp2px(12), DensityUtils.dp2px(200));
                }else {
                    outRect.set(DensityUtils.dp2px(12), DensityUtils.dp2px(16), DensityUtils.dp2px(12), 0);
                }
            }
        });
        mAdapter = new DrugAdapter(R.layout.fragment_out_range_dialog_item, drugBeans);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public int getTheme() {
        // Applies the app's own dialog style in place of the default bottom sheet theme.
        return R.style.dialog_irc;
    }

    /**
     * Implemented by the host Activity to learn that the sheet was closed by either button.
     */
    public interface OnCloseClickListener {
        void onCloseClick();
    }
}
