/*
 * Sends the app's HTTP requests through OkGo and a server-sent-event stream through OkHttp, and
 * reports each result to a BaseRespCallback. post and get both check connectivity first and attach
 * the headers from getHeader. They then unwrap a JSON envelope whose code field decides the
 * outcome: "200" passes the whole body to onSuccess, "L001" reports an error and schedules the
 * login-expired dialog, and anything else forwards msg as the error. The dialog relies on an
 * application-wide flag so that only one is shown at a time, and its re-login button leads to
 * jumpToLogin. netSSE builds its own request and client and streams each event's data to
 * onSuccess.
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
import com.lzy.okgo.request.PostRequest;

import irc.cn.com.irchospital.app.ActivityManager;
import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialog;
import irc.cn.com.irchospital.common.utils.AES;
import irc.cn.com.irchospital.common.utils.AppUtils;
import irc.cn.com.irchospital.common.utils.NetUtils;
import irc.cn.com.irchospital.common.utils.SPUtils;
import irc.cn.com.irchospital.login.QuickLoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.sse.RealEventSource;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络
 */

public class NetworkUtils2 {
    /**
     * Shared instance, created lazily by getInstance on its first call. The class has no instance
     * fields, so every caller shares one object only for its methods.
     */
    private static NetworkUtils2 netWorkUtil = null;

    public static NetworkUtils2 getInstance() {
        if (netWorkUtil == null) {
            netWorkUtil = new NetworkUtils2();
        }
        return netWorkUtil;
    }

    /**
     * 请求网络数据
     */
    public void post(final String url, String params, final BaseRespCallback callback) {
        // When offline, the method returns before any request is made, so the callback gets the
        // connectivity message and none of the OkGo callbacks run. The callback must not be null
        // at this point, because it is called here without a check.
        if (!NetUtils.isConnected(AppApplication.getAppInstance())) {
            callback.onError("请确定您连接网络后，重试");
            return;
        }
        String jsonParam = null;
        try {
            if (params != null && params.length() != 0)
                jsonParam = URLEncoder.encode(AES.encode(params), "utf-8");
            else
                jsonParam = "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("req", jsonParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (AppApplication.getAppInstance().isDebug()) {
            System.out.println("netlog接口:" + url);
            System.out.println("netlog参数:" + params);
        }
        // Sends params as the JSON body with the shared headers; OkGo then calls the
        // StringCallback below with either the response or the failure.
        OkGo.<String>post(url)
                .headers(getHeader())
                .upJson(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (AppApplication.getAppInstance().isDebug())
                            System.out.println("netlog返回:" + response.body());
                        // code and message start empty, so a body that cannot be parsed leaves
                        // code as "" and falls to the last branch with an empty message. If only
                        // msg is missing, code has already been read, so "200" still succeeds.
                        String code = "";
                        String message = "";
                        JSONObject result = null;
                        try {
                            result = new JSONObject(response.body());
                            code = result.getString("code");
                            message = result.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("200".equals(code)) {
                            callback.onSuccess(result.toString());
                        } else if ("L001".equals(code)) {
                            if (null != callback)
                                callback.onError(null);
                            showDialog(message);
                        } else {
                            if (null != callback)
                                callback.onError(message);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Every transport failure, not only a timeout, is reported with the same
                        // timeout text.
                        super.onError(response);
                        if (null != callback)
                            callback.onError("请求超时");
                    }
                });
    }

