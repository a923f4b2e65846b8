/*
 * Sends the app's HTTP requests through OkGo and turns each JSON reply into a success or error
 * string for a BaseRespCallback; it also opens one server-sent-event stream through OkHttp. Every
 * request method first checks connectivity, builds headers with getHeader, and runs in a
 * Looper-bound callback that inspects either an IsError/ErrorCode pair or a string "code" field.
 * Most request methods save a non-empty accessToken from the reply under "session", and getHeader
 * reads that value back on later requests. Session-failure codes post a LogOutBean, then show a
 * login-expired dialog through showDialog or open the login screen through jumpToLogin. A flag on
 * the application object lets only one login-expired dialog show at a time.
 */
package irc.cn.com.irchospital.common.utils.net;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import irc.cn.com.irchospital.app.ActivityManager;
import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialog;
import irc.cn.com.irchospital.common.utils.AES;
import irc.cn.com.irchospital.common.utils.AppUtils;
import irc.cn.com.irchospital.common.utils.LanguageUtils;
import irc.cn.com.irchospital.common.utils.NetUtils;
import irc.cn.com.irchospital.common.utils.SPUtil;
import irc.cn.com.irchospital.common.utils.SPUtils;
import irc.cn.com.irchospital.login.LogOutBean;
import irc.cn.com.irchospital.login.QuickLoginActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.sse.RealEventSource;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具类
 */
public class NetworkUtils {

    /**
     * The single shared instance, created lazily by getInstance; it holds no other state, so all
     * callers share one stateless helper.
     */
    private static NetworkUtils netWorkUtil = null;

    /**
     * Returns the cached instance, creating it on the first call.
     */
    public static NetworkUtils getInstance() {
        if (netWorkUtil == null) {
            netWorkUtil = new NetworkUtils();
        }
        return netWorkUtil;
    }

