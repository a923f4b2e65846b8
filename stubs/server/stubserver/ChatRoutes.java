/*
 * Stands in for: the backend's chat socket (part of the replacement backend): APIHelper.URL_CHAT_SOCKET + uid.
 * Keeps each user's connection open and answers every ChatMessageBean JSON it receives with an
 * acknowledgement: the same message with the server's time ("serverTime", ms) added.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class ChatRoutes {

    static final String PATH = "/chat/";

    private ChatRoutes() {
    }

    static void register(StubServer s) {
        s.ws(PATH, new StubServer.WsHandler() {
            @Override
            public void onMessage(WsConn c, String text) {
                JsonElement e;
                try {
                    e = JsonParser.parseString(text);
                } catch (RuntimeException notJson) {
                    StubServer.log("chat %s: not JSON, ignored", c.rest());
                    return;
                }
                if (!e.isJsonObject()) {
                    return;
                }
                JsonObject ack = e.getAsJsonObject().deepCopy();
                ack.addProperty("serverTime", System.currentTimeMillis());
                c.send(StubServer.GSON.toJson(ack));
            }
        });
    }
}
