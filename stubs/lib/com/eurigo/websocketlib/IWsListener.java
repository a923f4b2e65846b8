/*
 * Stand-in for Eurigo WebSocketLib (com.eurigo.websocketlib.IWsListener): the events of one
 * WsClient, called on the websocket's own threads (not the main thread). Written from this app's callers.
 */
package com.eurigo.websocketlib;

import org.java_websocket.framing.Framedata;

public interface IWsListener {

    void onConnected(WsClient client);

    void onDisconnect(WsClient client, DisConnectReason reason);

    void onPing(WsClient client, Framedata frameData);

    void onPong(WsClient client, Framedata frameData);

    void onMessage(WsClient client, String message);

    void onSendMessage(WsClient client, String message);

    default void onError(WsClient client, Exception e) {
        e.printStackTrace();
    }
}
