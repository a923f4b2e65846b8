/*
 * Builds the header view of a coupon detail screen and keeps it in step with one coupon's data.
 * The constructor inflates the layout, looks up every view and sets up two lists: available stores
 * and order-info rows. updateUI copies a CouponDetailRespBean into the views and keeps the bean so
 * later clicks can use it. Click callbacks expand or collapse the usage rules and the store list,
 * dial a store's phone, open a map for its location, or open its detail page. Store-list toggling
 * only changes the list after updateUI has stored a non-null bean.
 */
package irc.cn.com.irchospital.me.my.coupon.detail.header;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DateUtil;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.MapUtils;
import irc.cn.com.irchospital.home.header.localservice.offlinepackage.detail.PurchaseNoteBean;
import irc.cn.com.irchospital.home.header.localservice.offlinepackage.detail.store.AvailableStoreAdapter;
import irc.cn.com.irchospital.home.header.localservice.store.ShopListBean;
import irc.cn.com.irchospital.home.header.localservice.store.detail.OfflineStoreDetailActivity;
import irc.cn.com.irchospital.me.my.coupon.detail.CouponDetailRespBean;
import irc.cn.com.irchospital.me.my.coupon.detail.order.OrderInfoAdapter;
import irc.cn.com.irchospital.me.my.coupon.detail.order.OrderInfolBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One instance is the click listener for its own toggle rows and for both item clicks and
 * child-view clicks of the store adapter, so each callback branches on view id or adapter
 * identity.
 */