    /**
     * post请求
     *
     * @param url 接口URL
     * @param params json格式字符串参数
     *
     */
    public void post(String url, String params, final BaseRespCallback callback) {
        // When offline, the callback gets the fixed message at once and no request is sent; the
        // callback is dereferenced here without a null check, so it must be non-null on this path.
        if (!NetUtils.isConnected(AppApplication.getAppInstance())) {
            callback.onError("请确定您连接网络后，重试");
            return;
        }

        String encrypt = null;
        try {
            // Params are AES-encoded and then URL-encoded as UTF-8; null or empty params become an
            // empty string instead of being encrypted.
            encrypt = params != null && params.length() != 0 ? URLEncoder.encode(AES.encode(params), "utf-8") : "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //加密后数据
        JSONObject jsonObject = new JSONObject();
        try {
            // The body sent is a one-key object, {"req": <encrypted params>}.
            jsonObject.put("req", encrypt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // In debug builds the URL and the plaintext params, not the encrypted form, are printed.
        if (AppApplication.getAppInstance().isDebug()) {
            System.out.println("devuser接口:" + url);
            System.out.println("devuser参数:" + params);
        }
        // OkGo posts the wrapped JSON with the shared headers; the anonymous StringCallback below
        // maps the reply onto the BaseRespCallback.
        OkGo.<String>post(url)
                .headers(getHeader())
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (AppApplication.getAppInstance().isDebug()) {
                            System.out.println("devuser返回:" + response.body());
                        }
                        // If the body is not valid JSON, json stays null and isError stays false,
                        // which routes the reply to the "server error" branch below.
                        JSONObject json = null;
                        boolean isError = false;
                        try {
                            json = new JSONObject(response.body());
                            // IsError is read before accessToken, so a reply that lacks
                            // accessToken still keeps its error flag: getString throws only after
                            // isError is set.
                            isError = json.getBoolean("IsError");
                            // A non-empty accessToken replaces the stored "session", and getHeader
                            // sends it on the next request, so each reply can rotate the token.
                            String accessToken = json.getString("accessToken");
                            if (accessToken != null && accessToken.length() > 0) {
                                SPUtil.putString(AppApplication.getAppInstance(), "session", accessToken);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // ErrorCode 1008 or 1079 gives onError(null) and then the login-expired
                        // dialog; 1078 gives onError(null) and goes straight to the login screen;
                        // any other code passes ErrorMessage. The null message lets callers tell
                        // these session cases apart from ordinary errors.
                        if (isError) {
                            try {
                                // If ErrorMessage or ErrorCode is missing, the JSONException is
                                // caught here and the callback is not called at all.
                                String msg = json.getString("ErrorMessage");
                                if (json.getInt("ErrorCode") == 1008) {
                                    if (callback != null) {
                                        callback.onError(null);
                                    }
                                    // The callback is told first, then the dialog is scheduled, so
                                    // the caller can clear its loading state before the dialog
                                    // appears.
                                    showDialog(msg);
                                } else if (json.getInt("ErrorCode") == 1078) {
                                    if (callback != null) {
                                        callback.onError(null);
                                    }
                                    jumpToLogin();
                                } else if (json.getInt("ErrorCode") == 1079) {
                                    if (callback != null) {
                                        callback.onError(null);
                                    }
                                    showDialog(msg);
                                } else {
                                    if (callback != null) {
                                        callback.onError(msg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (json == null) {
                            // A null json here means the body could not be parsed.
                            if (callback != null)
                                callback.onError("服务器返回错误");
                        } else {
                            // On success the callback gets the re-serialized JSON object, not the
                            // raw body text.
                            if (callback != null)
                                callback.onSuccess(json.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Every transport-level failure, whatever its cause, reaches the caller as
                        // the same fixed timeout message.
                        if (callback != null) callback.onError("请求超时");
                    }
                });

    }


    /**
     * post请求
     *
     * @param url 接口URL
     * @param params json格式字符串参数
     *
     */
    public void postNoEncode(String url, String params, final BaseRespCallback callback) {
        if (!NetUtils.isConnected(AppApplication.getAppInstance())) {
            callback.onError("请确定您连接网络后，重试");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("req", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (AppApplication.getAppInstance().isDebug()) {
            System.out.println("devuser接口:" + url);
            System.out.println("devuser参数:" + params);
        }
        // Unlike post, the params string itself is the request body, sent as JSON without
        // encryption or the "req" wrapper.
        OkGo.<String>post(url)
                .headers(getHeader())

                .upJson(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (AppApplication.getAppInstance().isDebug()) {
                            System.out.println("devuser返回:" + response.body());
                        }
                        JSONObject json = null;
                        String code = "";
                        String msg = "";
                        try {
                            // Success here is decided by the string "code" field, not by an
                            // IsError flag.
                            json = new JSONObject(response.body());
                            code = json.getString("code");
                            // The message is read from "message", with a fallback to "msg" when
                            // that is empty; optString returns "" for an absent key, so msg is
                            // never null.
                            msg = json.optString("message");
                            if (msg == null || msg.length() == 0) {
                                msg = json.optString("msg");
                            }
                            // accessToken is read last, so if it is absent the exception comes
                            // after code and msg are set, and both are kept.
                            String accessToken = json.getString("accessToken");
                            if (accessToken != null && accessToken.length() > 0) {
                                SPUtil.putString(AppApplication.getAppInstance(), "session", accessToken);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Example: an unparseable body leaves code as "" and msg as "", so the
                        // final else runs and the callback gets onError("").
                        if (code.equals("200")) {

                            if (callback != null)
                                callback.onSuccess(json.toString());
                        } else if ("L001".equals(code) || "1010".equals(code)) {

                            // Code L001 or 1010 gives onError(null) and then the login-expired
                            // dialog.
                            if (callback != null) {
                                callback.onError(null);
                            }
                            showDialog(msg);
                        } else {
                            if (callback != null) {
                                callback.onError(msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (callback != null) callback.onError("请求超时");
                    }
                });

    }


    /**
     * post请求，错误码2555/2556直接回传给回调
     * @param url 接口URL
     * @param params json格式字符串参数
     *
     */
    public void postNoEncodeDirectClaim(String url, String params, final BaseRespCallback callback) {
        // This method does the same as postNoEncode except that codes 2555 and 2556 reach the
        // caller as their own code.
        if (!NetUtils.isConnected(AppApplication.getAppInstance())) {
            callback.onError("请确定您连接网络后，重试");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("req", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (AppApplication.getAppInstance().isDebug()) {
            System.out.println("devuser接口:" + url);
            System.out.println("devuser参数:" + params);
        }
        // The raw params string is posted as the JSON body, the same as in postNoEncode.
        OkGo.<String>post(url)
                .headers(getHeader())

                .upJson(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (AppApplication.getAppInstance().isDebug()) {
                            System.out.println("devuser返回:" + response.body());
                        }
                        JSONObject json = null;
                        String code = "";
                        String msg = "";
                        try {
                            json = new JSONObject(response.body());
                            code = json.getString("code");
                            msg = json.optString("message");
                            if (msg == null || msg.length() == 0) {
                                msg = json.optString("msg");
                            }
                            String accessToken = json.getString("accessToken");
                            if (accessToken != null && accessToken.length() > 0) {
                                SPUtil.putString(AppApplication.getAppInstance(), "session", accessToken);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Codes are compared as strings, so a numeric code such as 200 sent as a
                        // JSON number still matches through getString's conversion to text.
                        if (code.equals("200")) {

                            if (callback != null)
                                callback.onSuccess(json.toString());
                        } else if ("L001".equals(code) || "1010".equals(code)) {

                            if (callback != null) {
                                callback.onError(null);
                            }
                            showDialog(msg);
                        } else if ("2555".equals(code) || "2556".equals(code)) {
                            // The code itself, "2555" or "2556", is passed as the error text so
                            // the caller can branch on it instead of on a message.
                            callback.onError(code);
                        } else {
                            if (callback != null) {
                                callback.onError(msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (callback != null) callback.onError("请求超时");
                    }
                });

    }


    /**
     * GET请求
     *
     * @param url 接口URL
     * @param params json格式字符串参数
     * @param callback 回调接口
     */
    public void get(String url, String params, final BaseRespCallback callback) {
        // A GET variant whose params travel encrypted in the query string.
        if (!NetUtils.isConnected(AppApplication.getAppInstance())) {
            callback.onError("请确定您连接网络后，重试");
            return;
        }
        // The request starts with the shared headers; query parameters are added only when params
        // are present.
        GetRequest request = OkGo.<String>get(url).headers(getHeader());
        if (params != null && params.length() > 0) {
            try {
                // Encrypted params go in as the query parameter "req"; with null or empty params
                // no "req" parameter is added.
                request.params("req", URLEncoder.encode(AES.encode(params), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (AppApplication.getAppInstance().isDebug()) {
            System.out.println("devuser接口:" + url);
            System.out.println("devuser参数:" + params);
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (AppApplication.getAppInstance().isDebug()) {
                    System.out.println("devuser返回:" + response.body());
                }
                JSONObject json = null;
                boolean isError = false;
                try {
                    json = new JSONObject(response.body());
                    // Unlike the other JSON handlers, this one does not read accessToken, so GET
                    // replies here never update the stored session.
                    isError = json.getBoolean("IsError");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The ErrorCode mapping is the same as in post: 1008 and 1079 show the dialog, and
                // 1078 jumps to login.
                if (isError) {
                    try {
                        String msg = json.getString("ErrorMessage");
                        if (json.getInt("ErrorCode") == 1008) {
                            if (callback != null) {
                                callback.onError(null);
                            }
                            showDialog(msg);
                        } else if (json.getInt("ErrorCode") == 1078) {
                            if (callback != null) {
                                callback.onError(null);
                            }
                            jumpToLogin();
                        } else if (json.getInt("ErrorCode") == 1079) {
                            if (callback != null) {
                                callback.onError(null);
                            }
                            showDialog(msg);
                        } else {
                            if (callback != null) {
                                callback.onError(msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null json means the body could not be parsed; the callback gets the fixed
                    // server-error message.
                    if (json == null) {
                        callback.onError("服务器返回错误");
                    } else {
                        callback.onSuccess(json.toString());
                    }

                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) callback.onError("请求超时");
            }
        });
    }


    /**
     * GET请求
     *
     * @param url 接口URL
     * @param params json格式字符串参数
     * @param callback 回调接口
     */
    public void getNoEncode(String url, String params, final BaseRespCallback callback) {
        if (!NetUtils.isConnected(AppApplication.getAppInstance())) {
            callback.onError("请确定您连接网络后，重试");
            return;
        }
        // A GET variant that sends params as plain text.
        GetRequest request = OkGo.<String>get(url).headers(getHeader());

        if (params != null && params.length() > 0) {
            // The params string is added unchanged as the single query parameter "req".
            request.params("req", params);
        }
        if (AppApplication.getAppInstance().isDebug()) {
            System.out.println("devuser接口:" + url);
            System.out.println("devuser参数:" + params);
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (AppApplication.getAppInstance().isDebug()) {
                    System.out.println("devuser返回:" + response.body());
                }
                JSONObject json = null;
                boolean isError = false;
                try {
                    json = new JSONObject(response.body());
                    isError = json.getBoolean("IsError");
                    // Unlike get, this handler saves a non-empty accessToken to the session store.
                    String accessToken = json.getString("accessToken");
                    if (accessToken != null && accessToken.length() > 0) {
                        SPUtil.putString(AppApplication.getAppInstance(), "session", accessToken);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isError) {
                    try {
                        String msg = json.getString("ErrorMessage");
                        if (json.getInt("ErrorCode") == 1008) {
                            if (callback != null) {
                                callback.onError(null);
                            }
                            showDialog(msg);
                        } else if (json.getInt("ErrorCode") == 1078) {
                            if (callback != null) {
                                callback.onError(null);
                            }
                            jumpToLogin();
                        } else if (json.getInt("ErrorCode") == 1079) {
                            if (callback != null) {
                                callback.onError(null);
                            }
                            showDialog(msg);
                        } else {
                            if (callback != null) {
                                callback.onError(msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (json == null) {
                        callback.onError("服务器返回错误");
                    } else {
                        callback.onSuccess(json.toString());
                    }

                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) callback.onError("请求超时");
            }
        });
    }


    /**
     * GET请求
     *
     * @param url 接口URL
     * @param params 请求参数
     * @param callback 回调接口
     */
    public void getNoEncodeReq(String url, HashMap<String, String> params, final BaseRespCallback callback) {
        if (!NetUtils.isConnected(AppApplication.getAppInstance())) {
            callback.onError("请确定您连接网络后，重试");
            return;
        }
        // A GET variant with free-form query parameters and a "code"-based reply.
        GetRequest request = OkGo.<String>get(url).headers(getHeader());

        if (params != null) {
            // Each map entry becomes its own query parameter; a null map sends none.
            request.params(params);
        }
        if (AppApplication.getAppInstance().isDebug()) {
            System.out.println("devuser接口:" + url);
            System.out.println("devuser参数:" + params);
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (AppApplication.getAppInstance().isDebug()) {
                    System.out.println("devuser返回:" + response.body());
                }
                JSONObject json = null;
                String code = "";
                String msg = "";
                try {
                    json = new JSONObject(response.body());
                    code = json.getString("code");
                    // Only "message" is read here, with no fallback to "msg", so a reply that
                    // carries only "msg" yields an empty error text.
                    msg = json.optString("message");
                    String accessToken = json.getString("accessToken");
                    if (accessToken != null && accessToken.length() > 0) {
                        SPUtil.putString(AppApplication.getAppInstance(), "session", accessToken);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Code "200" counts as success; L001 and 1010 are treated as session failures, the
                // same as in postNoEncode.
                if ("200".equals(code)) {//成功
                    callback.onSuccess(json.toString());
                } else if ("L001".equals(code) || "1010".equals(code)) {
                    if (callback != null) {
                        callback.onError(null);
                    }
                    showDialog(msg);
                } else {
                    if (callback != null) {
                        callback.onError(msg);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    // On transport failure the response message is forwarded when present, and the
                    // fixed timeout text is used otherwise.
                    if (response.message() != null) {
                        callback.onError(response.message());
                    } else {
                        callback.onError("请求超时");
                    }

                }
            }
        });
    }
    /**
     * Uploads one file as the multipart field "file"; this method does no debug logging and does
     * not save accessToken.
     */
    public void uploadImage(String url, String filePath, final BaseRespCallback callback) {
        if (!NetUtils.isConnected(AppApplication.getAppInstance())) {
            callback.onError("请确定您连接网络后，重试");
            return;
        }
        OkGo.<String>post(url)
                .headers(getHeader())
                .params("file", new File(filePath))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String code = "";
                        String msg = "";
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response.body());
                            code = json.getString("code");
                            // The error text comes from "msg"; if that key is absent, getString
                            // throws after code is already set, so the code branch still works,
                            // but msg stays "".
                            msg = json.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only L001 brings up the dialog here; a reply with code 1010 goes to the
                        // plain error branch with its msg.
                        if ("200".equals(code)) {//成功
                            // On success the callback gets the raw body text rather than a
                            // re-serialized object.
                            callback.onSuccess(response.body());
                        } else if ("L001".equals(code)) {
                            if (callback != null) {
                                callback.onError(null);
                            }
                            showDialog(msg);
                        } else {
                            if (callback != null) {
                                callback.onError(msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The response message is forwarded when present; otherwise the fixed
                        // timeout text is used.
                        if (response.message() != null) {
                            callback.onError(response.message());
                        } else {
                            callback.onError("请求超时");
                        }
                    }
                });
    }

    /**
     * 上传图片，允许传多张
     *
     * @param url 接口URL
     * @param files 图片文件
     * @param callback 回调接口
     */
    public void uploadImages(String url, List<File> files, final BaseRespCallback callback) {
        // Uploads several files in one multipart request.
        if (!NetUtils.isConnected(AppApplication.getAppInstance())) {
            callback.onError("请确定您连接网络后，重试");
            return;
        }
        // addFileParams puts every file in the list under the same field name "files".
        OkGo.<String>post(url)
                .headers(getHeader())
                .addFileParams("files", files)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String code = "";
                        String msg = "";
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response.body());
                            code = json.getString("code");
                            // The error text here comes from "message", not "msg" as in
                            // uploadImage.
                            msg = json.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Code 200 passes the raw body; L001 and 1010 give onError(null) plus the
                        // dialog; any other code gives onError(msg).
                        if ("200".equals(code)) {//成功
                            callback.onSuccess(response.body());
                        } else if ("L001".equals(code) || "1010".equals(code)) {

                            if (callback != null) {
                                callback.onError(null);
                            }
                            showDialog(msg);
                        } else {
                            if (callback != null) {
                                callback.onError(msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.message() != null) {
                            callback.onError(response.message());
                        } else {
                            callback.onError("请求超时");
                        }
                    }
                });
    }


    /**
     * Builds the headers shared by every OkGo request. The stored session defaults to the sentinel
     * "initSession", which means no token has been saved yet.
     */
    public HttpHeaders getHeader() {
        String deviceId = AppUtils.getDeviceId(AppApplication.getAppInstance().getApplicationContext());//app的设备号
        //国际化
        String language = LanguageUtils.getLocalLanguage(AppApplication.getAppInstance().getApplicationContext());
        // The session is read on each call, so a token saved from one reply is sent on the very
        // next request.
        String session = SPUtils.get(AppApplication.getAppInstance().getApplicationContext(), "session", "initSession").toString();
        if (AppApplication.getAppInstance().isDebug()) {
            Log.e("session", session);
        }
        HttpHeaders headers = new HttpHeaders();
        // Both the Session and the accessToken header carry the same stored token, and only when a
        // real token exists; before the first login neither is sent.
        if (!session.equals("initSession")) {
            headers.put("Session", session);
            headers.put("accessToken", session);
        }

        // The client type is sent under two header names with the same value, "2".
        headers.put("ClientType", "2");
        headers.put("clenittype", "2");
        headers.put("Version", AppUtils.getVersionName(AppApplication.getAppInstance()));
        headers.put("DeviceId", deviceId);
        headers.put("language", "cn");
        headers.put("userAuth", "1");


        return headers;
    }


    /**
     * Handles a session failure: it announces logout and then shows a two-button login-expired
     * dialog on the current activity.
     */
    private static void showDialog(final String msg) {
        // The LogOutBean event goes out on the default EventBus before the dialog, so subscribers
        // react at once, even when the dialog is skipped because one is already showing.
        EventBus.getDefault().post(new LogOutBean());
        // new Handler() binds to the calling thread's Looper, so this must be called from a Looper
        // thread; the dialog is built after a 50 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is attached to whatever activity the application reports as current
                // when the delay ends.
                IrcBaseDialog dialog = new IrcBaseDialog(AppApplication.getAppInstance().getCurrentActivity());
                dialog.setTitle("登录失效");
                dialog.setContent(msg);
                dialog.setLeftButtonListener("取消", new IrcBaseDialog.OnDialogClickListener() {
                    @Override
                    public void onClick() {
                        // Both buttons clear the showing flag, so a later session failure can show
                        // the dialog again.
                        AppApplication.getAppInstance().setShowLogonFail(false);
                    }
                });
                dialog.setRightButtonListener("重新登录", new IrcBaseDialog.OnDialogClickListener() {
                    @Override
                    public void onClick() {
                        AppApplication.getAppInstance().setShowLogonFail(false);
                        jumpToLogin();
                    }
                });
                // The flag check lets only the first of several failing requests show a dialog; it
                // is set right after show, and later calls only post the event.
                if (!AppApplication.getAppInstance().isShowLogonFail()){
                    dialog.show();
                    // The dialog is made non-cancelable so the back key and outside taps don't
                    // close it; the flag is reset only in the button listeners.
                    dialog.setCancelable(false);
                    AppApplication.getAppInstance().setShowLogonFail(true);
                }
            }
        }, 50);

    }

    /**
     * Opens the login screen unless it is already in front, and clears the existing task.
     */
    private static void jumpToLogin() {
        try {
            // Comparing the current activity's simple class name keeps a second login screen from
            // being stacked on the first.
            if (!"QuickLoginActivity".equals(ActivityManager.getInstance().getCurrentActivity().getClass().getSimpleName())) {
                Intent intent = new Intent(ActivityManager.getInstance().getCurrentActivity(), QuickLoginActivity.class);
                // The extra "type" set to 1 is passed on to QuickLoginActivity.
                intent.putExtra("type", 1);
                // NEW_TASK together with CLEAR_TASK starts the login screen as the root of a fresh
                // task, so Back cannot return to screens from the expired session.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityManager.getInstance().getCurrentActivity().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * SSE请求，每条事件数据通过回调返回
     *
     * @param url 接口URL
     * @param params json格式字符串参数
     */
    public void netSSE(String url, String params, final BaseRespCallback callback) {

        // Unlike the OkGo methods, this one has no connectivity check; the body is {"req": params}
        // with params unencrypted.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("req", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The Session header here is always sent, even when it holds the "initSession" default,
        // and DeviceId is a fixed value rather than the device's id.
        String session = SPUtils.get(AppApplication.getAppInstance().getApplicationContext(), "session", "initSession").toString();

        // The wrapped object is serialized as a UTF-8 JSON body for a POST.
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder()
                .addHeader("Session", session)
                .addHeader("DeviceId", "irc_doctor")
                .addHeader("ClientType", "2")
                .addHeader("Version", AppUtils.getVersionName(AppApplication.getAppInstance()))
                .addHeader("userAuth", "1")
                .post(body)
                .url(url)
                .build();
        // A new OkHttpClient is built for each call, with one-day connect and read timeouts, so a
        // stream that stays silent between events is not cut off by the default read timeout.
        final OkHttpClient eventSourceClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.DAYS)
                .readTimeout(1, TimeUnit.DAYS)
                .build();

        // RealEventSource comes from OkHttp's internal SSE package; it pairs the request with a
        // listener that forwards events to the callback.
        RealEventSource eventSource = new RealEventSource(request, new EventSourceListener() {
            @Override
            public void onClosed(EventSource eventSource) {
                super.onClosed(eventSource);
            }

            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                super.onEvent(eventSource, id, type, data);
                // The data of each event is passed to onSuccess on OkHttp's callback thread and is
                // not posted to the main thread, so callers that touch views must switch threads
                // themselves.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, okhttp3.Response response) {
                super.onFailure(eventSource, t, response);
                if (callback != null) {
                    // Failures are posted to the main Looper, so onError runs on the UI thread
                    // with the fixed timeout text, whatever the cause.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("请求超时");
                        }
                    });
                }
            }

            @Override
            public void onOpen(EventSource eventSource, okhttp3.Response response) {
                super.onOpen(eventSource, response);
            }
        });
        // connect is called on a new background thread, so netSSE returns to its caller at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                eventSource.connect(eventSourceClient);
            }
        }).start();

    }

}
