/*
 * Stands in for: the backend's database (part of the replacement backend): users, sessions, verification
 * codes (the SMS gateway is a stand-in: codes are printed to the log), app versions, and each area's own
 * state through area(name, init). In memory; filled from stubs/seed/common.json at start.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public final class Store {

    /** Verification code types the app sends. */
    public static final int CODE_LOGIN = 1;
    public static final int CODE_REGISTER = 2;
    public static final int CODE_CHANGE_PHONE = 3;
    public static final int CODE_FORGOT_PASSWORD = 5;

    static final long CODE_VALID_MILLIS = 5 * 60 * 1000L;

    public static final class User {
        /** numeric string: LoginRespBean.id, the app's SP "uid" */
        public String uid;
        /** LoginRespBean.uid, the insurance-side id (0: none yet) */
        public long claimUid;
        public String phone;
        /** MD5 hex, as the app sends it */
        public String password;
        public String nickname;
        public String avatar = "";
        /** MD5 hex of the direct-payment password */
        public String payPassword;
        /** real-name authentication (empty until submitted) */
        public String realName = "";
        public String idCard = "";
    }

    private static final class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final Map<String, User> usersByUid = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Object> areas = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUid = 10001;

    /** App versions (seeded): {versionCode, versionName, versionDesc, isForceUpdate, platForm, isRelease}. */
    public final List<JsonObject> appVersions = new CopyOnWriteArrayList<>();

    Store() {
        JsonObject seed = StubServer.seed("common");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uid = o.get("uid").getAsString();
            u.claimUid = o.has("claimUid") ? o.get("claimUid").getAsLong() : 0;
            u.phone = o.get("phone").getAsString();
            u.password = md5(o.get("password").getAsString());
            u.nickname = o.get("nickname").getAsString();
            u.payPassword = o.has("payPassword") ? md5(o.get("payPassword").getAsString()) : null;
            if (o.has("realName")) {
                u.realName = o.get("realName").getAsString();
                u.idCard = o.get("idCard").getAsString();
            }
            usersByUid.put(u.uid, u);
            nextUid = Math.max(nextUid, Long.parseLong(u.uid) + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("appVersions")) {
            appVersions.add(e.getAsJsonObject());
        }
    }

    // ------------------------------------------------------------------ users

    public synchronized User userByPhone(String phone) {
        for (User u : usersByUid.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByUid(String uid) {
        return uid == null ? null : usersByUid.get(uid);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(usersByUid.values());
    }

    /** A new user with the next numeric uid; nickname from the phone's last four digits. */
    public synchronized User addUser(String phone, String passwordMd5) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.phone = phone;
        u.password = passwordMd5;
        u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        usersByUid.put(u.uid, u);
        return u;
    }

    // ------------------------------------------------------------------ sessions

    public synchronized String newSession(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.uid);
        return token;
    }

    public synchronized User userBySession(String token) {
        return token == null ? null : usersByUid.get(sessions.get(token));
    }

    /** Ends every session of the user (password or phone changed, account closed). */
    public synchronized void endSessions(User u) {
        sessions.values().removeIf(uid -> uid.equals(u.uid));
    }

    // ------------------------------------------------------------------ verification codes

    /** Issues a 6-digit code for phone+type, valid 5 minutes; the SMS gateway stand-in prints it. */
    public synchronized String issueCode(String phone, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "#" + type, new Code(code, System.currentTimeMillis() + CODE_VALID_MILLIS));
        lastCodes.put(phone + "#" + type, code);
        StubServer.log("SMS to %s: verification code %s (type %d, valid 5 minutes)", phone, code, type);
        return code;
    }

    /** True when code is the live code for phone+type; a matching code is used up. */
    public synchronized boolean useCode(String phone, int type, String code) {
        Code c = codes.get(phone + "#" + type);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(code)) {
            return false;
        }
        codes.remove(phone + "#" + type);
        return true;
    }

    /** The last code issued for phone+type (what the SMS would have said), or null. */
    public synchronized String lastCode(String phone, int type) {
        return lastCodes.get(phone + "#" + type);
    }

    // ------------------------------------------------------------------ areas' own state

    /** An area's state object, made once by init (e.g. store.area("cards", HashMap::new)). */
    @SuppressWarnings("unchecked")
    public <T> T area(String name, Supplier<T> init) {
        return (T) areas.computeIfAbsent(name, n -> init.get());
    }

    // ------------------------------------------------------------------ util

    /** 32 lowercase hex digits, as the app's MD5Util. */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
