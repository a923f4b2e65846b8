/*
 * Turns the device position into province, city and district. It takes the newest cached fix from
 * three providers, or else asks for one fresh update. It then sends the coordinates over OkHttp to
 * the reverse geocoding endpoint and parses the JSON reply on a worker thread. Results and
 * failures after the request are posted to the main thread through a shared Handler. A success
 * first stores the address as the app-wide located address, then calls both success methods. A
 * singleton created on first use owns the HTTP client and the Handler.
 */
package irc.cn.com.irchospital.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Locale;

import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.bean.location.IrcAddressItemBean;
import irc.cn.com.irchospital.common.bean.location.IrcRespLocationBean;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogNew;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.shop.H5AddressBean;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 定位：系统定位得到经纬度，再经逆地理编码（高德regeo格式）得到省市区，
 * 结果存为AppApplication地址中的定位地址，并在主线程回调
 */
public class LocationUtil {

    /**
     * Created on the first getInstance call. That method is synchronized on the class, so only one
     * instance is ever made.
     */
    private static LocationUtil instance;

    /**
     * One client is reused for every geocoding request, so all requests share its connection pool
     * and threads.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whatever thread the HTTP
     * reply arrives on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each request ends in either locationFail, or locationSuccessful followed by
     * locationSuccessfulH5. The early failures in getLocation call locationFail directly on the
     * caller's thread.
     */
    public interface LocationCallback {
        void locationSuccessful(IrcRespLocationBean bean);

        void locationSuccessfulH5(H5AddressBean bean);

        void locationFail(String msg);
    }

