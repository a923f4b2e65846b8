/*
 * Opens navigation to a coordinate in the AMap app through its URI scheme. If no installed app
 * handles the intent, it opens a marker page in the browser instead.
 */
package irc.cn.com.irchospital.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 地图导航
 */
public class MapUtils {

    /**
     * 打开高德地图导航到该坐标；未安装高德地图时打开高德网页版
     *
     * @param lng 经度
     * @param lat 纬度
     */
    public static void turnToGDMap(Context context, String lng, String lat) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://navi?sourceApplication=" + context.getPackageName()
                        + "&lat=" + lat + "&lon=" + lng + "&dev=0&style=2"));
        // Limiting the intent to the map app's package makes startActivity throw
        // ActivityNotFoundException when that app is missing, which triggers the fallback.
        intent.setPackage("com.autonavi.minimap");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The web link takes longitude first in a single position value, while the app URI
            // takes lat and lon as separate parameters.
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://uri.amap.com/marker?position=" + lng + "," + lat));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }
}
