/*
 * Screen that shows the device's located address and lets the user pick a province, city and
 * district from a three-tab bottom popup. The popup is filled from a bundled JSON address tree.
 * Confirming a pick geocodes it through the AMap geocode HTTP endpoint, then stores the result
 * with its coordinates both in the app-wide address bean and in SharedPreferences under a per-user
 * key. Leaving the screen always returns a "location" extra: the picked text, or the located text
 * when the pick shows the placeholder. Location needs ACCESS_FINE_LOCATION, which is requested
 * through EasyPermissions with request code 100.
 */
package irc.cn.com.irchospital.home.address;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.bean.location.IrcAddressBean;
import irc.cn.com.irchospital.common.bean.location.IrcAddressItemBean;
import irc.cn.com.irchospital.common.bean.location.IrcRespLocationBean;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogNew;
import irc.cn.com.irchospital.common.utils.AppUtils;
import irc.cn.com.irchospital.common.utils.LocationUtil;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.shop.H5AddressBean;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pub.devrel.easypermissions.EasyPermissions;

public class ChooseAddressActivity extends BaseActivity2 implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Filled only by a successful location callback.
     */
    private TextView tvCurrentAddress;
    /**
     * Holds either the picked address or the placeholder "选择地区", and onBackPressed checks for that
     * placeholder.
     */
    private TextView tvChooseAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationUtil.isGpsOpen(ChooseAddressActivity.this);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_choose_address);
        initToolBar("所在地区");
        // Toolbar back goes through onBackPressed so the result intent is set here too.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.tv_refresh_location).setOnClickListener(this);
        findViewById(R.id.cl_choose_address).setOnClickListener(this);
        tvCurrentAddress = findViewById(R.id.tv_current_address);
        tvChooseAddress = findViewById(R.id.tv_choose_address);
    }

    @Override
    protected void initData() {
        super.initData();

        IrcAddressBean bean = AppApplication.getAppInstance().getAddressBean();
        // A stored selection is shown and locating is skipped; locating starts only when there is
        // no bean or no selection.
        if (bean != null && bean.getSelectedAddress() != null) {
            tvChooseAddress.setText(bean.getSelectedAddress().getProvince() + bean.getSelectedAddress().getCity() + bean.getSelectedAddress().getDistrict());
        }

        if (bean == null || bean.getSelectedAddress() == null) {
            getLocation();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The placeholder means nothing has been picked since the last refresh, so the located
        // text is returned instead.
        if ("选择地区".equals(tvChooseAddress.getText().toString())) {
            intent.putExtra("location", tvCurrentAddress.getText().toString());
        } else {
            intent.putExtra("location", tvChooseAddress.getText().toString());
        }
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private void getLocation() {

        // Without the permission, an explanation dialog is shown instead; a later grant comes back
        // through onPermissionsGranted, which calls this method again.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationUtil.getInstance().getLocation(ChooseAddressActivity.this, new LocationUtil.LocationCallback() {
                @Override
                public void locationSuccessful(IrcRespLocationBean bean) {
                    // A null address component leaves the current address text unchanged.
                    IrcRespLocationBean.RegeocodeBean.AddressComponentBean addressComponent = bean.getRegeocode().getAddressComponent();
                    if (addressComponent == null) {
                        return;
                    }
                    String city;
                    // A city value of the literal "[]" is replaced by the province for the four
                    // listed municipalities and by the district otherwise. For example, province
                    // 北京市 gives city 北京市, and the text becomes 北京市北京市 followed by the district.
                    if ("[]".equals(addressComponent.getCity())) {
                        if (addressComponent.getProvince().equals("北京市")
                                || addressComponent.getProvince().equals("上海市")
                                | addressComponent.getProvince().equals("天津市") | addressComponent.getProvince().equals("重庆市")) {
                            city = addressComponent.getProvince();
                        } else {
                            city = addressComponent.getDistrict();
                        }

                    } else {
                        city = addressComponent.getCity();
                    }
                    tvCurrentAddress.setText(addressComponent.getProvince() + city + addressComponent.getDistrict());
                }

                @Override
                public void locationSuccessfulH5(H5AddressBean bean) {

                }

                @Override
                public void locationFail(String msg) {
                    ToastUtil.showShort(getApplicationContext(), msg);
                }
            });
        } else {
            showPermissionDialog();
        }
    }

    /**
     * Looks up coordinates for the picked names. The parts are joined into the address parameter
     * with no separator or encoding. OkHttp runs the callbacks on a background thread, so all view
     * and toast work is posted to the UI thread.
     */
    private void geocode(String fProvince, String fCity, String fDistrict) {
        //高德地址转坐标
        String url = irc.cn.com.irchospital.common.utils.net.APIHelper.URL_AMAP + "/v3/geocode/geo?key=YOUR_AMAP_KEY&address=" + fProvince + fCity + fDistrict;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        ToastUtil.showShort(getApplicationContext(), "获取地址经纬度失败");
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read on the background thread before posting, and a null body throws
                // here instead of reaching the UI code.
                String bodyString = Objects.requireNonNull(response.body()).string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Gson gson = new Gson();
                        GDResponse gdResponse;
                        gdResponse = gson.fromJson(bodyString, new TypeToken<GDResponse>() {
                        }.getType());
                        // Only the first geocode result is used, and its location must be exactly
                        // two comma-separated parts. For example, "116.4,39.9" gives longitude
                        // "116.4" and latitude "39.9".
                        if (gdResponse.getGeocodes() != null && !gdResponse.getGeocodes().isEmpty() && gdResponse.getGeocodes().get(0) != null && gdResponse.getGeocodes().get(0).getLocation() != null) {
                            String[] split = gdResponse.getGeocodes().get(0).getLocation().split(",");
                            if (split != null && split.length == 2) {
                                // This sets the result from the already-updated choose text and
                                // finishes the activity; the rest of this runnable still runs and
                                // saves the pick.
                                onBackPressed();
                                // An existing bean keeps its other data and only its selected
                                // address is replaced; a missing one is created.
                                IrcAddressBean bean = AppApplication.getAppInstance().getAddressBean();
                                if (bean == null) {
                                    bean = new IrcAddressBean();
                                }
                                IrcAddressItemBean addressItemBean = new IrcAddressItemBean();
                                addressItemBean.setProvince(fProvince);
                                addressItemBean.setCity(fCity);
                                addressItemBean.setDistrict(fDistrict);
                                addressItemBean.setLongitude(split[0]);
                                addressItemBean.setLatitude(split[1]);
                                bean.setSelectedAddress(addressItemBean);
                                String s = new Gson().toJson(bean);
                                // The saved key is the user id followed by "_irc_sp_address", and
                                // the same bean is then set on the application instance.
                                SPUtil.putString(getApplicationContext(), getUid() + "_irc_sp_address", s);
                                AppApplication.getAppInstance().setAddressBean(bean);
                            } else {
                                ToastUtil.showShort(getApplicationContext(), "获取地址经纬度失败");
                            }
                        } else {
                            ToastUtil.showShort(getApplicationContext(), "获取地址经纬度失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        initWhiteImmersionBar();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_refresh_location) { //请求定位
            // Nothing happens unless the GPS check returns true.
            if (LocationUtil.isGpsOpen(ChooseAddressActivity.this)) {
                getLocation();
                // Only the in-memory selection is cleared. Resetting the text to the placeholder
                // makes onBackPressed return the located address.
                if (AppApplication.getAppInstance().getAddressBean() != null) {
                    AppApplication.getAppInstance().getAddressBean().setSelectedAddress(null);
                }
                tvChooseAddress.setText("选择地区");
            }
        } else if (v.getId() == R.id.cl_choose_address) { //选择地址
            showPopupWindow();
        }
    }

    /**
     * Dims the whole activity window: 0.5 while the popup is open, and 1 again on dismiss.
     */
    private void bgAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Builds a fresh popup on every call. It keeps one RecyclerView and swaps among three
     * AddressAdapters for the province, city and district levels, with radio tabs rb_1 to rb_3
     * naming each level. The OK button stays disabled until a district is tapped, and that tap
     * stores the final names as the button's tag.
     */
    private void showPopupWindow() {
        bgAlpha(0.5f);
        // Parsed into a tree of ChildrenBean, where each entry has a label and a list of child
        // entries for the next level.
        String json = GetJsonDataUtil.getJson(this, "address_h5.json");
        List<ChildrenBean> addressList = new Gson().fromJson(json, new TypeToken<List<ChildrenBean>>() {
        }.getType());
        View contentView = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_choose_address, null);
        PopupWindow popupWindow = new PopupWindow(contentView);
        popupWindow.setWindowLayoutMode(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f);
            }
        });
        popupWindow.showAtLocation(tvChooseAddress, Gravity.BOTTOM, 0, 0);

        RadioGroup rgChooseAddress = contentView.findViewById(R.id.rg_choose_address);
        // This check runs before the checked-change listener is attached below, so it does not
        // swap adapters.
        rgChooseAddress.check(R.id.rb_1);
        RadioButton rb1 = contentView.findViewById(R.id.rb_1);
        RadioButton rb2 = contentView.findViewById(R.id.rb_2);
        RadioButton rb3 = contentView.findViewById(R.id.rb_3);
        TextView tvOk = contentView.findViewById(R.id.tv_ok);
        tvOk.setEnabled(false);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK is enabled only after a district tap, and that tap sets this tag first, so
                // the cast finds a three-element array.
                String[] address = (String[]) tvOk.getTag();
                tvChooseAddress.setText(address[0] + address[1] + address[2]);
                popupWindow.dismiss();
                //高德地址转坐标，成功后返回
                geocode(address[0], address[1], address[2]);
            }
        });

        RecyclerView rvAddress = contentView.findViewById(R.id.rv_address);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        AddressAdapter provinceAdapter = new AddressAdapter(R.layout.item_choose_address);
        AddressAdapter cityAdapter = new AddressAdapter(R.layout.item_choose_address);
        AddressAdapter areaAdapter = new AddressAdapter(R.layout.item_choose_address);

        // Picking a province shows its cities and resets everything below it: the city tab shows
        // the placeholder, the district tab is hidden, both lower selections go to -1 and OK is
        // disabled.
        provinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                rvAddress.setAdapter(cityAdapter);
                provinceAdapter.setSelectedIndex(position);
                cityAdapter.setNewData(provinceAdapter.getData().get(position).getChildren());

                String label = provinceAdapter.getData().get(position).getLabel();
                // Tab labels longer than three characters are cut to three plus "...". For
                // example, "内蒙古自治区" becomes "内蒙古...".
                if (label != null && label.length() > 3) {
                    rb1.setText(label.substring(0, 3) + "...");
                } else {
                    rb1.setText(label);
                }
                rb1.setTextColor(Color.parseColor("#222222"));
                rb2.setVisibility(View.VISIBLE);
                rb2.setText("请选择");
                rb2.setTextColor(Color.parseColor("#CECECE"));
                rb3.setText("请选择");
                rb3.setTextColor(Color.parseColor("#CECECE"));
                rb3.setVisibility(View.GONE);
                // Checking a tab also fires the listener attached at the end of showPopupWindow,
                // which sets the same adapter again.
                rgChooseAddress.check(R.id.rb_2);
                cityAdapter.setSelectedIndex(-1);
                areaAdapter.setSelectedIndex(-1);
                tvOk.setEnabled(false);
                tvOk.setTextColor(Color.parseColor("#CECECE"));
            }
        });

        // Picking a city loads its districts and reveals the district tab.
        cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                cityAdapter.setSelectedIndex(position);
                rvAddress.setAdapter(areaAdapter);
                areaAdapter.setNewData(cityAdapter.getData().get(position).getChildren());

                String label = cityAdapter.getData().get(position).getLabel();
                if (label != null && label.length() > 3) {
                    rb2.setText(label.substring(0, 3) + "...");
                } else {
                    rb2.setText(label);
                }
                rb2.setTextColor(Color.parseColor("#222222"));
                rb3.setVisibility(View.VISIBLE);
                rgChooseAddress.check(R.id.rb_3);
            }
        });

        areaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                areaAdapter.setSelectedIndex(position);
                String label = areaAdapter.getData().get(position).getLabel();
                if (label != null && label.length() > 3) {
                    rb3.setText(label.substring(0, 3) + "...");
                } else {
                    rb3.setText(label);
                }
                rb3.setTextColor(Color.parseColor("#222222"));
                tvOk.setEnabled(true);
                tvOk.setTextColor(Color.parseColor("#15A5FE"));
                // Each level's name is read through its adapter's selected index. This tap is
                // reachable only after a province and a city have been tapped, so those indices
                // are set.
                String fProvince = provinceAdapter.getData().get(provinceAdapter.getSelectedIndex()).getLabel();
                String fCity = cityAdapter.getData().get(cityAdapter.getSelectedIndex()).getLabel();
                String fDistrict = areaAdapter.getData().get(areaAdapter.getSelectedIndex()).getLabel();
                // "市辖区" is replaced by the province name, as in 北京市, 市辖区, 东城区 becoming city 北京市.
                // "省直辖县级行政区划" is replaced by the district name. Geocoding waits until OK is
                // pressed.
                if ("市辖区".equals(fCity)) {
                    fCity = fProvince;
                } else if ("省直辖县级行政区划".equals(fCity)) {
                    fCity = fDistrict;
                }
                //确定后再转坐标
                tvOk.setTag(new String[]{fProvince, fCity, fDistrict});
            }
        });

        // The province adapter is attached before its data is set, so the first list shown is the
        // province list.
        rvAddress.setAdapter(provinceAdapter);
        provinceAdapter.setNewData(addressList);

        // Switching tabs only changes which list is shown; each adapter keeps its data and
        // selection.
        rgChooseAddress.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_1) {
                    rvAddress.setAdapter(provinceAdapter);
                } else if (checkedId == R.id.rb_2) {
                    rvAddress.setAdapter(cityAdapter);
                } else if (checkedId == R.id.rb_3) {
                    rvAddress.setAdapter(areaAdapter);
                }
            }
        });
    }

    private void showPermissionDialog() {
        IrcBaseDialogNew dialog = new IrcBaseDialogNew(this);
        dialog.setTitle("定位权限");
        dialog.setContent("门店推荐需要定位权限");
        dialog.setLeftButtonListener("取消", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {

            }
        });
        dialog.setRightButtonListener("去开启", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                // The result comes back through onRequestPermissionsResult, which hands it to
                // EasyPermissions. That leads to onPermissionsGranted or onPermissionsDenied with
                // request code 100.
                EasyPermissions.requestPermissions(ChooseAddressActivity.this,
                        "门店推荐需要定位权限", 100, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });
        dialog.show();
    }

    /**
     * Shown only for a permanent denial, where requesting again cannot prompt, so the button opens
     * the app's settings page.
     */
    private void showPermissionsDeniedDialog() {
        IrcBaseDialogNew dialog = new IrcBaseDialogNew(this);
        dialog.setTitle("定位权限未开启");
        dialog.setContent("门店推荐需要定位权限，请到权限管理，开启定位权限!");
        dialog.setLeftButtonListener("取消", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {

            }
        });
        dialog.setRightButtonListener("去开启", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                AppUtils.getAppDetailSettingIntent(ChooseAddressActivity.this);
            }
        });
        dialog.show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only request code 100, the code used by the permission dialog, restarts locating.
        if (requestCode == 100) {
            getLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here is what makes EasyPermissions call onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial that is not permanent shows nothing, so the user can refresh to be asked again.
        if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showPermissionsDeniedDialog();
        }
    }
}
