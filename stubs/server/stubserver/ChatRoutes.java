/*
 * Stands in for: the backend's chat socket (part of the replacement backend): APIHelper.URL_CHAT_SOCKET + uid.
 * Keeps each user's connection open, keeps every ChatMessageBean JSON it receives in the user's history
 * (history(s, uid)) and answers it with an acknowledgement: the same message with the server's time
 * ("serverTime", ms) added.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class ChatRoutes {

    static final String PATH = "/chat/";

    private ChatRoutes() {
    }

    static void register(StubServer s) {
        s.ws(PATH, new StubServer.WsHandler() {
            @Override
            public void onMessage(WsConn c, String text) {
                JsonObject o = StubServer.jsonObject(text);
                if (o == null) {
                    StubServer.log("chat %s: not a JSON object, ignored", c.rest());
                    return;
                }
                JsonObject ack = o.deepCopy();
                ack.addProperty("serverTime", System.currentTimeMillis());
                history(s, c.rest()).add(ack);
                c.send(StubServer.GSON.toJson(ack));
            }
        });
    }

    /** The messages a user's socket has sent, each as acknowledged (with serverTime), oldest first. */
    static List<JsonObject> history(StubServer s, String uid) {
        Map<String, List<JsonObject>> chats = s.store.area("chat", ConcurrentHashMap::new);
        return chats.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }
}
