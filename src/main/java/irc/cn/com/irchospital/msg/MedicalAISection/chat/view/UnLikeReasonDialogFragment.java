/*
 * Shows a bottom sheet where the user picks one of four fixed reasons for disliking a chat item,
 * types a note, and hands both back to the host. newInstance stores the item's position in the
 * arguments, onCreate reads it back, and onAttach takes the host as the submit listener.
 * onViewCreated builds a flexbox chip list whose selection lives in the adapter. Tapping a chip
 * updates that selection, and Submit checks it and the text box before calling the listener with
 * the stored position.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.AIChatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnLikeReasonDialogFragment extends BottomSheetDialogFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    private static final String ARG_ITEM_POSITION = "item_position";

    /**
     * Position of the disliked item as given to newInstance; it is passed back unchanged in
     * onSubmitClick.
     */
    private int position;

    private UnLikeReasonAdapter unLikeReasonAdapter;
    private EditText etReason;

    /**
     * Use this factory rather than the bare constructor: onCreate reads the position from the
     * arguments set here, and the arguments bundle is kept when the fragment is recreated.
     */
    public static UnLikeReasonDialogFragment newInstance(int itemPosition) {
        UnLikeReasonDialogFragment fragment = new UnLikeReasonDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ITEM_POSITION, itemPosition);
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnSubmitClickListener {
        void onSubmitClick(int position, String selectedReason, String content);
    }

    private OnSubmitClickListener onSubmitClickListener;

    public UnLikeReasonDialogFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been made through newInstance; without arguments this
        // dereference fails.
        position = getArguments().getInt(ARG_ITEM_POSITION);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an AIChatActivity host becomes the listener, and it must implement
        // OnSubmitClickListener or the cast throws. Any other host leaves the listener null, so
        // Submit still validates but neither reports nor closes.
        if (context instanceof AIChatActivity) {
            onSubmitClickListener = (OnSubmitClickListener) context;
        }
    }

    @Override
    public int getTheme() {
        return R.style.dialog_irc;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_un_like_reason_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_reason);
        etReason = view.findViewById(R.id.et_reason);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);

        recyclerView.setLayoutManager(new FlexboxLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each chip gets 6dp on both sides and 16dp above, so neighbours in a row sit 12dp
                // apart and every row, the first included, has 16dp of space on top.
                outRect.set(DensityUtils.dp2px(6), DensityUtils.dp2px(16), DensityUtils.dp2px(6), 0);
            }
        });
        unLikeReasonAdapter = new UnLikeReasonAdapter(R.layout.item_unlike_reason);
        unLikeReasonAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(unLikeReasonAdapter);
        // Four fixed reason labels; their order is the index space used by the adapter's selected
        // position.
        String[] reasons = new String[]{"有害/不安全", "信息虚假", "没有帮助", "其他"};
        List<String> data = new ArrayList<>(Arrays.asList(reasons));
        unLikeReasonAdapter.setNewData(data);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        unLikeReasonAdapter.setSelectedPosition(position);
        unLikeReasonAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // 点击关闭
        if (v.getId() == R.id.iv_close) {
            dismiss();
            return;
        }
        // 点击提交
        if (v.getId() == R.id.btn_submit) {
            // A value of -1 means no chip has been chosen yet.
            int selectedPos = unLikeReasonAdapter.getSelectedPosition();
            if (selectedPos == -1) {
                // 没有选择原因
                ToastUtil.showShort(getContext(), "请选择原因");
                return;
            }
            if (TextUtils.isEmpty(etReason.getText())) {
                // 没有输入原因
                ToastUtil.showShort(getContext(), "请输入原因");
                return;
            }
            // Turns the selected index back into its label, which is what the listener receives
            // instead of the index.
            String selectReason = unLikeReasonAdapter.getData().get(unLikeReasonAdapter.getSelectedPosition());
            if (onSubmitClickListener != null) {
                // The note is trimmed before delivery, and the dialog closes only after the
                // listener has been called.
                onSubmitClickListener.onSubmitClick(position, selectReason, etReason.getText().toString().trim());
                dismiss();
            }

        }
    }
}
