/*
 * Shows the refund details of a purchased coupon in a bottom sheet that opens fully expanded. A
 * caller builds it with newInstance, which stores the coupon bean in the fragment arguments;
 * onCreate reads the bean back, and onViewCreated finds the views, sets up the order list and
 * fills everything through updateUI. Amounts arrive as integer cents and are shown with two
 * decimals.
 */
package irc.cn.com.irchospital.me.my.coupon.detail.bottomdialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DateUtil;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.home.header.localservice.offlinepackage.detail.PurchaseNoteBean;
import irc.cn.com.irchospital.me.my.coupon.detail.CouponDetailRespBean;
import irc.cn.com.irchospital.me.my.coupon.detail.order.OrderInfoAdapter;
import irc.cn.com.irchospital.me.my.coupon.detail.order.OrderInfolBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RefundDetailBottomDialog extends BottomSheetDialogFragment {
    /**
     * Bundle key under which newInstance stores the coupon bean and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private CouponDetailRespBean couponBean;
    private TextView tvCouponName;
    private TextView tvCouponAvailableDuration;
    private TextView tvCouponPrice;
    private ImageView ivCouponIcon;
    private TextView tvClaimMoney;
    private TextView tvRefundMoney;
    private TextView tvRefundReason;
    private TextView tvRefundStatus;
    private TextView tvCouponUseDesc;
    private TextView tvRefundStatusDesc;

    /**
     * Created in initOrderRv and filled at the end of updateUI, so initOrderRv has to run first.
     */
    private OrderInfoAdapter orderInfoAdapter;

    /**
     * Passing the bean through the arguments Bundle rather than a field lets the fragment get it
     * back when the system recreates it.
     */
    public static RefundDetailBottomDialog newInstance(CouponDetailRespBean data) {
        RefundDetailBottomDialog fragment = new RefundDetailBottomDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments couponBean stays null, and updateUI then returns without filling any
        // view.
        if (getArguments() != null) {
            couponBean = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // By the time onCreateView runs, the DialogFragment has already created its dialog, so
        // getDialog() returns it here. Once the sheet is shown, its Material container view is
        // looked up and set to STATE_EXPANDED, so the whole layout appears at once instead of the
        // peek height.
        getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return inflater.inflate(R.layout.bottom_sheet_refund_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefundDetailBottomDialog.this.dismiss();
            }
        });

        ivCouponIcon = view.findViewById(R.id.iv_coupon);
        tvCouponName = view.findViewById(R.id.tv_coupon_name);
        tvCouponAvailableDuration = view.findViewById(R.id.tv_coupon_available_time);
        tvCouponPrice = view.findViewById(R.id.tv_coupon_price);
        tvClaimMoney = view.findViewById(R.id.tv_claim_money);
        tvRefundMoney = view.findViewById(R.id.tv_refund_money);
        tvRefundReason = view.findViewById(R.id.tv_refund_reason);
        tvRefundStatus = view.findViewById(R.id.tv_refund_status);
        tvCouponUseDesc = view.findViewById(R.id.tv_coupon_use_desc);
        tvRefundStatusDesc = view.findViewById(R.id.tv_refund_status_desc);



        // The adapter has to exist before updateUI, which pushes the order rows into it.
        initOrderRv(view);
        updateUI(couponBean);

    }


    private void initOrderRv(View view) {
        RecyclerView rvOrderInfo = view.findViewById(R.id.rv_order_info);
        rvOrderInfo.setLayoutManager(new LinearLayoutManager(getActivity()));
        orderInfoAdapter = new OrderInfoAdapter(R.layout.item_coupon_order_info);
        rvOrderInfo.setAdapter(orderInfoAdapter);
    }


    /**
     * Writes to the views bound in onViewCreated, so calling it before that point fails on the
     * null view fields.
     */
    public void updateUI(CouponDetailRespBean data) {
        if (data == null) return;


        // Only user status 2 (in progress) and 3 (completed) set the status texts. Any other value
        // leaves whatever text the layout already holds.
        if (data.getUserStatus() == 2) {
            tvRefundStatus.setText("冲正中");
            tvRefundStatusDesc.setText("您申请的冲正正在自动审核。");
        } else if(data.getUserStatus() == 3){
            tvRefundStatus.setText("冲正完成");
            SpannableString spannableString = new SpannableString("冲正审核成功，已退回至 保单 ，请注意查收");
            // Counting from zero, indices 12 to 14 cover the two characters between the spaces, so
            // only that word is drawn in blue.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#15A5FE")),12, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvRefundStatusDesc.setText(spannableString);
        }

        // Only the first image in the list is loaded, with 6dp rounded corners. With no images the
        // icon keeps its layout drawable.
        if (data.getImg()!=null&& data.getImg().size() >0) {
            RequestOptions options = new RequestOptions().transform(new RoundedCorners(DensityUtils.dp2px( 6)));
            Glide.with(getActivity()).load(data.getImg().get(0)).apply(options).into(ivCouponIcon);
        }

        // Price is stored in cents; the decimal part is drawn smaller
        String price = String.format(Locale.getDefault(), "%.2f", data.getPrice() / 100f);
        // The last three characters are the separator and the two decimals. For example, 12345
        // cents gives "123.45", and ".45" is drawn at 10dp.
        if (price.length() > 3) {
            SpannableString spanPrice = new SpannableString(price);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(10,true);
            spanPrice.setSpan(span, spanPrice.length() -3, spanPrice.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvCouponPrice.setText(spanPrice);
        }else{
            tvCouponPrice.setText(price);
        }
        tvCouponName.setText(data.getTitle());

        if (data.getPurchaseNote() != null) {
            PurchaseNoteBean purchaseNote = data.getPurchaseNote();
            // A positive preOrder is shown as the number of days to book ahead. Zero or less shows
            // the no-booking text.
            if (data.getPurchaseNote().getPreOrder() > 0) {
                tvCouponUseDesc.setText("随时退 过期自动退 需提前"+data.getPurchaseNote().getPreOrder()+"天预约");
            }else{
                tvCouponUseDesc.setText("随时退 过期自动退 免预约");
            }

            if (purchaseNote.getAvailableDate() != null) {
                String availableTime = "";
                // The available-date entries are joined in order with no separator.
                for (int i = 0; i < purchaseNote.getAvailableDate().size(); i++) {
                    availableTime += purchaseNote.getAvailableDate().get(i);
                }

                tvCouponAvailableDuration.setText(availableTime);
            }
        }
        // The claim amount and the refund amount both show payPrice.
        tvClaimMoney.setText(handlePrice(data.getPayPrice()));
        tvRefundMoney.setText( handlePrice(data.getPayPrice()));
        tvRefundReason.setText(data.getRefundReason());

        // Each label and value pair becomes one row of the order list, in the order they are
        // added.
        List<OrderInfolBean> datas = new ArrayList<>();

        datas.add(new OrderInfolBean("订单号：", data.getOrderId()));
        datas.add(new OrderInfolBean("手机号：", data.getMobile()));
        datas.add(new OrderInfolBean("理赔冻结时间：", DateUtil.getDateStrFromTimestamp(data.getFreezeTime())));
        datas.add(new OrderInfolBean("下单时间：", DateUtil.getDateStrFromTimestamp(data.getOrderTime())));
        datas.add(new OrderInfolBean("数量：", data.getShopNum()+""));
        // The total is quantity times unit price in cents, formatted like the other amounts. For
        // example, 2 × 1500 gives "¥30.00".
        datas.add(new OrderInfolBean("总价：", "¥" + handlePrice(data.getShopNum() * data.getPrice())));
        datas.add(new OrderInfolBean("理赔：", "¥" + handlePrice(data.getPayPrice())));

        orderInfoAdapter.setNewData(datas);

    }



    @Override
    public int getTheme() {
        return R.style.dialog_irc;
    }
    /**
     * Turns an amount in cents into a two-decimal string using the device locale. For example, 250
     * gives "2.50", though some locales use a comma as the separator.
     */
    private String handlePrice(int price){
        return  String.format(Locale.getDefault(),"%.2f",price/100f);
    }
}
