/*
 * Stands in for: the AI assistant backend (no model is served here) and its speech recognizer (no speech package).
 *  - Answers: a plain builder, not a model. The question is matched against the seeded topics' keywords
 *    (stubs/seed/ai.json); the answer is the matched topics' paragraphs (at most two, most hits first) around
 *    the question, with their sources (at most three), the first topic's footer type and recommendations and
 *    the other questions of the matched topics as similar questions; nothing matched -> the seeded fallback.
 *    Streamed over SSE at /ai/assistant/chatStream in parts of PART_CHARS characters
 *    ({"data":{"flag":0,"part":..}}) and then {"data":{"flag":1,"msg":<answer item>}}.
 *  - Every question and answer is a message with its own id and time, kept per user and robot (the robots
 *    are the msg area's bots, stubs/seed/msg.json): history (/irc/assistant/chatHistory: latest rows, or rows older
 *    (direct 1) / newer (direct 0) than msgId, contain 1 = with it), votes, sources and share read them.
 *    records(s, uid) hands them to other areas (the msg search); lastUtterance(s) says what the recognizer heard.
 *  - Recognizer (websocket APIHelper.URL_VOICE_SOCKET = /voice, no user): {"signal":"start"} -> {"type":"server_ready"};
 *    PCM16 16 kHz mono frames -> {"type":"partial_result","nbest":"[{\"sentence\":..}]"} when something is heard;
 *    {"signal":"end"} -> {"type":"final_result",..} (when something was heard) and {"type":"speech_end"}.
 *    Its rule (its own, documented): the audio is cut into 200 ms windows; a window is loud when its RMS is at
 *    least LOUD_RMS; each run of loud windows is one burst; n bursts -> voicePhrases[(n - 1) % size]; no burst -> "".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class AiRoutes {

    static final int PART_CHARS = 12;
    /**
     * Every part waits this same 40 ms, so an answer streams at a steady pace whatever its length.
     * A model-backed stream's pace depends on how fast the text is generated.
     */
    static final long PART_DELAY_MS = 40;
    static final int LOUD_RMS = 1000;
    static final int WINDOW_BYTES = 6400;

    private AiRoutes() {
    }

    /** The messages of every user, in id order; the seeded earlier conversations first. */
    private static final class State {
        final List<JsonObject> msgs = new ArrayList<>();
        long nextId = 100001;
        final AtomicReference<JsonObject> lastUtterance = new AtomicReference<>();
    }

    static void register(StubServer s) {
        publishImages(s);
        s.post("/irc/assistant/chatHistory", r -> history(s, r));
        s.raw("POST", "/ai/assistant/chatStream", (ex, r) -> ask(s, ex, r));
        s.post("/irc/assistant/vote", r -> {
            JsonObject m = answerOf(s, r);
            int vote = r.integer("vote", -1);
            if (vote < 0 || vote > 2) {
                throw new ApiError("参数错误");
            }
            String reason = vote == 2 ? r.need("reason") : "";
            String note = vote == 2 ? r.need("note") : "";
            synchronized (state(s)) {
                m.addProperty("vote", vote);
                m.addProperty("reason", reason);
                m.addProperty("note", note);
            }
            return item(s, m, r.baseUrl());
        });
        s.post("/irc/assistant/sourceDetail", r -> {
            JsonArray sources = answerOf(s, r).getAsJsonArray("sources");
            int index = r.integer("index", -1);
            if (index < 0 || index >= sources.size()) {
                throw new ApiError("来源不存在");
            }
            JsonObject src = sources.get(index).getAsJsonObject().deepCopy();
            JsonArray urls = new JsonArray();
            if (src.has("imgUrl")) {
                for (JsonElement e : src.getAsJsonArray("imgUrl")) {
                    urls.add(url(r, e.getAsString()));
                }
            }
            src.add("imgUrl", urls);
            src.remove("id");
            return src;
        });
        s.post("/irc/assistant/shareContent", r -> {
            JsonObject m = answerOf(s, r);
            JsonObject robot = robot(m.get("robotType").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("name", robot.get("name").getAsString());
            o.addProperty("ask", m.getAsJsonObject("message").get("ask").getAsString());
            o.addProperty("answer", m.getAsJsonObject("message").get("answer").getAsString());
            o.addProperty("avatar", r.baseUrl() + robot.get("avatar").getAsString());
            o.addProperty("img", url(r, StubServer.seed("ai").get("qrcode").getAsString()));
            JsonArray source = new JsonArray();
            JsonArray sources = m.getAsJsonArray("sources");
            for (int i = 0; i < sources.size(); i++) {
                source.add("[" + (i + 1) + "]" + sources.get(i).getAsJsonObject().get("name").getAsString());
            }
            o.add("source", source);
            return o;
        });
        s.ws("/voice", new Recognizer(s));
    }

    // ------------------------------------------------------------------ for other areas

    /** The user's messages (questions and answers, every robot) in time order, as the history items plus robotType. */
    public static List<JsonObject> records(StubServer s, String uid) {
        State st = state(s);
        List<JsonObject> list = new ArrayList<>();
        synchronized (st) {
            for (JsonObject m : st.msgs) {
                if (m.get("uid").getAsString().equals(uid)) {
                    JsonObject o = item(s, m, "http://127.0.0.1:" + s.getPort());
                    o.addProperty("robotType", m.get("robotType").getAsString());
                    list.add(o);
                }
            }
        }
        return list;
    }

    /** What the recognizer heard last: bytes, frames, windows, bursts, sentence (null before any). */
    public static JsonObject lastUtterance(StubServer s) {
        return state(s).lastUtterance.get();
    }

    // ------------------------------------------------------------------ history

    private static Object history(StubServer s, Req r) throws ApiError {
        String uid = r.user().uid;
        String msgId = r.str("msgId", "");
        String robotType = r.need("robotType");
        State st = state(s);
        synchronized (st) {
            List<JsonObject> conv = conversation(st, uid, robotType);
            int rows = r.integer("rows", 10);
            boolean contain = r.integer("contain", 0) == 1;
            int from;
            int to;
            if (msgId.isEmpty()) {
                to = conv.size();
                from = Math.max(0, to - rows);
            } else {
                int at = conv.indexOf(find(st, uid, msgId));
                if (at < 0) {
                    throw new ApiError("消息不存在");
                }
                if (r.integer("direct", 0) == 1) {
                    to = contain ? at + 1 : at;
                    from = Math.max(0, to - rows);
                } else {
                    from = contain ? at : at + 1;
                    to = Math.min(conv.size(), from + rows);
                }
            }
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject m : conv.subList(from, to)) {
                page.add(item(s, m, r.baseUrl()));
            }
            return page;
        }
    }

    // ------------------------------------------------------------------ asking

    private static void ask(StubServer s, com.sun.net.httpserver.HttpExchange ex, Req r) throws Exception {
        String uid = r.user().uid;
        JsonObject prompt = r.obj("prompt");
        String ask = prompt == null || !prompt.has("ask") ? "" : prompt.get("ask").getAsString().trim();
        if (ask.isEmpty()) {
            throw new ApiError("问题不能为空");
        }
        String robotType = r.need("robotType");
        robot(robotType);
        State st = state(s);
        JsonObject question;
        synchronized (st) {
            question = add(st, uid, robotType, "user", ask, null, System.currentTimeMillis() / 1000);
        }
        JsonObject answer = compose(ask);
        String text = answer.get("answer").getAsString();
        StubServer.Sse sse = StubServer.openSse(ex);
        try {
            for (int i = 0; i < text.length(); i += PART_CHARS) {
                JsonObject data = new JsonObject();
                data.addProperty("flag", 0);
                data.addProperty("part", text.substring(i, Math.min(text.length(), i + PART_CHARS)));
                sse.send(event(data));
                Thread.sleep(PART_DELAY_MS);
            }
            JsonObject m;
            synchronized (st) {
                m = add(st, uid, robotType, "robot", ask, answer, System.currentTimeMillis() / 1000);
            }
            JsonObject data = new JsonObject();
            data.addProperty("flag", 1);
            data.add("msg", item(s, m, r.baseUrl()));
            sse.send(event(data));
        } finally {
            sse.close();
        }
        StubServer.log("ai: %s asked %s (msg %s): %s", uid, robotType, question.get("msgId").getAsString(), ask);
    }

    private static String event(JsonObject data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return StubServer.GSON.toJson(o);
    }

    /** The stand-in's answer to a question: answer text, type, similar, recommend, sources. */
    static JsonObject compose(String ask) {
        JsonObject seed = StubServer.seed("ai");
        List<JsonObject> matched = new ArrayList<>();
        List<Integer> hits = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            int n = 0;
            for (JsonElement k : t.getAsJsonArray("keywords")) {
                if (ask.contains(k.getAsString())) {
                    n++;
                }
            }
            if (n > 0) {
                int at = 0;
                while (at < hits.size() && hits.get(at) >= n) {
                    at++;
                }
                matched.add(at, t);
                hits.add(at, n);
            }
        }
        JsonObject a = new JsonObject();
        JsonArray similar = new JsonArray();
        JsonArray sources = new JsonArray();
        if (matched.isEmpty()) {
            JsonObject f = seed.getAsJsonObject("fallback");
            a.addProperty("answer", f.get("answer").getAsString());
            a.addProperty("type", f.get("type").getAsInt());
            a.add("recommend", f.getAsJsonArray("recommend"));
            for (JsonElement e : seed.getAsJsonArray("topics")) {
                if (similar.size() < 3) {
                    similar.add(e.getAsJsonObject().getAsJsonArray("questions").get(0));
                }
            }
        } else {
            StringBuilder text = new StringBuilder("关于“" + ask + "”，为您整理如下：\n");
            for (JsonObject t : matched.subList(0, Math.min(2, matched.size()))) {
                text.append(t.get("answer").getAsString()).append('\n');
                for (JsonElement q : t.getAsJsonArray("questions")) {
                    if (!q.getAsString().equals(ask) && similar.size() < 3) {
                        similar.add(q);
                    }
                }
                for (JsonElement id : t.getAsJsonArray("sources")) {
                    JsonObject src = source(seed, id.getAsString());
                    if (!sources.contains(src) && sources.size() < 3) {
                        sources.add(src);
                    }
                }
            }
            text.append("以上内容仅供参考，如症状持续或加重请及时就医。");
            a.addProperty("answer", text.toString());
            a.addProperty("type", matched.get(0).get("type").getAsInt());
            a.add("recommend", matched.get(0).getAsJsonArray("recommend"));
        }
        a.add("similar", similar);
        a.add("sources", sources);
        return a;
    }

    private static JsonObject source(JsonObject seed, String id) {
        for (JsonElement e : seed.getAsJsonArray("sources")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("seed source missing: " + id);
    }

    // ------------------------------------------------------------------ messages

    private static State state(StubServer s) {
        return s.store.area("ai", () -> {
            State st = new State();
            // Seeded conversations are timed backwards from the moment this area is first built,
            // minutesAgo each, so they appear equally recent after every server start instead of
            // keeping fixed times.
            long start = System.currentTimeMillis() / 1000;
            List<JsonObject> seeded = new ArrayList<>();
            StubServer.seed("ai").getAsJsonArray("history").forEach(e -> seeded.add(e.getAsJsonObject()));
            seeded.sort((a, b) -> Long.compare(b.get("minutesAgo").getAsLong(), a.get("minutesAgo").getAsLong()));
            for (JsonObject h : seeded) {
                String ask = h.get("ask").getAsString();
                long time = start - h.get("minutesAgo").getAsLong() * 60;
                add(st, h.get("uid").getAsString(), h.get("robotType").getAsString(), "user", ask, null, time);
                add(st, h.get("uid").getAsString(), h.get("robotType").getAsString(), "robot", ask, compose(ask), time + 5);
            }
            return st;
        });
    }

    /** Stores one message: showTime 1 when it opens the conversation or follows the previous one by over 5 minutes. */
    private static JsonObject add(State st, String uid, String robotType, String role, String ask, JsonObject answer, long time) {
        List<JsonObject> conv = conversation(st, uid, robotType);
        JsonObject m = new JsonObject();
        m.addProperty("msgId", String.valueOf(st.nextId++));
        m.addProperty("uid", uid);
        m.addProperty("robotType", robotType);
        m.addProperty("accepterUserType", role);
        m.addProperty("msgTime", time);
        m.addProperty("msgType", "gpt_med");
        m.addProperty("showTime", conv.isEmpty() || time - conv.get(conv.size() - 1).get("msgTime").getAsLong() > 5 * 60 ? 1 : 0);
        m.addProperty("vote", 0);
        JsonObject message = new JsonObject();
        message.addProperty("ask", ask);
        if (answer != null) {
            message.addProperty("answer", answer.get("answer").getAsString());
            m.addProperty("type", answer.get("type").getAsInt());
            m.add("similar", answer.get("similar"));
            m.add("recommend", answer.get("recommend"));
            m.add("sources", answer.get("sources"));
        }
        m.add("message", message);
        st.msgs.add(m);
        return m;
    }

    private static List<JsonObject> conversation(State st, String uid, String robotType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : st.msgs) {
            if (m.get("uid").getAsString().equals(uid) && m.get("robotType").getAsString().equals(robotType)) {
                list.add(m);
            }
        }
        return list;
    }

    private static JsonObject find(State st, String uid, String msgId) throws ApiError {
        for (JsonObject m : st.msgs) {
            if (m.get("msgId").getAsString().equals(msgId) && m.get("uid").getAsString().equals(uid)) {
                return m;
            }
        }
        throw new ApiError("消息不存在");
    }

    /** The user's answer message named by the request's msgId. */
    private static JsonObject answerOf(StubServer s, Req r) throws ApiError {
        String uid = r.user().uid;
        State st = state(s);
        synchronized (st) {
            JsonObject m = find(st, uid, r.need("msgId"));
            if (!m.has("sources")) {
                throw new ApiError("消息不存在");
            }
            return m;
        }
    }

    /** A message as the app's AIChatItemBean reads it (recommendation images as URLs under base). */
    private static JsonObject item(StubServer s, JsonObject m, String base) {
        JsonObject o = m.deepCopy();
        o.remove("uid");
        o.remove("robotType");
        o.remove("sources");
        if (o.has("recommend")) {
            for (JsonElement e : o.getAsJsonArray("recommend")) {
                JsonObject rec = e.getAsJsonObject();
                for (String key : new String[]{"avatar", "img"}) {
                    if (rec.has(key)) {
                        rec.addProperty(key, base + "/files/" + images(s).get(rec.get(key).getAsString()));
                    }
                }
            }
        }
        return o;
    }

    /** The robot: one of the msg area's bots (stubs/seed/msg.json: engName, name, avatar path). */
    private static JsonObject robot(String robotType) throws ApiError {
        for (JsonElement e : StubServer.seed("msg").getAsJsonArray("bots")) {
            if (e.getAsJsonObject().get("engName").getAsString().equals(robotType)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError("机器人不存在");
    }

    // ------------------------------------------------------------------ images

    /** The seed images' names under /files/ (seed file name -> served name). */
    private static Map<String, String> images(StubServer s) {
        return s.store.area("aiImages", HashMap::new);
    }

    /** Serves the seed images (stubs/seed/ai/*.png) at /files/. */
    private static void publishImages(StubServer s) {
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(StubServer.seedDir().resolve("ai"))) {
            for (Path p : dir) {
                images(s).put(p.getFileName().toString(), s.saveFile("ai-" + p.getFileName(), Files.readAllBytes(p)));
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed images missing", e);
        }
    }

    private static String url(Req r, String seedName) {
        return r.baseUrl() + "/files/" + images(r.server).get(seedName);
    }

    // ------------------------------------------------------------------ recognizer

    private static final class Utterance {
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        int frames;
    }

    private static final class Recognizer implements StubServer.WsHandler {
        private final StubServer s;

        Recognizer(StubServer s) {
            this.s = s;
        }

        @Override
        public void onMessage(WsConn c, String text) {
            JsonObject o = StubServer.jsonObject(text);
            if (o == null) {
                return;
            }
            String signal = o.has("signal") ? o.get("signal").getAsString() : "";
            if ("start".equals(signal)) {
                c.attachment = new Utterance();
                c.send("{\"type\":\"server_ready\"}");
            } else if ("end".equals(signal) && c.attachment != null) {
                Utterance u = (Utterance) c.attachment;
                c.attachment = null;
                byte[] pcm = u.pcm.toByteArray();
                int bursts = bursts(pcm);
                String sentence = sentence(bursts);
                JsonObject heard = new JsonObject();
                heard.addProperty("bytes", pcm.length);
                heard.addProperty("frames", u.frames);
                heard.addProperty("windows", (pcm.length + WINDOW_BYTES - 1) / WINDOW_BYTES);
                heard.addProperty("bursts", bursts);
                heard.addProperty("sentence", sentence);
                state(s).lastUtterance.set(heard);
                StubServer.log("voice: heard %s", heard);
                if (!sentence.isEmpty()) {
                    c.send(result("final_result", sentence));
                }
                c.send("{\"type\":\"speech_end\"}");
            }
        }

        @Override
        public void onMessage(WsConn c, ByteBuffer bytes) {
            Utterance u = (Utterance) c.attachment;
            if (u == null) {
                return;
            }
            byte[] b = new byte[bytes.remaining()];
            bytes.get(b);
            u.pcm.write(b, 0, b.length);
            u.frames++;
            // A real recognizer transcribes the audio. Here each binary frame recounts the bursts
            // over all audio buffered so far, and the partial result is the seeded phrase for that
            // count, so it can change to another phrase as more bursts arrive.
            String sentence = sentence(bursts(u.pcm.toByteArray()));
            if (!sentence.isEmpty()) {
                c.send(result("partial_result", sentence));
            }
        }

        private static String result(String type, String sentence) {
            JsonArray nbest = new JsonArray();
            JsonObject best = new JsonObject();
            best.addProperty("sentence", sentence);
            nbest.add(best);
            JsonObject o = new JsonObject();
            o.addProperty("type", type);
            o.addProperty("nbest", StubServer.GSON.toJson(nbest));
            return StubServer.GSON.toJson(o);
        }

        /** Runs of 200 ms windows whose RMS is at least LOUD_RMS. */
        static int bursts(byte[] pcm) {
            ByteBuffer b = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
            int bursts = 0;
            boolean loud = false;
            for (int start = 0; start + 1 < pcm.length; start += WINDOW_BYTES) {
                int end = Math.min(pcm.length, start + WINDOW_BYTES) & ~1;
                double sum = 0;
                for (int i = start; i < end; i += 2) {
                    double v = b.getShort(i);
                    sum += v * v;
                }
                // Loudness is the only test, so any sound at or above LOUD_RMS in a window counts,
                // speech or not.
                boolean now = Math.sqrt(sum / ((end - start) / 2)) >= LOUD_RMS;
                if (now && !loud) {
                    bursts++;
                }
                loud = now;
            }
            return bursts;
        }

        static String sentence(int bursts) {
            JsonArray phrases = StubServer.seed("ai").getAsJsonArray("voicePhrases");
            return bursts == 0 ? "" : phrases.get((bursts - 1) % phrases.size()).getAsString();
        }
    }
}
