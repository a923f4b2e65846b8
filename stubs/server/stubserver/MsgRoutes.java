// Stands in for: the backend's messages: the messages tab (top cards, shop customer service, message list), 助理小安's notices, the notification centre and the message search.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MsgRoutes {

    private static final long HOUR = 3600_000L;
    /** The top cards of the messages tab: shop orders, after-sales, group-buy coupons (local services). */
    private static final String[] CARDS = {"shopOrder", "afterSale", "gc"};

    /** One message of the user's: a 助理小安 notice, a notification-centre item or a customer-service message. */
    static final class Msg {
        String kind;
        String type;
        String title = "";
        String content = "";
        String clickStr = "";
        String url = "";
        long time;
        boolean read;
    }

    /** A chat record the search looks through: a consultation (医患对话, chatId) or an AI chat (engName). */
    static final class Rec {
        String chatId;
        String doctorId;
        String engName;
        String msgId;
        String text;
        long time;
    }

    /** The user's messages by key (a key is added once, so a source seen again adds nothing). */
    static final class Box {
        final long created = System.currentTimeMillis();
        final Map<String, Msg> msgs = new LinkedHashMap<>();
        /** the time of the last message added (ms): each new one is later, so "newest" holds in a burst */
        long last;
    }

    private MsgRoutes() {
    }

    static void register(StubServer s) {
        JsonObject seed = StubServer.seed("msg");

        // URL_GET_MSG_TOP (getNoEncodeReq): [MsgHeaderBean] the newest item and the unread count per card
        s.get("/shop/shopCenter/message/queryTopMessage", r -> {
            Box box = box(s, r.user());
            JsonArray list = new JsonArray();
            synchronized (box) {
                for (String card : CARDS) {
                    Msg newest = null;
                    int unread = 0;
                    for (Msg m : box.msgs.values()) {
                        if ("centre".equals(m.kind) && card.equals(m.type)) {
                            newest = newest == null || m.time > newest.time ? m : newest;
                            unread += m.read ? 0 : 1;
                        }
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("msgType", card);
                    o.addProperty("title", newest == null ? "" : newest.title);
                    o.addProperty("message", newest == null ? "" : newest.content);
                    o.addProperty("shopUrl", "");
                    o.addProperty("readNum", unread);
                    list.add(o);
                }
            }
            return list;
        });

        // URL_GET_MSG_SERVICE (getNoEncodeReq {chatType, source, fromId, userId}): [ShopServiceBean] the
        // conversation with the shop's customer service (its last message, chatTime ms, unread count)
        s.get("/shop/shopCenter/message/queryServiceMessage", r -> {
            Box box = box(s, r.user());
            JsonObject service = seed.getAsJsonObject("service");
            JsonObject o = new JsonObject();
            o.addProperty("chatName", service.get("chatName").getAsString());
            o.addProperty("avatar", abs(r, service.get("avatar").getAsString()));
            o.addProperty("messageType", "");
            int unread = 0;
            synchronized (box) {
                List<Msg> messages = sorted(box, "service", null);
                if (!messages.isEmpty()) {
                    JsonObject message = new JsonObject();
                    message.addProperty("content", messages.get(0).content);
                    o.add("message", message);
                    o.addProperty("messageType", messages.get(0).type);
                    o.addProperty("chatTime", messages.get(0).time);
                }
                for (Msg m : messages) {
                    unread += m.read ? 0 : 1;
                }
            }
            o.addProperty("readNum", unread);
            JsonArray list = new JsonArray();
            list.add(o);
            return list;
        });

        // URL_GET_MSG_LIST (get): [MsgBean] 助理小安 (type 3) and the AI bots (type 1): the pinned ones and
        // those the user has chatted with; newest first (time s)
        s.get("/irc/message/getMsgList", r -> {
            Store.User u = r.user();
            Box box = box(s, u);
            List<JsonObject> list = new ArrayList<>();
            JsonObject assistant = seed.getAsJsonObject("assistant");
            JsonObject an = item(3, assistant, r, box.created, assistant.get("greeting").getAsString());
            int unread = 0;
            synchronized (box) {
                List<Msg> notices = sorted(box, "notice", null);
                if (!notices.isEmpty()) {
                    an.addProperty("time", notices.get(0).time / 1000);
                    an.addProperty("content", notices.get(0).content + notices.get(0).clickStr);
                }
                for (Msg m : notices) {
                    unread += m.read ? 0 : 1;
                }
            }
            an.addProperty("unReadNum", unread);
            list.add(an);
            List<Rec> records = aiRecords(s, u);
            for (JsonElement e : seed.getAsJsonArray("bots")) {
                JsonObject bot = e.getAsJsonObject();
                Rec last = null;
                for (Rec rec : records) {
                    if (bot.get("engName").getAsString().equals(rec.engName) && (last == null || rec.time >= last.time)) {
                        last = rec;
                    }
                }
                if (last != null || bot.has("pinned")) {
                    list.add(item(1, bot, r, last == null ? box.created : last.time,
                            last == null ? bot.get("greeting").getAsString() : last.text));
                }
            }
            list.sort(Comparator.comparingLong((JsonObject o) -> o.get("time").getAsLong()).reversed());
            return list;
        });

        // URL_ASSITANT_AN (get {page, rows}): [AssistantAnBean] newest first; a page handed out is read
        s.get("/irc/message/assistantAn", r -> {
            Box box = box(s, r.user());
            String icon = abs(r, seed.getAsJsonObject("assistant").get("avatar").getAsString());
            JsonArray list = new JsonArray();
            synchronized (box) {
                for (Msg m : r.page(sorted(box, "notice", null), 10)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("icon", icon);
                    o.addProperty("content", m.content);
                    o.addProperty("clickStr", m.clickStr);
                    o.addProperty("time", m.time / 1000);
                    o.addProperty("msgType", m.type);
                    o.addProperty("url", abs(r, m.url));
                    list.add(o);
                    m.read = true;
                }
            }
            return list;
        });

        // URL_GET_MSG_CENTER_LIST (get {rows, page, messageType?}): [MsgContentItemBean] newest first (createTime
        // ms), isRead as it was; a page handed out is read
        s.get("/irc/message/getMsgCenterList", r -> {
            Box box = box(s, r.user());
            JsonArray list = new JsonArray();
            synchronized (box) {
                for (Msg m : r.page(sorted(box, "centre", r.has("messageType") ? r.str("messageType") : null), 10)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("messageType", m.type);
                    o.addProperty("isRead", m.read ? 1 : 0);
                    o.addProperty("title", m.title);
                    o.addProperty("createTime", m.time);
                    o.addProperty("iconUrl", "");
                    o.addProperty("shopImg", "");
                    o.addProperty("message", m.content);
                    o.addProperty("jumpUrl", abs(r, m.url));
                    list.add(o);
                    m.read = true;
                }
            }
            return list;
        });

        // URL_MSG_SEARCH (get {text, type?, chatId?, engName?}): without type each group's first 3 and its count;
        // type 医生 / AI / 医患对话 / AI对话: that whole group; multiChatDoctor + chatId / multiChatAi + engName:
        // that conversation's matching records one by one
        s.get("/irc/message/search", r -> {
            Store.User u = r.user();
            String text = r.need("text");
            String type = r.str("type", "");
            int limit = type.isEmpty() ? 3 : Integer.MAX_VALUE;
            List<JsonObject> doctors = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("doctors")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("name").getAsString().contains(text) || d.get("department").getAsString().contains(text)) {
                    JsonObject o = person(d, r);
                    o.addProperty("doctorId", d.get("doctorId").getAsString());
                    o.addProperty("type", d.get("type").getAsString());
                    o.addProperty("pid", d.get("pid").getAsString());
                    o.addProperty("isChat", 0);
                    doctors.add(o);
                }
            }
            List<JsonObject> bots = new ArrayList<>();
            for (JsonObject b : bots(seed)) {
                if (b.get("name").getAsString().contains(text)) {
                    JsonObject o = person(b, r);
                    o.addProperty("engName", b.get("engName").getAsString());
                    o.addProperty("type", "2");
                    o.addProperty("isChat", 1);
                    o.addProperty("msg", b.get("name").getAsString());
                    bots.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.add("searchDoctorObj", group("count", doctors.size(), "doctors", doctors, limit));
            o.add("searchBotObj", group("botCount", bots.size(), "medBots", bots, limit));
            o.add("searchDialObj", records(seed, r, consultations(seed, u), text,
                    "multiChatDoctor".equals(type) ? r.str("chatId") : null, "records", limit));
            o.add("searchBotRecord", records(seed, r, aiRecords(s, u), text,
                    "multiChatAi".equals(type) ? r.str("engName") : null, "botRecords", limit));
            return o;
        });
    }

    // ------------------------------------------------------------------ the user's messages

    /**
     * The user's box: made on the first look (with the seed notices), then each look adds what the user did since
     * (found outside the box's lock: the other areas' locks are never taken inside it).
     */
    static Box box(StubServer s, Store.User u) {
        Map<String, Box> boxes = s.store.area("msgBoxes", ConcurrentHashMap::new);
        Box box = boxes.computeIfAbsent(u.uid, k -> new Box());
        Map<String, Msg> found = new LinkedHashMap<>();
        int i = 0;
        for (JsonElement e : StubServer.seed("msg").getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            found.put("seed-notice-" + i++, msg("notice", n.get("msgType").getAsString(), "", n.get("content").getAsString(),
                    n.get("clickStr").getAsString(), n.get("url").getAsString(), box.created - n.get("hoursAgo").getAsLong() * HOUR));
        }
        fromActivity(s, u, found);
        synchronized (box) {
            for (Map.Entry<String, Msg> e : found.entrySet()) {
                put(box, e.getKey(), e.getValue());
            }
        }
        return box;
    }

    /**
     * What the user did, as the other areas keep it: shop orders (mine seed) -> order / after-sale items, photo
     * claims' audit records -> 助理小安 notices, direct payments at stores -> service items.
     */
    private static void fromActivity(StubServer s, Store.User u, Map<String, Msg> found) {
        JsonObject account = StubServer.seed("mine").getAsJsonObject("accounts").getAsJsonObject(u.uid);
        if (account != null) {
            for (JsonElement e : account.getAsJsonArray("orders")) {
                String no = e.getAsJsonObject().get("orderNo").getAsString();
                String status = e.getAsJsonObject().get("status").getAsString();
                String[] t = "afterSales".equals(status) ? new String[]{"afterSale", "退换/售后处理中", "/h5/shop/afterSale"}
                        : "waitPay".equals(status) ? new String[]{"shopOrder", "订单待理赔", "/h5/shop/order?active=1"}
                        : "waitSend".equals(status) ? new String[]{"shopOrder", "订单待发货", "/h5/shop/order?active=2"}
                        : "waitReceive".equals(status) ? new String[]{"shopOrder", "订单已发货", "/h5/shop/order?active=3"}
                        : new String[]{"shopOrder", "订单已完成", "/h5/shop/order?active=0"};
                found.put("order-" + no + "-" + status, msg("centre", t[0], t[1], "订单号：" + no, "", t[2], 0));
            }
        }
        Map<String, List<JsonObject>> claims = s.store.area("photoClaims", ConcurrentHashMap::new);
        synchronized (claims) {
            for (JsonObject c : claims.getOrDefault(u.uid, new ArrayList<>())) {
                String logId = c.get("logId").getAsString();
                int i = 0;
                for (JsonElement e : c.getAsJsonArray("auditResult")) {
                    JsonObject audit = e.getAsJsonObject();
                    if (audit.get("status").getAsInt() != 14) {
                        found.put("claim-" + logId + "-" + i, msg("notice", "claim", "", "理赔进度（" + logId + "）："
                                + audit.get("note").getAsString() + "，", "查看详情", "/h5/claim/#/claimSettlement",
                                audit.get("createTime").getAsLong()));
                    }
                    i++;
                }
            }
        }
        PolicyRoutes.State st = PolicyRoutes.state(s);
        synchronized (st) {
            for (DirectPayRoutes.Order o : DirectPayRoutes.orders(s).values()) {
                if (u.uid.equals(o.uid) && "paid".equals(o.status)) {
                    found.put("pay-" + o.claimCode, msg("centre", "service", "保险直付成功", "您在" + o.storeTitle + "使用保险直付"
                            + PolicyRoutes.money(o.amount) + "元，获得" + o.points + "积分", "", "/h5/claim/#/claimSettlement", 0));
                }
            }
        }
    }

    // ------------------------------------------------------------------ for the other areas (what the user did)

    /** A 助理小安 notice for the user, once per key (msgType "report": its link opens nothing). */
    public static void notice(StubServer s, Store.User u, String key, String msgType, String content, String clickStr,
                              String url) {
        Box box = box(s, u);
        synchronized (box) {
            put(box, key, msg("notice", msgType, "", content, clickStr, url, 0));
        }
    }

    /** A notification-centre item (messageType shopOrder, afterSale, gc, service, report), once per key. */
    public static void centre(StubServer s, Store.User u, String key, String messageType, String title, String message,
                              String jumpUrl) {
        Box box = box(s, u);
        synchronized (box) {
            put(box, key, msg("centre", messageType, title, message, "", jumpUrl, 0));
        }
    }

    /** A message of the shop's customer service to the user (messageType txt, img, order, coupon), once per key. */
    public static void service(StubServer s, Store.User u, String key, String messageType, String content) {
        Box box = box(s, u);
        synchronized (box) {
            put(box, key, msg("service", messageType, "", content, "", "", 0));
        }
    }

    private static Msg msg(String kind, String type, String title, String content, String clickStr, String url, long time) {
        Msg m = new Msg();
        m.kind = kind;
        m.type = type;
        m.title = title;
        m.content = content;
        m.clickStr = clickStr;
        m.url = url;
        m.time = time;
        return m;
    }

    /** Keeps m under key unless the key is there (unread; time 0: now, later than the last one added). */
    private static void put(Box box, String key, Msg m) {
        if (!box.msgs.containsKey(key)) {
            if (m.time == 0) {
                m.time = box.last = Math.max(System.currentTimeMillis(), box.last + 1);
            }
            box.msgs.put(key, m);
        }
    }

    /** A kind of the user's messages (and type, when given), newest first. */
    private static List<Msg> sorted(Box box, String kind, String type) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : box.msgs.values()) {
            if (kind.equals(m.kind) && (type == null || type.equals(m.type))) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((Msg m) -> m.time).reversed());
        return list;
    }

    // ------------------------------------------------------------------ chat records (search)

    /** The user's consultations with doctors (seeded per phone), record by record; chatId says whose. */
    private static List<Rec> consultations(JsonObject seed, Store.User u) {
        List<Rec> list = new ArrayList<>();
        JsonObject mine = seed.getAsJsonObject("users").getAsJsonObject(u.phone);
        if (mine != null) {
            long now = System.currentTimeMillis();
            for (JsonElement e : mine.getAsJsonArray("consultations")) {
                JsonObject c = e.getAsJsonObject();
                int i = 0;
                for (JsonElement re : c.getAsJsonArray("records")) {
                    Rec rec = new Rec();
                    rec.chatId = c.get("chatId").getAsString();
                    rec.doctorId = c.get("doctorId").getAsString();
                    rec.msgId = rec.chatId + "-" + i++;
                    rec.text = re.getAsJsonObject().get("text").getAsString();
                    rec.time = now - re.getAsJsonObject().get("hoursAgo").getAsLong() * HOUR;
                    list.add(rec);
                }
            }
        }
        return list;
    }

    /** The user's AI chat records (questions and answers) as the AI area keeps them. */
    static List<Rec> aiRecords(StubServer s, Store.User u) {
        List<Rec> list = new ArrayList<>();
        for (JsonObject o : AiRoutes.records(s, u.uid)) {
            JsonObject message = o.getAsJsonObject("message");
            Rec rec = new Rec();
            rec.engName = o.get("robotType").getAsString();
            rec.msgId = o.get("msgId").getAsString();
            rec.text = message.get("user".equals(o.get("accepterUserType").getAsString()) ? "ask" : "answer").getAsString();
            rec.time = o.get("msgTime").getAsLong() * 1000;
            list.add(rec);
        }
        return list;
    }

    /**
     * The records holding text: per conversation {avatar, name, chatId|engName, msgCount} (count = conversations),
     * or, for one conversation (only), each record {avatar, name, msg, msgId, createTime, fmtDate, ...}.
     */
    private static JsonObject records(JsonObject seed, Req r, List<Rec> recs, String text, String only, String listName,
                                      int limit) {
        Map<String, List<Rec>> byChat = new LinkedHashMap<>();
        recs.sort(Comparator.comparingLong((Rec rec) -> rec.time).reversed());
        for (Rec rec : recs) {
            String chat = rec.chatId != null ? rec.chatId : rec.engName;
            if (rec.text.contains(text) && (only == null || only.equals(chat))) {
                byChat.computeIfAbsent(chat, k -> new ArrayList<>()).add(rec);
            }
        }
        List<JsonObject> items = new ArrayList<>();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (List<Rec> chat : byChat.values()) {
            Rec first = chat.get(0);
            JsonObject who = first.chatId != null ? find(seed.getAsJsonArray("doctors"), "doctorId", first.doctorId)
                    : find(bots(seed), "engName", first.engName);
            for (Rec rec : only == null ? chat.subList(0, 1) : chat) {
                JsonObject o = person(who, r);
                if (rec.chatId != null) {
                    o.addProperty("chatId", rec.chatId);
                    o.addProperty("doctorId", who.get("doctorId").getAsString());
                    o.addProperty("msgType", "dial");
                } else {
                    o.addProperty("engName", rec.engName);
                    o.addProperty("msgType", "bot");
                }
                if (only == null) {
                    o.addProperty("msgCount", chat.size());
                } else {
                    o.addProperty("msg", rec.text);
                    o.addProperty("msgId", rec.msgId);
                    o.addProperty("createTime", rec.time);
                    o.addProperty("fmtDate", fmt.format(new Date(rec.time)));
                }
                items.add(o);
            }
        }
        return group("count", only == null ? byChat.size() : items.size(), listName, items, limit);
    }

    /** The seed entry whose key is value. */
    private static JsonObject find(Iterable<? extends JsonElement> list, String key, String value) {
        for (JsonElement e : list) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("not in the seed: " + key + " " + value);
    }

    /** The seed's AI bots and 助理小安. */
    private static List<JsonObject> bots(JsonObject seed) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("bots")) {
            list.add(e.getAsJsonObject());
        }
        list.add(seed.getAsJsonObject("assistant"));
        return list;
    }

    // ------------------------------------------------------------------ JSON

    private static JsonObject person(JsonObject who, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("name", who.get("name").getAsString());
        o.addProperty("avatar", abs(r, who.get("avatar").getAsString()));
        return o;
    }

    /** A MsgBean of the list. */
    private static JsonObject item(int type, JsonObject who, Req r, long timeMs, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("title", who.get("name").getAsString());
        o.addProperty("icon", abs(r, who.get("avatar").getAsString()));
        o.addProperty("robotType", who.get("engName").getAsString());
        o.addProperty("time", timeMs / 1000);
        o.addProperty("unReadNum", 0);
        o.addProperty("content", content);
        return o;
    }

    private static JsonObject group(String countName, int count, String listName, List<JsonObject> items, int limit) {
        JsonObject o = new JsonObject();
        o.addProperty(countName, count);
        JsonArray list = new JsonArray();
        for (JsonObject item : items.subList(0, Math.min(limit, items.size()))) {
            list.add(item);
        }
        o.add(listName, list);
        return o;
    }

    /** A path this server serves, made absolute with the address the client reached it at. */
    private static String abs(Req r, String path) {
        return path == null || path.isEmpty() || !path.startsWith("/") ? path : r.baseUrl() + path;
    }
}
