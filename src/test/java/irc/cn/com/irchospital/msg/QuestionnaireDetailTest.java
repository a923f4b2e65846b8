/*
 * Checks that QuestionnaireDetailActivity turns a JSON message from its web page into its result.
 * Calling the HtmlToAndroid bridge directly makes the activity finish with RESULT_OK and an intent
 * carrying data.ext.msgType, data.msg as msgContent, and data.ext.url.
 */
package irc.cn.com.irchospital.msg;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.msg.chat.msgDetail.QuestionnaireDetailActivity;

public class QuestionnaireDetailTest extends MsgTestBase {

    @Test
    public void thePagesAnswerIsHandedBackAsTheResult() {
        Intent intent = new Intent().putExtra("title", "健康问卷").putExtra("url", APIHelper.H5_HOME_SERVER + "/questionnaire?id=5");
        QuestionnaireDetailActivity a = Robolectric.buildActivity(QuestionnaireDetailActivity.class, intent).setup().get();
        // The message sits under data and the type and url under data.ext; the result must pass
        // the url on unchanged as a relative path.
        a.HtmlToAndroid("{\"data\":{\"msg\":\"问卷已提交\",\"ext\":{\"msgType\":\"questionnaire\",\"url\":\"/h5/home/questionnaireResult?id=5\"}}}");
        ShadowActivity shadow = shadowOf(a);
        assertTrue(a.isFinishing());
        assertEquals(RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("questionnaire", result.getStringExtra("msgType"));
        assertEquals("问卷已提交", result.getStringExtra("msgContent"));
        assertEquals("/h5/home/questionnaireResult?id=5", result.getStringExtra("url"));
    }
}
