/*
 * Receives a JSON string from page script through HtmlToAndroid and parses it with Gson into
 * HtmlToAndroidBean. It copies the message type, message text and URL into a result Intent, then
 * finishes the activity with RESULT_OK so the caller receives them.
 */
package irc.cn.com.irchospital.msg.chat.msgDetail;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.common.h5.BaseWebViewActivity;

/**
 * 处理填写问卷的 html
 */
public class QuestionnaireDetailActivity extends BaseWebViewActivity {

    @JavascriptInterface
    public void HtmlToAndroid(String content) {
        HtmlToAndroidBean bean = new Gson().fromJson(content, new TypeToken<HtmlToAndroidBean>() {
        }.getType());
        Intent intent = new Intent();
        intent.putExtra("msgType", bean.getData().getExt().getMsgType());

        intent.putExtra("msgContent", bean.getData().getMsg());
        intent.putExtra("url", bean.getData().getExt().getUrl());
        setResult(RESULT_OK, intent);
        finish();
    }
}
