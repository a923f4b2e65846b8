/*
 * Keeps one OkHttp websocket to the chat address for a uid open. start() connects; on failure, or
 * on a close other than code 1000 with the reason close() sends, the listener calls reconnect(),
 * which closes the old socket and posts start() on the main looper after RECONNECT_DELAY. The
 * volatile closed flag, set by close(), stops both new connects and reconnects. Incoming text is
 * only logged in debug builds, and send() does nothing while webSocket is null.
 */
package irc.cn.com.irchospital.msg.conversation.commonChat.socket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import irc.cn.com.irchospital.app.AppApplication;
import irc.cn.com.irchospital.common.utils.net.APIHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 聊天websocket（与DirectClaimsWebSocketManager同一做法）：连接 URL_CHAT_SOCKET + uid，失败后5秒重连，
 * 退出登录时close()
 */
public class WebSocketManager {

    private String uid;

    private OkHttpClient client = new OkHttpClient();
    private WebSocket webSocket;

    private final long RECONNECT_DELAY = 5000; //断开后5秒重连
    private volatile boolean closed; //已调用 close()，不再重连

    public WebSocketManager(String uid) {
        this.uid = uid;
    }

    public void start() {
        if (closed) {
            return;
        }
        String url = APIHelper.URL_CHAT_SOCKET + uid;
        Request request = new Request.Builder()
                .url(url)
                .build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (AppApplication.getAppInstance().isDebug()) {
                    Log.e("socket-chat:", "收到消息 " + text);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null); //回应对方的关闭，之后 onClosed 处理重连
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                // Either the flag or the exact code and reason that close() sends ends the cycle,
                // and any other server close leads to a reconnect. reason is dereferenced here, so
                // it has to be non-null when the code is 1000.
                if (closed || (code == 1000 && reason.equals("登录过期断开"))) {
                    if (AppApplication.getAppInstance().isDebug()) {
                        Log.e("socket-chat:", "链接关闭");
                    }
                } else {
                    reconnect();
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // Each failure schedules one new start(), so a server that stays down is tried
                // again every 5 seconds for as long as closed is false.
                reconnect();
                if (AppApplication.getAppInstance().isDebug()) {
                    Log.e("socket-chat", "链接失败");
                }
            }
        });
    }

    private void reconnect() {
        if (webSocket != null) {
            webSocket.close(1000, "Normal closure");
        }
        // The delay is 5000 ms. start() checks closed first, so a close() made during the wait
        // cancels the pending reconnect.
        new Handler(Looper.getMainLooper()).postDelayed(this::start, RECONNECT_DELAY);
    }

    public void close() {
        // Set before closing the socket, so the onClosed that this close triggers already sees
        // closed and does not reconnect.
        closed = true;
        if (webSocket != null) {
            webSocket.close(1000, "登录过期断开");
            webSocket = null;
        }
    }

    public void send(String msg) {
        if (webSocket != null) {
            webSocket.send(msg);
        }
    }
}
