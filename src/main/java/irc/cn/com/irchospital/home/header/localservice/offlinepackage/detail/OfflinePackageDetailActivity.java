/*
 * Shows one offline package (a coupon sold by a store), identified by the shopId and couponId
 * intent extras. It sends two independent GET requests. The first returns the package detail,
 * which fills the banner, the shop icon, the price, the title, the purchase notes, the first two
 * available stores and the detail images. The second returns up to ten nearby stores. Both
 * requests add the user's stored coordinates when the app has them. The raw detail JSON is kept
 * and forwarded unchanged to the order page when the user buys. The two store lists share this
 * activity's item-click handlers, which tell them apart by adapter identity.
 */
package irc.cn.com.irchospital.home.header.localservice.offlinepackage.detail;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.youth.banner.Banner;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.bean.location.IrcAddressBean;
import irc.cn.com.irchospital.common.bean.location.IrcAddressItemBean;
import irc.cn.com.irchospital.common.imageLoader.MyImageLoader;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.MapUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.home.detail.HomeDetailActivity;
import irc.cn.com.irchospital.home.header.localservice.offlinepackage.bottomdialog.AvailableStoreBottomDialog;
import irc.cn.com.irchospital.home.header.localservice.offlinepackage.detail.store.AvailableStoreAdapter;
import irc.cn.com.irchospital.home.header.localservice.store.OffLineStoreAdapter;
import irc.cn.com.irchospital.home.header.localservice.store.OfflineStoreRespBean;
import irc.cn.com.irchospital.home.header.localservice.store.ShopListBean;
import irc.cn.com.irchospital.home.header.localservice.store.detail.BuyDetailAdapter;
import irc.cn.com.irchospital.home.header.localservice.store.detail.OfflineStoreDetailActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OfflinePackageDetailActivity extends BaseActivity2 implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    private TextView tvPrice;
    private TextView tvCouponName, tvCouponDesc;
    private Banner bannerTop;
    private ImageView ivStore;
    private TextView tvStoreName;
    private AvailableStoreAdapter availableStoreAdapter;
    private OffLineStoreAdapter storeAdapter;
    private BuyDetailAdapter buyDetailAdapter;
    private ImageView ivPromptArrow;
    private TextView tvAvailableDays, tvUseRules, tvPromptMore;
    /**
     * Stays null until the detail request succeeds. The more-stores and buy clicks do nothing
     * while it is null.
     */
    private OfflinePackageDetailBean detailBean;
    /**
     * Raw JSON text of the detail response, passed on as the "buyDetail" extra without being
     * re-serialized.
     */
    private String shopDetailResp = null;

    private String shopId;
    private String couponId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_offline_package_detail);
    }

    @Override
    protected void initView() {
        super.initView();
        // Either extra may be absent. A null value is then put into the request parameters as is.
        shopId = getIntent().getStringExtra("shopId");
        couponId = getIntent().getStringExtra("couponId");
        bannerTop = findViewById(R.id.banner_top);
        bannerTop.setImageLoader(new MyImageLoader());
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.cl_section_2).setOnClickListener(this);
        ivStore = findViewById(R.id.iv_store);
        tvStoreName = findViewById(R.id.tv_store_name);

        tvPrice = findViewById(R.id.tv_price);
        tvCouponName = findViewById(R.id.tv_coupon_name);
        tvCouponDesc = findViewById(R.id.tv_coupon_desc);
        initAvailableStoreRv();
        initStoreRv();
        initBuyDetailRv();
        findViewById(R.id.ll_more).setOnClickListener(this);
        findViewById(R.id.tv_more_store).setOnClickListener(this);
        tvAvailableDays = findViewById(R.id.tv_prompt_validity_content);
        tvUseRules = findViewById(R.id.tv_prompt_rules_content);
        tvPromptMore = findViewById(R.id.tv_prompt_more);
        ivPromptArrow = findViewById(R.id.iv_prompt_arrow);

        findViewById(R.id.btn_buy).setOnClickListener(this);
    }

    private void initAvailableStoreRv() {
        RecyclerView rv = findViewById(R.id.rv_available_store);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dp2px(4);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        availableStoreAdapter = new AvailableStoreAdapter(R.layout.item_available_store);
        availableStoreAdapter.setOnItemChildClickListener(this);
        availableStoreAdapter.setOnItemClickListener(this);
        rv.setAdapter(availableStoreAdapter);
    }

    private void initStoreRv() {
        RecyclerView rv = findViewById(R.id.rv_nearly_store);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dp2px(4);
                // Adds a 20dp bottom gap only to the last nearby store, so the list does not end
                // flush against the content below it. storeAdapter is assigned after this
                // decoration is created, but the decoration runs only during layout, by which time
                // the field is set.
                if (parent.getChildAdapterPosition(view) == (storeAdapter.getData().size() - 1)) {
                    outRect.bottom = DensityUtils.dp2px(20);
                } else {
                    outRect.bottom = DensityUtils.dp2px(0);
                }
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        storeAdapter = new OffLineStoreAdapter(R.layout.item_offline_store);
        storeAdapter.setOnItemClickListener(this);
        rv.setAdapter(storeAdapter);
    }

    private void initBuyDetailRv() {
        RecyclerView rv = findViewById(R.id.rv_buy_detail);
        rv.setLayoutManager(new LinearLayoutManager(this));
        buyDetailAdapter = new BuyDetailAdapter(R.layout.item_buy_detail_img);
        rv.setAdapter(buyDetailAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The two requests run independently, and either may finish first. Each one updates only
        // its own views.
        getDetailFromServer();
        getNearbyStoreFromServer();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .keyboardEnable(true)  //解决软键盘与底部输入框冲突问题
                .statusBarColor(R.color.transparent)  //状态栏颜色，不写默认透明色
                .statusBarDarkFont(true) //状态栏字体是深色，不写默认为亮色
                .navigationBarColor(R.color.white)   //导航栏颜色，不写默认为黑色
                .init();
    }


    /**
     * A null detail leaves every view in its layout state.
     */
    private void updateUI(OfflinePackageDetailBean detailBean) {
        if (detailBean == null) {
            return;
        }
        if (detailBean.getImg() != null) {
            bannerTop.update(detailBean.getImg());
        }

        if (detailBean.getShopIcon() != null) {
            RequestOptions options = new RequestOptions().transform(new RoundedCorners(DensityUtils.dp2px(6)));
            Glide.with(this).applyDefaultRequestOptions(options).load(detailBean.getShopIcon()).into(ivStore);
        }
        // The price arrives as an int and is formatted by handleCurrentPrice, which divides it by
        // 100.
        tvPrice.setText(handleCurrentPrice(detailBean.getCurrentPrice()));

        tvCouponName.setText(detailBean.getTitle());
        tvCouponDesc.setText(detailBean.getIntroduce());
        tvStoreName.setText(detailBean.getStoreName());
        if (detailBean.getPurchaseNote() != null) {
            // expirationTime is shown as a number of days. For example, 30 displays as "购买后30天有效".
            tvAvailableDays.setText("购买后" + detailBean.getPurchaseNote().getExpirationTime() + "天有效");
            tvUseRules.setText(detailBean.getPurchaseNote().getRule());
        }
        // At most two stores are shown inline. The full list is opened through tv_more_store.
        // subList returns a view of the same list, not a copy.
        if (detailBean.getContainShop() != null && detailBean.getContainShop().size() > 2) {
            availableStoreAdapter.setNewData(detailBean.getContainShop().subList(0, 2));
        } else {
            availableStoreAdapter.setNewData(detailBean.getContainShop());
        }
        buyDetailAdapter.setNewData(detailBean.getCouponDetail());
    }

    /**
     * 根据店铺ID，商品ID获取详情
     */
    private void getDetailFromServer() {
        // Only the ids go in unconditionally. lat and lng are added only when the app holds an
        // address that has them.
        HashMap<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("couponId", couponId);

        IrcAddressBean ircAddressBean = AppApplication.getAppInstance().getAddressBean();
        if (ircAddressBean != null) {
            if (ircAddressBean.getAddress() != null) {
                IrcAddressItemBean data = ircAddressBean.getAddress();
                if (data.getLatitude() != null) {
                    params.put("lat", data.getLatitude());
                }

                if (data.getLongitude() != null) {
                    params.put("lng", data.getLongitude());
                }
            }
        }

        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SERVER_SHOP + "/shopCenter/gc/queryAppGcDetailById", params, new BaseRespCallback() {
            @Override
            public void onSuccess(String respMsg) {
                // The raw text is saved before parsing so that the buy button can forward exactly
                // what the server sent.
                shopDetailResp = respMsg;
                Gson gson = new Gson();
                BaseResp<OfflinePackageDetailBean> resp = gson.fromJson(respMsg,
                        new TypeToken<BaseResp<OfflinePackageDetailBean>>() {
                        }.getType());
                detailBean = resp.getData();
                // updateUI is called with the parsed data, which may be null, in which case
                // nothing on screen changes.
                updateUI(resp.getData());
            }

            @Override
            public void onError(String respMsg) {
                // The error text from the callback is shown to the user as a short toast.
                ToastUtil.showShort(getApplicationContext(), respMsg);
            }
        });
    }


    private void getNearbyStoreFromServer() {

        HashMap<String, String> params = new HashMap<>();
        // Asks for page 1 with 10 rows and type "distance". The request also sends shopId, plus
        // city and province when the stored address has them.
        params.put("rows", "10");
        params.put("page", "1");
        params.put("shopId", shopId);
        params.put("type", "distance");
        IrcAddressBean ircAddressBean = AppApplication.getAppInstance().getAddressBean();
        if (ircAddressBean != null) {
            if (ircAddressBean.getAddress() != null) {
                IrcAddressItemBean data = ircAddressBean.getAddress();
                if (data.getLatitude() != null) {
                    params.put("lat", data.getLatitude());
                }

                if (data.getLongitude() != null) {
                    params.put("lng", data.getLongitude());
                }

                if (data.getCity() != null) {
                    params.put("city", data.getCity());
                }

                if (data.getProvince() != null) {
                    params.put("province", data.getProvince());
                }
            }
        }

        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SERVER_SHOP + "/shopCenter/gc/queryLocalShopList", params, new BaseRespCallback() {
            @Override
            public void onSuccess(String respMsg) {
                Gson gson = new Gson();
                BaseResp<OfflineStoreRespBean> resp = gson.fromJson(respMsg,
                        new TypeToken<BaseResp<OfflineStoreRespBean>>() {
                        }.getType());
                // When the data is null, the nearby list keeps whatever it already shows.
                if (resp.getData() != null) {
                    storeAdapter.setNewData(resp.getData().getShopList());
                }
            }

            @Override
            public void onError(String respMsg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_phone) {

        } else if (v.getId() == R.id.cl_section_2) {
            Intent intent = new Intent(this, OfflineStoreDetailActivity.class);
            intent.putExtra("shopId", shopId);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_more) {
            // The label text itself holds the expanded or collapsed state. Tapping when it reads
            // "查看更多" expands the rules, and any other text collapses them to two lines. Changing
            // either string here means changing both comparisons together. A limit of 1000 lines
            // lets the rules show in full.
            if ("查看更多".equals(tvPromptMore.getText().toString())) {
                tvUseRules.setMaxLines(1000);
                tvPromptMore.setText("收起");
                ivPromptArrow.setImageResource(R.drawable.ic_up_arrow);
            } else {
                tvUseRules.setMaxLines(2);
                tvPromptMore.setText("查看更多");
                ivPromptArrow.setImageResource(R.drawable.ic_down_arrow);
            }
        } else if (v.getId() == R.id.tv_more_store) {
            if (detailBean != null && detailBean.getContainShop() != null) {
                // Passes the full store list, not the two-item sublist shown inline. The empty tag
                // means the fragment is added with no lookup name.
                AvailableStoreBottomDialog.newInstance(detailBean.getContainShop()).show(getSupportFragmentManager(), "");
            }
        } else if (v.getId() == R.id.btn_buy) {
            // The confirm-order page receives the raw detail JSON through the "buyDetail" extra.
            // The button does nothing until the detail has loaded.
            if (detailBean != null) {
                Intent intent = new Intent(this, HomeDetailActivity.class);
                intent.putExtra("title", "详情");
                intent.putExtra("url", APIHelper.H5_HOME_SERVER + "/confirmOrder2");
                intent.putExtra("buyDetail", shopDetailResp);
                startActivity(intent);
            }
        }
    }


    /**
     * Opens the dialer with the number already entered. No call is placed.
     */
    public void makePhoneCall(String phone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }


    /**
     * Formats a price given in hundredths as ¥, integer part and decimal part, each in its own
     * size. For example, 12345 formats as "123.45", which splits into "123" and ".45" and gives
     * "¥123.45". The ¥ is 11sp bold, "123" is 18sp bold and ".45" is 10sp. The split takes the
     * last three characters, so it also works when the default locale uses a comma as the decimal
     * separator.
     */
    private SpannableString handleCurrentPrice(int currentPrice) {

        String price = String.format(Locale.getDefault(), "%.2f", (float) currentPrice / 100);
        int length = price.length();
        String integerPart = price.substring(0, length - 3);
        String decimalPart = price.substring(length - 3);
        SpannableString spannableString = new SpannableString("¥" + integerPart + decimalPart);
        AbsoluteSizeSpan absoluteSizeYuan = new AbsoluteSizeSpan(18, true);
        AbsoluteSizeSpan abSpanRm = new AbsoluteSizeSpan(11, true);
        AbsoluteSizeSpan abSpan = new AbsoluteSizeSpan(10, true);
        // Span offsets are shifted by one because the ¥ sign occupies index 0.
        spannableString.setSpan(abSpanRm, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(absoluteSizeYuan, 1, 1 + integerPart.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(abSpan, 1 + integerPart.length(), 1 + integerPart.length() + decimalPart.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1, 1 + integerPart.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Only availableStoreAdapter registers this child listener, so reading its data for the
     * position is consistent.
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
                MapUtils.turnToGDMap(this, shopListBean.getLongitude(),shopListBean.getLatitude());
            }
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter identity decides which list the position belongs to, and both branches open
        // the store detail with that row's shop id as a String.
        if(availableStoreAdapter == adapter){
            Intent intent = new Intent(this, OfflineStoreDetailActivity.class);
            intent.putExtra("shopId", (availableStoreAdapter.getData().get(position).getShopId()+""));
            startActivity(intent);
        }else if(storeAdapter == adapter){
            Intent intent = new Intent(this, OfflineStoreDetailActivity.class);
            intent.putExtra("shopId", (storeAdapter.getData().get(position).getShopId()+""));
            startActivity(intent);
        }
    }
}