    public static synchronized LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    /**
     * 定位服务是否开启；未开启时提示去系统设置开启
     */
    public static boolean isGpsOpen(final Activity activity) {
        // Location counts as on if either the GPS or the network provider is enabled. The passive
        // provider alone does not count.
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean open = lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        if (!open) {
            // The prompt is shown, but the method returns false at once without waiting. Cancel
            // does nothing, and the other button opens the system location settings.
            IrcBaseDialogNew dialog = new IrcBaseDialogNew(activity);
            dialog.setTitle("定位服务未开启");
            dialog.setContent("请在系统设置中开启定位服务，以便为您推荐附近的门店");
            dialog.setLeftButtonListener("取消", new IrcBaseDialogNew.OnDialogClickListener() {
                @Override
                public void onClick() {
                }
            });
            dialog.setRightButtonListener("去设置", new IrcBaseDialogNew.OnDialogClickListener() {
                @Override
                public void onClick() {
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            dialog.show();
        }
        return open;
    }

    /**
     * 获取当前位置（调用前须已获得定位权限）
     */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public void getLocation(Context context, final LocationCallback callback) {
        LocationManager lm = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            callback.locationFail("定位失败");
            return;
        }
        Location last = null;
        // Keeps the newest cached fix by time across the three providers, and skips providers that
        // return null. For example, a GPS fix at time 1000 wins over a network fix at 900.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (last == null || l.getTime() > last.getTime())) {
                last = l;
            }
        }
        // A cached fix is used whatever its age, and no fresh update is requested.
        if (last != null) {
            regeo(last, callback);
            return;
        }
        String provider;
        // The network provider is preferred over GPS for the fresh request. If neither is enabled,
        // the failure is reported synchronously on the calling thread.
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            callback.locationFail("定位失败，请开启定位服务");
            return;
        }
        // The one-shot update is delivered on the main looper. There is no timeout, so if no fix
        // arrives, no callback fires.
        lm.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                regeo(location, callback);
            }
        }, Looper.getMainLooper());
    }

    /**
     * 逆地理编码：GET URL_AMAP_REGEO?location=经度,纬度
     */
    private void regeo(Location location, final LocationCallback callback) {
        // Locale.US keeps a dot as the decimal separator on every device locale, and six decimals
        // are always written. For example, 116.4 becomes 116.400000.
        final String lng = String.format(Locale.US, "%.6f", location.getLongitude());
        final String lat = String.format(Locale.US, "%.6f", location.getLatitude());
        Request request = new Request.Builder()
                .url(APIHelper.URL_AMAP_REGEO + "?location=" + lng + "," + lat)
                .build();
        // enqueue runs the call on OkHttp's threads, so the two methods below do not run on the
        // main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                fail(callback, "定位失败");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read in full on the worker thread. Any HTTP status reaches the
                // parser, and a body it cannot use ends as a failure.
                String body = response.body() == null ? "" : response.body().string();
                final IrcRespLocationBean bean;
                try {
                    // Gson throws runtime exceptions such as JsonSyntaxException or
                    // IllegalStateException for malformed JSON or a JSON value that is not an
                    // object. Catching them turns these into a failure callback instead of an
                    // exception on the worker thread.
                    bean = parse(body);
                } catch (RuntimeException e) {
                    fail(callback, "定位失败");
                    return;
                }
                if (bean == null) {
                    fail(callback, "定位失败");
                    return;
                }
                // The success handling writes app-wide state and calls back into the caller, so it
                // is posted to the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLocated(bean, lng, lat, callback);
                    }
                });
            }
        });
    }

    /**
     * Failures from the HTTP path pass through here, so they reach locationFail on the main
     * thread.
     */
    private void fail(final LocationCallback callback, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.locationFail(msg);
            }
        });
    }

    /**
     * 解析regeo应答；省市区不是字符串时（没有该级时为[]）取其json文本
     */
    private static IrcRespLocationBean parse(String body) {
        // A body that is not a JSON object, including an empty one, throws here. A missing or
        // non-object regeocode or addressComponent returns null instead.
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        if (!root.has("regeocode") || !root.get("regeocode").isJsonObject()) {
            return null;
        }
        JsonObject regeocode = root.getAsJsonObject("regeocode");
        if (!regeocode.has("addressComponent") || !regeocode.get("addressComponent").isJsonObject()) {
            return null;
        }
        JsonObject component = regeocode.getAsJsonObject("addressComponent");
        // Only province, city and district are copied into the bean. All other reply fields are
        // dropped.
        IrcRespLocationBean.RegeocodeBean.AddressComponentBean componentBean = new IrcRespLocationBean.RegeocodeBean.AddressComponentBean();
        componentBean.setProvince(text(component.get("province")));
        componentBean.setCity(text(component.get("city")));
        componentBean.setDistrict(text(component.get("district")));
        IrcRespLocationBean.RegeocodeBean regeocodeBean = new IrcRespLocationBean.RegeocodeBean();
        regeocodeBean.setAddressComponent(componentBean);
        IrcRespLocationBean bean = new IrcRespLocationBean();
        bean.setRegeocode(regeocodeBean);
        return bean;
    }

    /**
     * A missing element or JSON null gives null, and a primitive gives its string. An array or
     * object gives its JSON text, so an empty array becomes "[]".
     */
    private static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private void onLocated(IrcRespLocationBean bean, String lng, String lat, LocationCallback callback) {
        IrcRespLocationBean.RegeocodeBean.AddressComponentBean component = bean.getRegeocode().getAddressComponent();
        String city = component.getCity();
        // A city that is null, empty or the text "[]" means the reply has no city level.
        if (city == null || "[]".equals(city) || city.length() == 0) {
            // 直辖市以省为市，省直辖县级行政区以区县为市
            String province = component.getProvince();
            // A province ending in 市 becomes the city. Otherwise the district is used, and the
            // district may itself be null or "[]".
            city = province != null && province.endsWith("市") ? province : component.getDistrict();
        }
        IrcAddressItemBean item = new IrcAddressItemBean();
        item.setProvince(component.getProvince());
        item.setCity(city);
        item.setDistrict(component.getDistrict());
        item.setLatitude(lat);
        item.setLongitude(lng);
        // The stored item holds the resolved city, so it can differ from the city in the raw
        // reply.
        AppApplication.getAppInstance().getAddressBean().setLocationAddress(item);

        // The H5 bean copies the same resolved fields, including the substituted city.
        H5AddressBean h5 = new H5AddressBean();
        h5.setProvince(item.getProvince());
        h5.setCity(item.getCity());
        h5.setDistrict(item.getDistrict());
        h5.setLatitude(lat);
        h5.setLongitude(lng);

        // The raw bean passed here still carries the city exactly as the reply gave it, unlike the
        // stored item and the H5 bean.
        callback.locationSuccessful(bean);
        callback.locationSuccessfulH5(h5);
    }
}