public class HeaderCouponDetail implements View.OnClickListener , BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    private View rootView;
    private Context mContext;
    private TextView tvUseRules;//优惠券使用规则
    private TextView tvPromptMore;//优惠券使用规则展开收起文字
    private ImageView ivPromptArrow;//优惠券使用规则展开收起箭头
    private TextView tvAvailableDays;//优惠券可用有效期时间
    private TextView tvStatus; //优惠券状态
    private TextView tvStatusDesc; //优惠券状态描述
    private TextView tvStatusDetail; //优惠券状态详情
    private TextView tvCouponStatus;//优惠券状态描述
    private TextView tvCouponExpirationTime;//优惠券到期时间
    private TextView tvCouponNumber;//优惠券券码
    private TextView tvApplyStatus;//冲账状态
    private ImageView ivCouponIcon;//优惠券图标
    private TextView tvCouponName;//优惠券名
    private TextView tvCouponAvailableDuration;//优惠券可用时间
    private TextView tvCouponPrice;//优惠券价值
    private TextView tvClaimMoney; //理赔金额
    private TextView tvCouponUseDesc;//优惠券使用限制
    private AvailableStoreAdapter availableStoreAdapter;//优惠券可用门店
    private OrderInfoAdapter orderInfoAdapter;
    private TextView tvStoreMore; //可用门店展开收起文字
    private ImageView ivMoreStoreArrow;//可用门店展开收起箭头
    /**
     * Set by updateUI, including to null. onClick reads it to swap the store list between its
     * first three entries and the full list.
     */
    private CouponDetailRespBean detailRespBean;

    public HeaderCouponDetail(Context context){
        this.mContext = context;
        // Inflated with a null parent, so the view is not attached here. The caller gets it
        // through getHeaderView and adds it itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.header_coupon_detail,null);
        initView(rootView);

    }
    private void  initView(View rootView){
        rootView.findViewById(R.id.ll_more).setOnClickListener(this);
        tvUseRules = rootView.findViewById(R.id.tv_prompt_rules_content);
        tvCouponUseDesc = rootView.findViewById(R.id.tv_coupon_use_desc);
        tvPromptMore = rootView.findViewById(R.id.tv_prompt_more);
        ivPromptArrow = rootView.findViewById(R.id.iv_prompt_arrow);
        tvAvailableDays = rootView.findViewById(R.id.tv_prompt_validity_content);
        tvStatus = rootView.findViewById(R.id.tv_status);
        tvStatusDesc = rootView.findViewById(R.id.tv_status_desc);
        tvStatusDetail = rootView.findViewById(R.id.tv_status_detail);
        // The status detail and apply-status views start hidden. updateUI shows them only for the
        // coupon statuses that use them.
        tvStatusDetail.setVisibility(View.GONE);
        tvCouponStatus = rootView.findViewById(R.id.tv_coupon_status);
        tvCouponExpirationTime = rootView.findViewById(R.id.tv_coupon_expiration_time);

        tvApplyStatus = rootView.findViewById(R.id.tv_apply_status);
        tvApplyStatus.setVisibility(View.GONE);

        tvCouponNumber = rootView.findViewById(R.id.tv_coupon_number);
        ivCouponIcon = rootView.findViewById(R.id.iv_coupon);
        tvCouponName = rootView.findViewById(R.id.tv_coupon_name);
        tvCouponAvailableDuration = rootView.findViewById(R.id.tv_coupon_available_time);
        tvCouponPrice = rootView.findViewById(R.id.tv_coupon_price);
        tvClaimMoney = rootView.findViewById(R.id.tv_claim_money);

        // initOrderRv reads the rootView field rather than the parameter, so it relies on the
        // constructor assigning that field before calling initView.
        initAvailableStoreRv(rootView);

        initOrderRv();
    }

    /**
     * Returns the same inflated view on every call. No new view is built.
     */
    public View getHeaderView(){
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_more){
            // The toggle state lives only in the label text. If the label reads "查看更多" the rules
            // expand; any other text collapses them back to two lines.
            if ("查看更多".equals(tvPromptMore.getText().toString())){
                // 1000 lines works as "no limit" for the rules text when expanded.
                tvUseRules.setMaxLines(1000);
                tvPromptMore.setText("收起");
                ivPromptArrow.setImageResource(R.drawable.ic_up_arrow);
            }else {
                tvUseRules.setMaxLines(2);
                tvPromptMore.setText("查看更多");
                ivPromptArrow.setImageResource(R.drawable.ic_down_arrow);
            }

        } else  if (v.getId() == R.id.ll_more_store){

            // Same label-driven toggle as the rules, but for the store list. The arrow and label
            // change even before any data has arrived.
            if ("查看更多".equals(tvStoreMore.getText().toString())){

                tvStoreMore.setText("收起");
                ivMoreStoreArrow.setImageResource(R.drawable.ic_up_arrow);
               if (detailRespBean != null){
                   // Expanding shows the whole getContainShop list, which may be null; the adapter
                   // then gets no rows.
                   availableStoreAdapter.setNewData(detailRespBean.getContainShop());
               }

            }else {
                tvStoreMore.setText("查看更多");
                ivMoreStoreArrow.setImageResource(R.drawable.ic_down_arrow);
                // Collapsing trims only when there are more than three stores. With three or fewer
                // the full list already fits, so the data is left alone.
                if ((detailRespBean != null)&&(detailRespBean.getContainShop() != null)&&(detailRespBean.getContainShop().size() > 3)){
                    availableStoreAdapter.setNewData(detailRespBean.getContainShop().subList(0,3));
                }
            }

        }
    }

    /**
     * Registers this object for both row clicks and child-view clicks on the store adapter. It
     * also wires the store toggle row and caches its label and arrow for onClick.
     */
    private void initAvailableStoreRv(View rootView) {
        RecyclerView rvAvailableStore = rootView.findViewById(R.id.rv_available_store);
        rvAvailableStore.setLayoutManager(new LinearLayoutManager(mContext));
        availableStoreAdapter = new AvailableStoreAdapter(R.layout.item_available_store2);
        availableStoreAdapter.setOnItemClickListener(this);
        availableStoreAdapter.setOnItemChildClickListener(this);
        rvAvailableStore.setAdapter(availableStoreAdapter);

        rootView.findViewById(R.id.ll_more_store).setOnClickListener(this);
        tvStoreMore = rootView.findViewById(R.id.tv_store_more);
        ivMoreStoreArrow = rootView.findViewById(R.id.iv_store_arrow);

    }

    /**
     * The order adapter gets no click listeners. Its rows are rebuilt completely by each updateUI
     * call.
     */
    private void initOrderRv(){
        RecyclerView rvOrderInfo = rootView.findViewById(R.id.rv_order_info);
        rvOrderInfo.setLayoutManager(new LinearLayoutManager(mContext));
        orderInfoAdapter = new OrderInfoAdapter(R.layout.item_coupon_order_info);
        rvOrderInfo.setAdapter(orderInfoAdapter);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's current data, trimmed or full, so it always matches the
        // row the user tapped. A null phone number does nothing.
        if (view.getId() == R.id.tv_store_phone){
            // 电话
            if (availableStoreAdapter.getData().get(position).getPhone() != null){

                makePhoneCall(availableStoreAdapter.getData().get(position).getPhone());
            }
        }  else if ((view.getId() == R.id.iv_store_distance_arrow)||(view.getId() == R.id.tv_store_distance)){
            // 定位
            ShopListBean shopListBean = availableStoreAdapter.getData().get(position);
            // Either coordinate missing ends the handler without opening a map.
            if ((shopListBean.getLongitude() == null) ||(shopListBean.getLatitude() == null) ){
                return;
            }
            // Longitude is passed before latitude, matching the two values read from the bean.
            MapUtils.turnToGDMap(mContext,shopListBean.getLongitude(),shopListBean.getLatitude());
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call. The
     * number is appended to "tel:" as is.
     */
    public void makePhoneCall(String phoneNumber) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        mContext.startActivity(intent);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the store adapter registers this listener. The identity check keeps any other
        // adapter from starting the store page.
        if (availableStoreAdapter == adapter){
            Intent intent = new Intent(mContext, OfflineStoreDetailActivity.class);
            // The shop id is turned into a string by concatenating it with "". The detail activity
            // receives it under the key "shopId".
            intent.putExtra("shopId",availableStoreAdapter.getData().get(position).getShopId() + "");
            mContext.startActivity(intent);
        }
    }

    /**
     * Fills every header view from one response. It can be called again, so each status branch
     * sets visibility and colors explicitly instead of relying on the layout defaults.
     */
    public void updateUI(CouponDetailRespBean detailRespBean) {
        this.detailRespBean = detailRespBean;
        // The field is assigned before the null check, so a null bean clears the stored data but
        // leaves the views showing whatever they showed before.
        if (detailRespBean == null){
            return;
        }

        // The first display shows at most three stores; for example, five stores show three. The
        // store toggle label is not reset here.
        if ((detailRespBean.getContainShop() != null)&&(detailRespBean.getContainShop().size() > 3)){
            availableStoreAdapter.setNewData(detailRespBean.getContainShop().subList(0,3));
        }else {
            availableStoreAdapter.setNewData(detailRespBean.getContainShop());
        }


        //设置优惠券可用时间
        if (detailRespBean.getPurchaseNote() != null){
            // For example, an expiration time of 30 builds "购买后30天有效".
            tvAvailableDays.setText("购买后" + detailRespBean.getPurchaseNote().getExpirationTime()  + "天有效");
            // A positive preOrder value adds the number of days of advance booking needed. Zero or
            // less shows the no-booking text.
            if (detailRespBean.getPurchaseNote().getPreOrder() > 0){
                tvCouponUseDesc.setText("随时退 过期自动退 需提前" +detailRespBean.getPurchaseNote().getPreOrder()+ "天预约");
            }else {
                tvCouponUseDesc.setText("随时退 过期自动退 免预约");
            }
            tvUseRules.setText(detailRespBean.getPurchaseNote().getRule());
        }

        // Rows go in a fixed order: order number and phone first, then the time rows for the
        // status, then quantity, total and claim amounts at the end.
        List<OrderInfolBean> orderInfolBeans = new ArrayList<>();
        //订单号
        orderInfolBeans.add(new OrderInfolBean("订单号：",detailRespBean.getOrderId()) );
        orderInfolBeans.add(new OrderInfolBean("手机号：",detailRespBean.getMobile()) );

        // A status other than 0 to 4 skips every branch. The status views keep their earlier state
        // and no time rows are added.
        if (detailRespBean.getUserStatus() == 0){
            //优惠券状态  		4：已过期	3：冲正成功	2：冲正中	1：已消费	0：待到店使用
            tvStatus.setText("待到店使用");

            //格式化时间
            String dateStrFromTimestamp = DateUtil.getDateStrFromTimestamp(detailRespBean.getExpirationDate(), "yyyy/MM/dd");

            tvStatusDesc.setText("请在"+ dateStrFromTimestamp +"(含)前到店消费");
            tvStatusDetail.setVisibility(View.GONE);
            // Only status 0 shows an active-looking apply button; status 2 shows it greyed with
            // processing text.
            tvApplyStatus.setVisibility(View.VISIBLE);
            tvApplyStatus.setBackgroundResource(R.drawable.border_1half_666666_ffffff_radius_20);
            tvApplyStatus.setTextColor(Color.parseColor("#222222"));
            tvApplyStatus.setText("申请冲正");

            tvCouponStatus.setVisibility(View.VISIBLE);
            tvCouponStatus.setText("待使用");
            tvCouponExpirationTime.setTextColor(Color.parseColor("#494949"));
            tvCouponNumber.setTextColor(Color.parseColor("#222222"));

            // Status 0 lists the freeze time before the order time. Statuses 3 and 2 use the same
            // two rows.
            orderInfolBeans.add(new OrderInfolBean("理赔冻结时间：",DateUtil.getDateStrFromTimestamp(detailRespBean.getFreezeTime())) );
            orderInfolBeans.add(new OrderInfolBean("下单时间：",DateUtil.getDateStrFromTimestamp(detailRespBean.getOrderTime())) );


        }else if (detailRespBean.getUserStatus() == 4){

            tvStatus.setText("已过期");
            tvStatusDesc.setText("金额已退还，请注意查收");
            tvStatusDetail.setVisibility(View.GONE);
            tvApplyStatus.setVisibility(View.GONE);

            tvCouponStatus.setVisibility(View.GONE);
            tvCouponExpirationTime.setTextColor(Color.parseColor("#cecece"));
            tvCouponNumber.setTextColor(Color.parseColor("#cecece"));

            // Expired coupons show the pay time as the claim time and the invalid time as the
            // reversal time.
            orderInfolBeans.add(new OrderInfolBean("理赔时间：",DateUtil.getDateStrFromTimestamp(detailRespBean.getPayTime())) );
            orderInfolBeans.add(new OrderInfolBean("下单时间：",DateUtil.getDateStrFromTimestamp(detailRespBean.getOrderTime())) );
            orderInfolBeans.add(new OrderInfolBean("冲正时间：",DateUtil.getDateStrFromTimestamp(detailRespBean.getInvalidTime())) );

        }else if (detailRespBean.getUserStatus() == 3){

            tvStatus.setText("冲正成功");
            tvStatusDesc.setText("冲正已到账");
            tvStatusDetail.setVisibility(View.VISIBLE);
            tvApplyStatus.setVisibility(View.GONE);

            tvCouponStatus.setVisibility(View.GONE);
            tvCouponExpirationTime.setTextColor(Color.parseColor("#cecece"));
            tvCouponNumber.setTextColor(Color.parseColor("#cecece"));

            orderInfolBeans.add(new OrderInfolBean("理赔冻结时间：",DateUtil.getDateStrFromTimestamp(detailRespBean.getFreezeTime())) );
            orderInfolBeans.add(new OrderInfolBean("下单时间：",DateUtil.getDateStrFromTimestamp(detailRespBean.getOrderTime())) );

        }else if (detailRespBean.getUserStatus() == 2){

            tvStatus.setText("冲正中");
            tvStatusDesc.setText("冲正申请处理中，请耐心等待");
            tvStatusDetail.setVisibility(View.VISIBLE);
            tvApplyStatus.setVisibility(View.VISIBLE);
            tvApplyStatus.setBackgroundResource(R.drawable.border_1half_cecece_ffffff_radius_20);
            tvApplyStatus.setTextColor(Color.parseColor("#999999"));
            tvApplyStatus.setText("冲正处理中");

            tvCouponStatus.setVisibility(View.VISIBLE);
            tvCouponStatus.setText("待使用");
            tvCouponExpirationTime.setTextColor(Color.parseColor("#cecece"));
            tvCouponNumber.setTextColor(Color.parseColor("#cecece"));

            orderInfolBeans.add(new OrderInfolBean("理赔冻结时间：",DateUtil.getDateStrFromTimestamp(detailRespBean.getFreezeTime())) );
            orderInfolBeans.add(new OrderInfolBean("下单时间：",DateUtil.getDateStrFromTimestamp(detailRespBean.getOrderTime())) );


        }else if (detailRespBean.getUserStatus() == 1){

            tvStatus.setText("已消费");
            tvStatusDesc.setText("已使用");
            tvStatusDetail.setVisibility(View.GONE);
            tvApplyStatus.setVisibility(View.GONE);

            tvCouponStatus.setVisibility(View.GONE);
            tvCouponExpirationTime.setTextColor(Color.parseColor("#cecece"));
            tvCouponNumber.setTextColor(Color.parseColor("#cecece"));
            orderInfolBeans.add(new OrderInfolBean("理赔冻结时间：",DateUtil.getDateStrFromTimestamp(detailRespBean.getFreezeTime())) );
            orderInfolBeans.add(new OrderInfolBean("下单时间：",DateUtil.getDateStrFromTimestamp(detailRespBean.getOrderTime())) );
            // Consumed coupons reuse the invalid-time timestamp as the consumption time.
            orderInfolBeans.add(new OrderInfolBean("消费时间：",DateUtil.getDateStrFromTimestamp(detailRespBean.getInvalidTime())) );

        }

        // Runs for every status, null-safe or not, since the timestamp comes straight from the
        // bean.
        String dateStrFromTimestamp = DateUtil.getDateStrFromTimestamp(detailRespBean.getExpirationDate(), "yyyy/MM/dd  HH:mm");
        tvCouponExpirationTime.setText(dateStrFromTimestamp + "到期");

        tvCouponNumber.setText(detailRespBean.getGcCode());

        // Only the first image is loaded, with 6dp corners converted to pixels. With no images the
        // icon keeps its previous drawable.
        if ((detailRespBean.getImg() != null) && (detailRespBean.getImg().size() > 0)){
            RequestOptions options = new RequestOptions().transform(new RoundedCorners(DensityUtils.dp2px(6)));
            Glide.with(mContext).applyDefaultRequestOptions(options).load(detailRespBean.getImg().get(0)).into(ivCouponIcon);
        }

        // Prices are held in hundredths. For example, 1999 becomes "19.99" after float division by
        // 100.
        String priceText = String.format(Locale.getDefault(), "%.2f", (float) detailRespBean.getPrice() / 100);
        // Any formatted value has at least four characters ("0.00"), so the last three always
        // exist. For "19.99" the span covers indices 2 to 5, ".99", drawn at 10dp because the size
        // flag is in dip.
        if (priceText.length() > 3) {
            SpannableString spannableString = new SpannableString(priceText);
            spannableString.setSpan(new AbsoluteSizeSpan(10, true), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvCouponPrice.setText(spannableString);
        } else {
            tvCouponPrice.setText(priceText);
        }

        tvCouponName.setText(detailRespBean.getTitle());

        if (detailRespBean.getPurchaseNote() != null){
            PurchaseNoteBean purchaseNote = detailRespBean.getPurchaseNote();
            if (purchaseNote.getAvailableDate() != null){
                // Available-date strings are joined with no separator. A null list leaves the
                // previous text in place.
                String time = "";
                for (int i = 0; i < purchaseNote.getAvailableDate().size(); i++) {
                    time +=purchaseNote.getAvailableDate().get(i);
                }
                tvCouponAvailableDuration.setText(time);
            }
        }

        // The claim amount uses the same hundredths-to-two-decimals conversion as the price.
        tvClaimMoney.setText("" + handlePrice(detailRespBean.getPayPrice()));

        //订单信息
        orderInfolBeans.add(new OrderInfolBean("数量：", "" + detailRespBean.getShopNum()));
        // The total multiplies quantity by unit price before converting. For example, 2 × 1999 =
        // 3998 becomes "¥39.98".
        orderInfolBeans.add(new OrderInfolBean("总价：","¥" + handlePrice(detailRespBean.getShopNum() * detailRespBean.getPrice())));
        orderInfolBeans.add(new OrderInfolBean("理赔：", "" + "¥" + handlePrice(detailRespBean.getPayPrice())));

        // Replaces all order rows, so nothing from a previous updateUI call remains.
        orderInfoAdapter.setNewData(orderInfolBeans);
    }


    /**
     * Converts a hundredths amount to a two-decimal string in the device locale, so the decimal
     * mark follows that locale; 500 gives "5.00" in an English locale.
     */
    private String handlePrice(int price) {

        return String.format(Locale.getDefault(), "%.2f", (float) price / 100);

    }
}
