/*
 * Stands in for: one websocket connection of the backend (part of the replacement backend).
 * Wraps a Java-WebSocket connection: the path prefix it was routed by, the rest of its path (e.g. a uid),
 * a per-connection attachment for the handler's state, and sending.
 */
package stubserver;

import org.java_websocket.WebSocket;

import java.nio.ByteBuffer;

public final class WsConn {

    final WebSocket socket;
    final String prefix;
    final StubServer.WsHandler handler;
    private final String rest;

    /** The handler's own per-connection state. */
    public volatile Object attachment;

    WsConn(WebSocket socket, String prefix, String rest, StubServer.WsHandler handler) {
        this.socket = socket;
        this.prefix = prefix;
        this.rest = rest;
        this.handler = handler;
    }

    /** The path after the registered prefix (e.g. the uid of "/chat/" + uid). */
    public String rest() {
        return rest;
    }

    public boolean isOpen() {
        return socket.isOpen();
    }

    public void send(String text) {
        if (socket.isOpen()) {
            StubServer.log("ws %s%s -> %s", prefix, rest, text);
            socket.send(text);
        }
    }

    public void send(byte[] bytes) {
        if (socket.isOpen()) {
            socket.send(ByteBuffer.wrap(bytes));
        }
    }

    public void close(int code, String reason) {
        socket.close(code, reason);
    }
}
