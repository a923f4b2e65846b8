/*
 * Shows a bottom sheet where the user reviews a purchased coupon and files a refund request for
 * it. The coupon bean passed to newInstance travels in the argument Bundle and is restored in
 * onCreate. onViewCreated binds the views, then updateUI fills in the price, name, usage note,
 * available dates and a list of order rows. The submit button stays disabled until the refund
 * reason field holds text; tapping it makes applyRefund build a request from the stored bean and
 * the typed reason and post it as JSON. On success it closes both this sheet and its host
 * activity.
 */
package irc.cn.com.irchospital.me.my.coupon.detail.bottomdialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.loading.LoadingDialog;
import irc.cn.com.irchospital.common.utils.DateUtil;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.home.header.localservice.offlinepackage.detail.PurchaseNoteBean;
import irc.cn.com.irchospital.me.my.coupon.detail.CouponDetailRespBean;
import irc.cn.com.irchospital.me.my.coupon.detail.order.OrderInfoAdapter;
import irc.cn.com.irchospital.me.my.coupon.detail.order.OrderInfolBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Description:申请退款
 */

public class ApplyRefundBottomDialog extends BottomSheetDialogFragment {

    /**
     * Bound in onViewCreated and null before that, so updateUI must not run before the view
     * exists.
     */
    private TextView tvCouponName, tvCouponAvailableDuration, tvCouponPrice, tvCouponUseDesc, tvClaimMoney, tvRefundMoney;

    private Button btnSubmit;

    private EditText etRefundDesc;

    private ImageView ivCouponIcon;

    private OrderInfoAdapter orderInfoAdapter;

    private OnSubmitClickListener listener;

    private CouponDetailRespBean couponBean;

    /**
     * Keeps submit enabled only while the reason field is non-empty; a single space still counts
     * as text, because isEmpty only checks the length.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            btnSubmit.setEnabled(!TextUtils.isEmpty(s));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment
     */
    public static ApplyRefundBottomDialog newInstance(CouponDetailRespBean param1) {
        // Storing the bean in the arguments Bundle rather than in a field lets it survive the
        // fragment being recreated, since onCreate restores it from there.
        ApplyRefundBottomDialog fragment = new ApplyRefundBottomDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken only from a host that implements the interface; otherwise it stays
        // null.
        if (context instanceof OnSubmitClickListener) {
            listener = (OnSubmitClickListener) context;
        }
    }

