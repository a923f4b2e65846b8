/*
 * Shows one offline shop's details, chosen by the shopId extra of the launching Intent, together
 * with its discount packages and a list of nearby shops. initView binds the views and builds both
 * lists before initData fires two independent server requests, which read the shopId and adapters
 * set there. The detail response is parsed with Gson, kept in detailBean for the phone button, and
 * pushed into the views and package list by updateUI; the nearby response fills the store list.
 * Tapping a package opens its detail screen, while tapping a nearby shop opens this same screen
 * again for that shop.
 */
package irc.cn.com.irchospital.home.header.localservice.store.detail;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;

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
import irc.cn.com.irchospital.common.utils.DateUtil;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.utils.StringUtils;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.home.header.localservice.offlinepackage.OffLinePackageAdapter;
import irc.cn.com.irchospital.home.header.localservice.offlinepackage.detail.OfflinePackageDetailActivity;
import irc.cn.com.irchospital.home.header.localservice.store.OffLineStoreAdapter;
import irc.cn.com.irchospital.home.header.localservice.store.OfflineStoreRespBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class OfflineStoreDetailActivity extends BaseActivity2 implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private Banner bannerTop;
    private ImageView ivStore;
    private TextView tvStoreName;
    private TextView tvStoreAddresss;
    private TagContainerLayout tgTag;
    private TextView tvDetailAddress;
    private TextView tvDuration;
    private TextView tvDistance;
    /**
     * Read once in initView and sent with both server requests; null if the launching Intent
     * carries no shopId extra.
     */
    private String shopId;
    /**
     * Stays null until the detail request succeeds, so the phone button does nothing before then.
     */
    private OfflineStoreDetailBean detailBean;
    private OffLineStoreAdapter storeAdapter;
    private OffLinePackageAdapter packageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_offline_store_detail);
    }

    @Override
    protected void initView() {
        super.initView();
        shopId = getIntent().getStringExtra("shopId");
        bannerTop = findViewById(R.id.banner_top);
        // The banner draws its pages through MyImageLoader; updateUI later hands it the cover list
        // from the detail response.
        bannerTop.setImageLoader(new MyImageLoader());
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_phone).setOnClickListener(this);
        ivStore = findViewById(R.id.iv_store);
        tvStoreName = findViewById(R.id.tv_store_name);
        tvStoreAddresss = findViewById(R.id.tv_store_address);
        tgTag = findViewById(R.id.tl_tag);
        tvDetailAddress = findViewById(R.id.tv_detail_address);
        tvDistance = findViewById(R.id.tv_store_distance);
        tvDuration = findViewById(R.id.tv_duration);
        // Both lists must exist before initData runs, because the request callbacks and updateUI
        // write into their adapters.
        initCouponRv();
        initStoreRv();
    }

    /**
     * 优惠套餐列表
     */
    private void initCouponRv() {
        RecyclerView rv = findViewById(R.id.rv_coupon);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every package row, the first one included, gets a 4dp gap above it.
                outRect.top = DensityUtils.dp2px(4f);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        packageAdapter = new OffLinePackageAdapter(R.layout.item_offline_package);
        packageAdapter.setOnItemClickListener(this);
        rv.setAdapter(packageAdapter);
    }

    /**
     * 周边门店列表
     */
    private void initStoreRv() {
        RecyclerView rv = findViewById(R.id.rv_nearly_store);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dp2px(4f);
                // Only the last nearby shop gets 20dp of bottom space, e.g. with 10 shops position
                // 9 gets it and positions 0 to 8 get none. storeAdapter is already assigned when
                // this runs, since it is set below before the list is laid out.
                if(parent.getChildAdapterPosition(view) == storeAdapter.getData().size()-1){
                    outRect.bottom = DensityUtils.dp2px(20f);
                }else{
                    outRect.bottom = DensityUtils.dp2px(0f);
                }
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        storeAdapter = new OffLineStoreAdapter(R.layout.item_offline_store);
        storeAdapter.setOnItemClickListener(this);
        rv.setAdapter(storeAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        getDetailFromServer();
        getNearbyStoreFromServer();
    }

    @Override
    protected void initImmersionBar() {
        // Lets the layout run under a transparent status bar with dark icons, so the top banner
        // reaches the screen edge, while the navigation bar stays white.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .init();
    }

    /**
     * Fills the header views from a detail response. A null bean leaves everything untouched, and
     * each field checked for null is skipped so that view keeps what the layout gave it.
     */
    private void updateUI(OfflineStoreDetailBean bean) {
        if (bean == null) {
            return;
        }
        //top图片
        if (bean.getShopCover() != null) {
            bannerTop.update(bean.getShopCover());
        }
        //门店头像
        if (bean.getShopIcon() != null) {
            // Rounds the shop icon's corners by 6dp before it is drawn into ivStore.
            RequestOptions options = new RequestOptions().transform(new RoundedCorners(DensityUtils.dp2px(6f)));
            Glide.with(this)
                    .applyDefaultRequestOptions(options)
                    .load(bean.getShopIcon())
                    .into(ivStore);
        }
        //门店名称
        tvStoreName.setText(bean.getShopName());
        //门店所在城市
        tvStoreAddresss.setText(bean.getCity());
        //门店标签
        if (bean.getTag() != null) {
            tgTag.setTags(bean.getTag());
        }
        //门店详细地址
        tvDetailAddress.setText(bean.getAddress());
        //距离
        if (bean.getDistance() != null && StringUtils.isNumeric(bean.getDistance())) {
            float distance = Float.parseFloat(bean.getDistance());
            String text = "";
            if (distance > 1) {
                text = "距您" + String.format("%.1f", distance) + "km";
            } else {
                text = "距您" + (int) (distance * 1000) + "m";
            }
            tvDistance.setText(text);
        }
        //营业时间
        if (bean.getBusinessHours() != null) {
            try {
                // Business hours arrive as JSON array text. Only an array of exactly two entries,
                // opening then closing time, is shown: each is formatted as HH:mm by DateUtil and
                // they are joined with "~". Any other length leaves the view unchanged, and
                // malformed JSON is only logged.
                JSONArray array = new JSONArray(bean.getBusinessHours());
                if (array.length() == 2) {
                    String start = DateUtil.getDateStrFromTimestamp(Integer.parseInt(array.get(0).toString()), "HH:mm");
                    String end = DateUtil.getDateStrFromTimestamp(Integer.parseInt(array.get(1).toString()), "HH:mm");
                    String duration = start + "~" + end;
                    tvDuration.setText(duration);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //优惠套餐
        packageAdapter.setNewData(bean.getGcDescriptionList());
    }

    /**
     * 查询门店详情
     */
    private void getDetailFromServer() {
        // Latitude and longitude are added only when the app-wide stored address holds them, so
        // without a location the request carries just shopId.
        HashMap<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        IrcAddressBean addressBean = AppApplication.getAppInstance().getAddressBean();
        if (addressBean != null && addressBean.getAddress() != null) {
            IrcAddressItemBean item = addressBean.getAddress();
            if (item.getLatitude() != null) {
                map.put("lat", item.getLatitude());
            }
            if (item.getLongitude() != null) {
                map.put("lng", item.getLongitude());
            }
        }
        // Runs asynchronously; the callback stores the bean before calling updateUI, so the phone
        // button reads the same data the screen shows.
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SERVER_SHOP + "/shopCenter/gc/queryGcShopInfo", map, new BaseRespCallback() {
            @Override
            public void onSuccess(String data) {
                BaseResp<OfflineStoreDetailBean> resp = new Gson().fromJson(data, new TypeToken<BaseResp<OfflineStoreDetailBean>>() {
                }.getType());
                detailBean = resp.getData();
                updateUI(resp.getData());
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * 查询附近门店
     */
    private void getNearbyStoreFromServer() {
        // Asks for page 1 with rows set to 10 and type "distance" for this shopId. Latitude,
        // longitude, city and province are each sent only when the stored address has that value.
        HashMap<String, String> map = new HashMap<>();
        map.put("rows", "10");
        map.put("page", "1");
        map.put("shopId", shopId);
        map.put("type", "distance");
        IrcAddressBean addressBean = AppApplication.getAppInstance().getAddressBean();
        if (addressBean != null && addressBean.getAddress() != null) {
            IrcAddressItemBean item = addressBean.getAddress();
            if (item.getLatitude() != null) {
                map.put("lat", item.getLatitude());
            }
            if (item.getLongitude() != null) {
                map.put("lng", item.getLongitude());
            }
            if (item.getCity() != null) {
                map.put("city", item.getCity());
            }
            if (item.getProvince() != null) {
                map.put("province", item.getProvince());
            }
        }
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_SERVER_SHOP + "/shopCenter/gc/queryLocalShopList", map, new BaseRespCallback() {
            @Override
            public void onSuccess(String data) {
                BaseResp<OfflineStoreRespBean> resp = new Gson().fromJson(data, new TypeToken<BaseResp<OfflineStoreRespBean>>() {
                }.getType());
                // A response without data leaves the nearby list as it was.
                if (resp.getData() != null) {
                    storeAdapter.setNewData(resp.getData().getShopList());
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The phone button needs both the loaded detail and a contact value; otherwise the tap is
        // ignored.
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_phone) {
            if(detailBean != null){
                if(detailBean.getShopContact() != null){
                    makePhoneCall(detailBean.getShopContact());
                }
            }

        }
    }

    /**
     * 拨打电话
     */
    public void makePhoneCall(String target) {
        Intent dialIntent = new Intent();
        dialIntent.setAction(Intent.ACTION_DIAL);// 使用拨号器的方式，不需要申请权限
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        dialIntent.setData(Uri.parse("tel:" + target));
        startActivity(dialIntent);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //优惠套餐
        if (adapter == packageAdapter) {
            Intent intent = new Intent(this, OfflinePackageDetailActivity.class);
            // The shop id is prefixed with an empty string so it is passed as a String extra,
            // which is how initView reads shopId.
            intent.putExtra("shopId", "" + packageAdapter.getData().get(position).getShopId());
            intent.putExtra("couponId",packageAdapter.getData().get(position).getCouponId());
            startActivity(intent);
        } else if (adapter == storeAdapter) {//周边门店
            // A nearby shop opens a new instance of this activity on top of the current one, so
            // going back returns to the previous shop.
            Intent intent = new Intent(this, OfflineStoreDetailActivity.class);
            intent.putExtra("shopId", "" + storeAdapter.getData().get(position).getShopId());
            startActivity(intent);
        }
    }
}
