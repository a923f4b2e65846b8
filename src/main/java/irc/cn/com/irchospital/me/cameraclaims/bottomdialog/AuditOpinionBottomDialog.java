/*
 * Shows a list of AuditResultBean entries in a bottom sheet that opens fully expanded and closes
 * from its close icon. The list reaches the fragment as a parcelable argument from newInstance and
 * is read back in onCreate. In onViewCreated the first entry is marked type 1 and the last entry
 * type 2 before AuditResultAdapter receives the list. A decoration adds 100dp of space below the
 * last row.
 */
package irc.cn.com.irchospital.me.cameraclaims.bottomdialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.me.cameraclaims.detail.auditOpinion.AuditResultAdapter;
import irc.cn.com.irchospital.me.cameraclaims.detail.auditOpinion.AuditResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核意见弹框
 */
public class AuditOpinionBottomDialog extends BottomSheetDialogFragment {

    /**
     * This is the argument key under which newInstance stores the list and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private List<AuditResultBean> auditResultBeans;
    private AuditResultAdapter mAdapter;

    @SuppressWarnings("unused")
    public static AuditOpinionBottomDialog newInstance(List<AuditResultBean> auditResultBeans) {
        final AuditOpinionBottomDialog fragment = new AuditOpinionBottomDialog();
        final Bundle args = new Bundle();
        // The cast requires the caller to pass an ArrayList whose elements are Parcelable; any
        // other List implementation throws ClassCastException at this point.
        args.putParcelableArrayList(ARG_PARAM1, (ArrayList<? extends Parcelable>) auditResultBeans);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is only set from arguments, so the fragment has to be built through
        // newInstance, because onViewCreated reads the list without a null check.
        if (getArguments() != null) {
            auditResultBeans = getArguments().getParcelableArrayList(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bottom sheet view is only reachable once the dialog is shown, so expanding happens
        // in the show listener; STATE_EXPANDED opens the sheet past its default peek height.
        getDialog().setOnShowListener(dialogInterface -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        });
        return inflater.inflate(R.layout.bottom_sheet_audit_opinion, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        final RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // mAdapter is assigned further down in this method, before any layout pass can
                // call this decoration, so it is set by the time this comparison runs.
                if (parent.getChildAdapterPosition(view) == mAdapter.getData().size() - 1) {
                    outRect.bottom = DensityUtils.dp2px(100);
                }
            }
        });
        // The order of these two lines matters for a one-item list: that item is first set to 2
        // and then to 1, so it ends up as type 1. An empty list makes get(-1) throw, so the list
        // must hold at least one entry.
        auditResultBeans.get(auditResultBeans.size() - 1).setType(2);
        auditResultBeans.get(0).setType(1);
        recyclerView.setAdapter(mAdapter = new AuditResultAdapter(auditResultBeans));
    }

    @Override
    public int getTheme() {
        // Supplies the dialog_irc style as the theme the bottom sheet dialog is built with.
        return R.style.dialog_irc;
    }
}