    /**
     * Bundle key that newInstance and onCreate must both use for the coupon bean.
     */
    private static final String ARG_PARAM1 = "param1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments couponBean stays null, and updateUI and applyRefund then return
        // without doing anything.
        if (getArguments() != null) {
            couponBean = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener runs once the dialog is shown and forces the sheet fully open, so the whole
        // form is visible instead of only the collapsed peek height.
        getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return inflater.inflate(R.layout.bottom_sheet_apply_refund, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnSubmit = view.findViewById(R.id.btn_submit);
        // Starts disabled so that an empty reason cannot be submitted; the text watcher enables it
        // once text is typed.
        btnSubmit.setEnabled(false);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRefund();
            }
        });
        ivCouponIcon = view.findViewById(R.id.iv_coupon);
        tvCouponName = view.findViewById(R.id.tv_coupon_name);
        tvCouponAvailableDuration = view.findViewById(R.id.tv_coupon_available_time);
        tvCouponPrice = view.findViewById(R.id.tv_coupon_price);
        tvClaimMoney = view.findViewById(R.id.tv_claim_money);
        tvRefundMoney = view.findViewById(R.id.tv_refund_money);
        etRefundDesc = view.findViewById(R.id.et_refund_desc);
        tvCouponUseDesc = view.findViewById(R.id.tv_coupon_use_desc);
        etRefundDesc.addTextChangedListener(textWatcher);
        // The adapter has to exist before updateUI runs, because updateUI hands it the order rows.
        initOrderRv(view);
        updateUI(couponBean);
    }

    private void initOrderRv(View view){
        RecyclerView rvOrderInfo = view.findViewById(R.id.rv_order_info);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvOrderInfo.setLayoutManager(layoutManager);
        orderInfoAdapter = new OrderInfoAdapter(R.layout.item_coupon_order_info);
        rvOrderInfo.setAdapter(orderInfoAdapter);
    }

    public void updateUI(CouponDetailRespBean couponDetailRespBean) {
        if (couponDetailRespBean == null) {
            return;
        }
        // Only the first image is shown, with its corners rounded by 6 dp converted to pixels.
        if (couponDetailRespBean.getImg() != null && couponDetailRespBean.getImg().size() > 0) {
            RequestOptions options = new RequestOptions().transform(new RoundedCorners(DensityUtils.dp2px(6)));
            Glide.with(getActivity()).applyDefaultRequestOptions(options).load(couponDetailRespBean.getImg().get(0)).into(ivCouponIcon);
        }

        // The integer price is divided by 100 and formatted with two decimals, so 1999 gives
        // 19.99.
        String couponPrice = String.format(Locale.getDefault(),"%.2f",couponDetailRespBean.getPrice() / 100f);
        if (couponPrice.length() > 3) {
            // shrink the decimal part of the price
            SpannableString string = new SpannableString(couponPrice);
            // The last three characters, the separator and the two decimals, are set to 10 dp; for
            // 19.99 that is ".99", the range 2 to 5.
            string.setSpan(new AbsoluteSizeSpan(10, true), string.length() - 3, string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvCouponPrice.setText(string);
        } else
            tvCouponPrice.setText(couponPrice);
        tvCouponName.setText(couponDetailRespBean.getTitle());
        if (couponDetailRespBean.getPurchaseNote() != null) {
            PurchaseNoteBean purchaseNote = couponDetailRespBean.getPurchaseNote();
            // A positive pre-order count says how many days ahead booking is needed; zero or less
            // is shown as no booking required.
            if (couponDetailRespBean.getPurchaseNote().getPreOrder() > 0)
                tvCouponUseDesc.setText("随时退 过期自动退 需提前" + couponDetailRespBean.getPurchaseNote().getPreOrder() + "天预约");
            else
                tvCouponUseDesc.setText("随时退 过期自动退 免预约");
            if (purchaseNote.getAvailableDate() != null) {
                String result = "";
                // Dates are joined with no separator, so any spacing must come from the entries
                // themselves.
                for (int i = 0; i < purchaseNote.getAvailableDate().size(); i++) {
                    result = result + purchaseNote.getAvailableDate().get(i);
                }
                tvCouponAvailableDuration.setText(result);
            }
        }
        tvClaimMoney.setText(handlePrice(couponDetailRespBean.getPayPrice()));
        tvRefundMoney.setText(handlePrice(couponDetailRespBean.getPayPrice()));
        List<OrderInfolBean> list = new ArrayList<>();
        list.add(new OrderInfolBean("订单号：",couponDetailRespBean.getOrderId()));
        list.add(new OrderInfolBean("手机号：",couponDetailRespBean.getMobile()));
        list.add(new OrderInfolBean("理赔冻结时间：",DateUtil.getDateStrFromTimestamp(couponDetailRespBean.getFreezeTime())));
        list.add(new OrderInfolBean("下单时间：",DateUtil.getDateStrFromTimestamp(couponDetailRespBean.getOrderTime())));
        list.add(new OrderInfolBean("数量：",couponDetailRespBean.getShopNum()+""));
        // The total is quantity times unit price before formatting, so 2 × 1999 = 3998 is shown as
        // ¥39.98.
        list.add(new OrderInfolBean("总价：","¥"+handlePrice(couponDetailRespBean.getShopNum()*couponDetailRespBean.getPrice())));
        list.add(new OrderInfolBean("理赔：","¥"+handlePrice(couponDetailRespBean.getPayPrice())));
        orderInfoAdapter.setNewData(list);
    }

    private String handlePrice(int price){
        // Shared formatter for integer amounts; the default locale decides the decimal separator.
        return String.format(Locale.getDefault(),"%.2f",price / 100f);
    }

    private void applyRefund(){
        // With no bean there is nothing to refund, so the click does nothing.
        if (couponBean == null) {
            return;
        }
        ApplyRefundReqBean refundReqBean = new ApplyRefundReqBean();
        // Fixed update type sent with this refund request; the id and order id come from the
        // coupon being shown.
        refundReqBean.setUpdateType(1);
        refundReqBean.setId(couponBean.getId());
        refundReqBean.setOrderId(couponBean.getOrderId());
        refundReqBean.setRefundReason(etRefundDesc.getText().toString());
        ApplyRefundReqBean.RefundDetailBean detailBean = new ApplyRefundReqBean.RefundDetailBean();
        // The refund detail carries the paid amount, the same figure the sheet shows as claim and
        // refund.
        detailBean.setInsuranceNum(couponBean.getPayPrice());
        refundReqBean.setRefundDetail(detailBean);
        // The shop image is attached only when the coupon has one; otherwise the shop detail is
        // left unset.
        if (couponBean.getImg() != null && couponBean.getImg().size() > 0) {
            ApplyRefundReqBean.ShopDetailBean shopDetailBean = new ApplyRefundReqBean.ShopDetailBean();
            shopDetailBean.setShopImg(couponBean.getImg().get(0));
            refundReqBean.setShopDetail(shopDetailBean);
        }
        String param = new Gson().toJson(refundReqBean);
        // A loading dialog covers the screen while the request is pending and is dismissed on both
        // outcomes.
        LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        NetworkUtils.getInstance().postNoEncode(APIHelper.URL_SERVER_SHOP + "/shopCenter/gc/updateBgGcById", param, new BaseRespCallback() {
            @Override
            public void onSuccess(String message) {
                dialog.dismiss();
                dismiss();
                // The fragment may already be detached when the reply arrives, hence the null
                // check before finishing the host activity.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onError(String errMsg) {
                dialog.dismiss();
                // On failure the sheet stays open with the typed reason still in place, so the
                // user can submit again.
                ToastUtil.showShort(getActivity(), errMsg);
            }
        });
    }


    @Override
    public int getTheme() {
        // Applies the app's own dialog style to the bottom sheet.
        return R.style.dialog_irc;
    }

    /**
     * Callback a host activity can implement; onAttach picks it up only from a host that does.
     */
    public interface OnSubmitClickListener {
        void onSubmitClick();
    }
}