    /**
     * get 请求网络数据
     */
    public void get(final String url, HashMap<String, String> params, final BaseRespCallback callback) {
        if (!NetUtils.isConnected(AppApplication.getAppInstance())) {
            callback.onError("请确定您连接网络后，重试");
            return;
        }
        // Same flow as post, except that OkGo adds the map entries as request parameters instead
        // of a JSON body.
        GetRequest<String> request = OkGo.<String>get(url)
                .headers(getHeader());

        if (AppApplication.getAppInstance().isDebug()) {
            System.out.println("netlog接口:" + url);
            System.out.println("netlog参数:" + params);
        }

        request.params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (AppApplication.getAppInstance().isDebug())
                            System.out.println("netlog返回:" + response.body());
                        // The envelope is handled exactly as in post, including the empty-code
                        // fallthrough when the body cannot be parsed.
                        String code = "";
                        String message = "";
                        JSONObject result = null;
                        try {
                            result = new JSONObject(response.body());
                            code = result.getString("code");
                            message = result.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("200".equals(code)) {
                            callback.onSuccess(result.toString());
                        } else if ("L001".equals(code)) {
                            if (null != callback)
                                callback.onError(null);
                            showDialog(message);
                        } else {
                            if (null != callback)
                                callback.onError(message);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (null != callback)
                            callback.onError("请求超时");
                    }
                });
    }

    /**
     * 获取头文件
     */
    public HttpHeaders getHeader() {
        String deviceId = AppUtils.getDeviceId(AppApplication.getAppInstance().getApplicationContext());
        // Reads the saved session with "initSession" as the default, so that literal means no
        // session has been stored yet.
        String sessionId = SPUtils.get(AppApplication.getAppInstance().getApplicationContext(), "session", "initSession")
                .toString();

        // Logs only whether a session is present, never its value.
        if (AppApplication.getAppInstance().isDebug())
            Log.e("session", sessionId.equals("initSession") ? "no session" : "session set");
        HttpHeaders headers = new HttpHeaders();
        // Token headers are added only once a real session exists, and accessToken and Session
        // carry the same value.
        if (!sessionId.equals("initSession")) {
            headers.put("accessToken", sessionId);
            headers.put("Session", sessionId);
        }
        // These client-identifying headers go on every request, whether or not the user is logged
        // in.
        headers.put("ClientType", "2");
        headers.put("clenittype", "2");
        headers.put("Version", AppUtils.getVersionName(AppApplication.getAppInstance()));
        headers.put("DeviceId", deviceId);
        headers.put("userAuth", "1");
        headers.put("language","cn");
        return headers;
    }


    /**
     * Shows the login-expired dialog 50 ms later through a Handler bound to the calling thread's
     * Looper, so it must be called from a thread that has one.
     */
    private static void showDialog(final String msg) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on whichever activity is current when the Runnable runs, not
                // when the request finished.
                IrcBaseDialog dialog = new IrcBaseDialog(AppApplication.getAppInstance().getCurrentActivity());
                dialog.setTitle("登录失效");
                dialog.setContent(msg);
                dialog.setLeftButtonListener("取消", new IrcBaseDialog.OnDialogClickListener() {
                    @Override
                    public void onClick() {
                        // Both buttons clear the shared flag, so the next L001 response can show a
                        // dialog again.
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

                // The application-wide flag stops repeated L001 responses from stacking dialogs.
                // The first run shows the dialog and sets the flag; later runs still build a
                // dialog but skip showing it until a button resets the flag.
                if (!AppApplication.getAppInstance().isShowLogonFail()) {
                    dialog.show();
                    // The dialog is not cancelable, so only its two buttons can close it, and both
                    // of them reset the flag.
                    dialog.setCancelable(false);
                    AppApplication.getAppInstance().setShowLogonFail(true);
                }
            }
        }, 50);
    }

    /**
     * Opens QuickLoginActivity with extra type=1 as the root of a new task, clearing the back
     * stack. The jump is skipped when that activity is already current.
     */
    private static void jumpToLogin() {
        try {
            if (!"QuickLoginActivity".equals(ActivityManager.getInstance().getCurrentActivity().getClass().getSimpleName())) {
                Intent intent = new Intent(ActivityManager.getInstance().getCurrentActivity(), QuickLoginActivity.class);
                intent.putExtra("type", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityManager.getInstance().getCurrentActivity().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams a POST response as server-sent events. Unlike post and get, it does not use
     * getHeader: it sends the stored session, or the "initSession" default, as accessToken
     * together with a fixed DeviceId.
     */
    public void netSSE(String url, String params,final BaseRespCallback callback) {
        String session = SPUtils.get(AppApplication.getAppInstance().getApplicationContext(), "session", "initSession").toString();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, params);
        Request request = new Request.Builder()
                .addHeader("accessToken", session)
                .addHeader("DeviceId", "irc_doctor")
                .addHeader("ClientType", "2")
                .addHeader("Version", AppUtils.getVersionName(AppApplication.getAppInstance()))
                .post(body)
                .url(url)
                .build();
        // A new client is built on every call, with one-day connect and read timeouts so that a
        // slow or long-lived stream is not cut off between events.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.DAYS)
                .readTimeout(1, TimeUnit.DAYS)
                .build();
        RealEventSource eventSource = new RealEventSource(request, new EventSourceListener() {
            // Closing the stream sends nothing to the callback, so callers get no end-of-stream
            // signal.
            @Override
            public void onClosed(EventSource eventSource) {
                super.onClosed(eventSource);
            }

            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                super.onEvent(eventSource, id, type, data);
                if(null != callback){
                    // Each event's data string reaches onSuccess as it arrives, on a background
                    // thread rather than the main thread. UI work inside the callback must
                    // therefore switch threads itself.
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, okhttp3.Response response) {
                super.onFailure(eventSource, t, response);
                if (null != callback) {
                    // Failures are posted to the main Looper before they reach the callback, and
                    // they carry the same timeout text used by post and get.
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
        // connect runs on a new thread, so netSSE returns to its caller without waiting for the
        // call to be set up.
        new Thread(new Runnable() {
            @Override
            public void run() {
                eventSource.connect(client);
            }
        }).start();
    }
}
