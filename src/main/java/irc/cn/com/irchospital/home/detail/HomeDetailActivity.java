/*
 * WebView page that hands a purchase payload to its script and returns the script's choices to the
 * caller. chooseAddress and signature both go through finishWithResult, which parses the JSON,
 * builds the result Intent and closes the page.
 */
package irc.cn.com.irchospital.home.detail;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import irc.cn.com.irchospital.common.h5.BaseWebViewActivity;

/**
 * H5详情页（extras: url, title, 可选buyDetail）。
 * 除BaseWebViewActivity的getToken/loginExpired外，JS对象"Android"还提供：
 * getBuyDetail()：返回打开时带入的buyDetail（确认订单页用），没有时为""；
 * chooseAddress(json)：选择地址页回传{"content":地址,"contentId":地址id}，以RESULT_OK(content, contentId)关闭；
 * signature(json)：签名页回传{"content":签名图片地址}，以RESULT_OK(content)关闭。
 */
public class HomeDetailActivity extends BaseWebViewActivity {

    @JavascriptInterface
    public String getBuyDetail() {
        String buyDetail = getIntent().getStringExtra("buyDetail");
        return buyDetail == null ? "" : buyDetail;
    }

    @JavascriptInterface
    public void chooseAddress(String json) {
        finishWithResult(json, true);
    }

    @JavascriptInterface
    public void signature(String json) {
        finishWithResult(json, false);
    }

    /**
     * Bridge methods run on the WebView's background thread, so finish is posted with
     * runOnUiThread. optString turns a missing key into an empty string. If parsing fails, no
     * result is set and the caller sees RESULT_CANCELED, but the page still closes.
     */
    private void finishWithResult(String json, boolean withContentId) {
        try {
            JSONObject object = new JSONObject(json);
            Intent data = new Intent();
            data.putExtra("content", object.optString("content"));
            if (withContentId) {
                data.putExtra("contentId", object.optString("contentId"));
            }
            setResult(RESULT_OK, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        runOnUiThread(this::finish);
    }
}
