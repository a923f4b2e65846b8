/*
 * Stand-in for Eurigo WebSocketLib (com.eurigo.websocketlib.WsClient): a Java-WebSocket client built
 * from a URL, a listener and a ping interval (seconds; the connection counts as lost when pings go
 * unanswered that long), reporting its events to the IWsListener. Written from this app's callers.
 */
package com.eurigo.websocketlib;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

public class WsClient extends WebSocketClient {

    private final IWsListener listener;
    boolean started;

    private WsClient(Builder builder) {
        super(URI.create(builder.serverUrl));
        this.listener = builder.listener;
        setConnectionLostTimeout(builder.pingInterval);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        if (listener != null) {
            listener.onConnected(this);
        }
    }

    @Override
    public void onMessage(String message) {
        if (listener != null) {
            listener.onMessage(this, message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (listener != null) {
            listener.onDisconnect(this, new DisConnectReason(code, reason, remote));
        }
    }

    @Override
    public void onError(Exception ex) {
        if (listener != null) {
            listener.onError(this, ex);
        }
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata f) {
        super.onWebsocketPing(conn, f);
        if (listener != null) {
            listener.onPing(this, f);
        }
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        super.onWebsocketPong(conn, f);
        if (listener != null) {
            listener.onPong(this, f);
        }
    }

    @Override
    public void send(String text) {
        super.send(text);
        if (listener != null) {
            listener.onSendMessage(this, text);
        }
    }

    public static class Builder {
        private String serverUrl;
        private IWsListener listener;
        private int pingInterval = 60;

        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder setListener(IWsListener listener) {
            this.listener = listener;
            return this;
        }

        /** Seconds between pings. */
        public Builder setPingInterval(int pingInterval) {
            this.pingInterval = pingInterval;
            return this;
        }

        public WsClient build() {
            return new WsClient(this);
        }
    }
}
