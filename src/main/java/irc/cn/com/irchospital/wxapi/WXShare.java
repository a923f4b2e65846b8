/*
 * Shares a bitmap as an image message to a WeChat chat or to the timeline. Both public methods
 * pass their scene to share(), which registers the app id, stops with a toast when WeChat is
 * missing, attaches a scaled thumbnail and sends the request.
 */
package irc.cn.com.irchospital.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import irc.cn.com.irchospital.common.utils.ToastUtil;

/**
 * 微信分享图片：好友会话 / 朋友圈
 */
public class WXShare {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static final int THUMB_SIZE = 150;

    public static void shareImage(Context context, Bitmap bitmap) {
        share(context, bitmap, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareImageToWxTimeline(Context context, Bitmap bitmap) {
        share(context, bitmap, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void share(Context context, Bitmap bitmap, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showShort(context, "您手机未安装微信");
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        //缩略图长边不超过THUMB_SIZE（微信限制缩略图大小）
        float scale = (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // For a 1080×1920 bitmap, scale = 150/1920 = 0.078125, which gives an 84×150 thumbnail.
        // Math.max(1, …) keeps a very thin side from rounding to 0, which createScaledBitmap would
        // reject.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        msg.setThumbImage(thumb);
        // The thumbnail is freed right after it is attached, so keep setThumbImage before this
        // line.
        thumb.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is a prefix plus the current millisecond, so two shares in the same
        // millisecond get the same id.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
