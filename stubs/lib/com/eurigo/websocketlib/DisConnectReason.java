/*
 * Stand-in for Eurigo WebSocketLib (com.eurigo.websocketlib.DisConnectReason): why a WsClient's
 * connection ended (close code, reason text, whether the server closed it). Written from this app's callers.
 */
package com.eurigo.websocketlib;

public class DisConnectReason {

    private final int code;
    private final String reason;
    private final boolean remote;

    public DisConnectReason(int code, String reason, boolean remote) {
        this.code = code;
        this.reason = reason;
        this.remote = remote;
    }

    @Override
    public String toString() {
        return "DisConnectReason{code=" + code + ", reason='" + reason + "', remote=" + remote + "}";
    }
}
