/*
 * Stand-in for Eurigo WebSocketLib (com.eurigo.websocketlib.WsManager): holds the app's WsClients;
 * start() connects those not started yet, destroy() closes them all. Written from this app's callers.
 */
package com.eurigo.websocketlib;

import java.util.ArrayList;
import java.util.List;

public class WsManager {

    private static final WsManager INSTANCE = new WsManager();

    private final List<WsClient> clients = new ArrayList<>();

    private WsManager() {
    }

    public static WsManager getInstance() {
        return INSTANCE;
    }

    public synchronized WsManager init(WsClient client) {
        if (!clients.contains(client)) {
            clients.add(client);
        }
        return this;
    }

    /** Connects (in the background) every client handed to init that is not connected yet. */
    public synchronized void start() {
        for (WsClient client : clients) {
            if (!client.started) {
                client.started = true;
                client.connect();
            }
        }
    }

    /** Closes every client and forgets them. */
    public synchronized void destroy() {
        for (WsClient client : clients) {
            client.close();
        }
        clients.clear();
    }
}
