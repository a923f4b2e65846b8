/*
 * Shows a list of stores in a bottom sheet that opens fully expanded. The caller builds it with
 * newInstance, which stores the list in the fragment arguments; onCreate reads the list back, and
 * onViewCreated wires the close button and hands the list to the adapter. Tapping a row opens the
 * store detail screen. Tapping the phone text opens the dialer, and tapping the distance arrow or
 * text opens a map at that store's coordinates.
 */
package irc.cn.com.irchospital.home.header.localservice.offlinepackage.bottomdialog;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.MapUtils;
import irc.cn.com.irchospital.home.header.localservice.offlinepackage.detail.store.AvailableStoreAdapter;
import irc.cn.com.irchospital.home.header.localservice.store.ShopListBean;
import irc.cn.com.irchospital.home.header.localservice.store.detail.OfflineStoreDetailActivity;
import irc.cn.com.irchospital.me.cameraclaims.detail.auditOpinion.AuditResultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class AvailableStoreBottomDialog extends BottomSheetDialogFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Argument key under which newInstance stores the store list and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private List<ShopListBean> shopListBeans;
    private AuditResultAdapter mAdapter;
    private AvailableStoreAdapter availableStoreAdapter;

    public AvailableStoreBottomDialog() {
        // Required empty public constructor
    }

    /**
     * The list must be an ArrayList at runtime, because the cast to ArrayList throws
     * ClassCastException for other List types.
     */
    public static AvailableStoreBottomDialog newInstance(List<ShopListBean> param1) {
        AvailableStoreBottomDialog fragment = new AvailableStoreBottomDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM1, (ArrayList<? extends Parcelable>) param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment is built with the empty constructor and no
        // setArguments call. shopListBeans then stays null, and the adapter receives null.
        if (getArguments() != null) {
            shopListBeans = getArguments().getParcelableArrayList(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The listener is set before the dialog is shown. When the dialog appears, it finds the
        // bottom-sheet container that Material's BottomSheetDialog creates and forces it to the
        // expanded state, so the sheet does not open at its collapsed peek height.
        getDialog().setOnShowListener(dialog -> {
            FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.bottom_sheet_available_store, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AvailableStoreBottomDialog.this.dismiss();
            }
        });
        initAvailableStoreRv(view);
    }


    private void initAvailableStoreRv(View view) {
        RecyclerView rv = view.findViewById(R.id.rv_available_store);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 4dp above every row, the first row included.
                outRect.top = DensityUtils.dp2px(4);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        availableStoreAdapter = new AvailableStoreAdapter(R.layout.item_available_store);
        availableStoreAdapter.setOnItemChildClickListener(this);
        availableStoreAdapter.setOnItemClickListener(this);
        rv.setAdapter(availableStoreAdapter);
        // This relies on onCreate having already filled shopListBeans, which holds because
        // onCreate runs before onViewCreated.
        availableStoreAdapter.setNewData(shopListBeans);
    }



    /**
     * Only the phone and distance child views are handled. The position indexes the adapter's
     * current data, which is the same list passed to newInstance.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_store_phone) {
            if(availableStoreAdapter.getData().get(position).getPhone() != null){
                makePhoneCall(availableStoreAdapter.getData().get(position).getPhone());
            }
        } else if (view.getId() == R.id.iv_store_distance_arrow || view.getId() == R.id.tv_store_distance) {
            ShopListBean shopListBean = availableStoreAdapter.getData().get(position);
            if(shopListBean.getLongitude() != null && shopListBean.getLatitude() != null){
                MapUtils.turnToGDMap(getActivity(), shopListBean.getLongitude(),shopListBean.getLatitude());
            }
        }
    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed.
     */
    public void makePhoneCall(String phone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public int getTheme() {
        // Gives the dialog window the app's dialog_irc style in place of the default bottom-sheet
        // theme.
        return R.style.dialog_irc;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        Intent intent = new Intent(getActivity(), OfflineStoreDetailActivity.class);
        // Adding "" turns the shop id into a String, so the detail screen always receives a String
        // extra whatever type getShopId returns.
        intent.putExtra("shopId", (availableStoreAdapter.getData().get(position).getShopId()+""));
        startActivity(intent);
    }
}
