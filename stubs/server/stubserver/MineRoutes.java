// Stands in for: the backend's "mine" endpoints (account summary, real-name authentication, user-related info, account sign-out requests).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

final class MineRoutes {

    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,20}$");
    private static final Pattern ID_CARD = Pattern.compile("^[0-9]{17}[0-9X]$");

    private MineRoutes() {
    }

    static void register(StubServer s) {
        JsonObject seed = StubServer.seed("mine");
        // UserIdCardBean per insurance-side uid: the ID-photo upload (URL_ADD_BANK_CARD operateType 2) writes here too
        Map<String, JsonObject> idCards = s.store.area("userIdCards", ConcurrentHashMap::new);
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("userIdCards").entrySet()) {
            idCards.putIfAbsent(e.getKey(), e.getValue().getAsJsonObject());
        }
        // bound bank cards per insurance-side uid (List of BankCardBean JSON), filled by the bank-card routes
        Map<String, List<JsonObject>> bankCards = s.store.area("bankCards", ConcurrentHashMap::new);
        List<JsonObject> signOuts = s.store.area("signOutRequests", CopyOnWriteArrayList::new);
        // 安心卡 balance (cents) and shop orders per uid: {balance, orders: [{orderNo, status}]}
        Map<String, JsonObject> accounts = s.store.area("mineAccounts", ConcurrentHashMap::new);
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("accounts").entrySet()) {
            accounts.putIfAbsent(e.getKey(), e.getValue().getAsJsonObject());
        }

        // URL_MINE (NetworkUtils2.get): AccountBean {coupon, price (cents), orderTypeNum}
        s.get("/shop/shopCenter/user/queryAccount", r -> {
            Store.User u = r.user();
            JsonObject account = accounts.getOrDefault(u.uid, new JsonObject());
            int[] counts = new int[4];
            String[] states = {"waitPay", "waitSend", "waitReceive", "afterSales"};
            if (account.has("orders")) {
                for (JsonElement o : account.getAsJsonArray("orders")) {
                    String status = o.getAsJsonObject().get("status").getAsString();
                    for (int i = 0; i < states.length; i++) {
                        if (states[i].equals(status)) {
                            counts[i]++;
                        }
                    }
                }
            }
            JsonObject num = new JsonObject();
            num.addProperty("waitPayNum", counts[0]);
            num.addProperty("waitSendNum", counts[1]);
            num.addProperty("waitReceiveNum", counts[2]);
            num.addProperty("afterSalesNum", counts[3]);
            JsonObject o = new JsonObject();
            o.addProperty("coupon", CouponRoutes.countUserCoupons(s, u));
            o.addProperty("price", account.has("balance") ? account.get("balance").getAsLong() : 0);
            o.add("orderTypeNum", num);
            return o;
        });

        // URL_SUBMIT_AUTH_INFO (getNoEncodeReq {nickName, idCard}): checks and stores the real name; the
        // user logs in again afterwards, so the sessions end
        s.get("/jyb/ebt/submitAuthInfo", r -> {
            Store.User u = r.user();
            String name = r.need("nickName").trim();
            String idCard = r.need("idCard").trim().toUpperCase();
            if (!NAME.matcher(name).matches()) {
                throw new ApiError("请填写真实姓名");
            }
            if (!validIdCard(idCard)) {
                throw new ApiError("身份证号校验失败，请核对后重新提交");
            }
            for (Store.User other : s.store.users()) {
                if (other != u && idCard.equals(other.idCard)) {
                    throw new ApiError("该身份证号已被其他账号认证");
                }
            }
            synchronized (s.store) {
                u.realName = name;
                u.idCard = idCard;
            }
            s.store.endSessions(u);
            return null;
        });

        // URL_GET_USER_RELATED_INFO (getNoEncodeReq {uid?: claimUid}): real name, ID number, ID photos, bank cards
        s.get("/jyb/ebt/getUserRelatedInfo", r -> {
            Store.User u = r.user();
            String key = key(u);
            if (r.has("uid")) {
                key = r.str("uid"); // an insured family member has ID photos of its own
                for (Store.User other : s.store.users()) {
                    if (r.str("uid").equals(String.valueOf(other.claimUid))) {
                        u = other;
                        key = key(u);
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("nickName", u.realName);
            o.addProperty("idCard", u.idCard);
            if (idCards.containsKey(key)) {
                o.add("userIdCard", idCards.get(key));
            }
            JsonArray cards = new JsonArray();
            for (JsonObject card : bankCards.getOrDefault(key, new ArrayList<>())) {
                cards.add(card);
            }
            o.add("bankCardList", cards);
            return o;
        });

        // URL_SIGN_OUT (getNoEncodeReq {userId: phone}): the request is recorded for review
        s.get("/jyb/user/applySignOut", r -> {
            Store.User u = r.user();
            JsonObject o = new JsonObject();
            o.addProperty("userId", r.need("userId"));
            o.addProperty("uid", u.uid);
            o.addProperty("time", System.currentTimeMillis());
            signOuts.add(o);
            StubServer.log("sign-out request recorded: %s", o);
            return null;
        });
    }

    /** The insurance-side uid the app sends as `uid` (SP claimUid), else the account uid. */
    static String key(Store.User u) {
        return u.claimUid != 0 ? String.valueOf(u.claimUid) : u.uid;
    }

    /** 18 characters holding a real birth date. */
    static boolean validIdCard(String id) {
        if (!ID_CARD.matcher(id).matches()) {
            return false;
        }
        try {
            return !LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE).isAfter(LocalDate.now());
        } catch (RuntimeException e) {
            return false;
        }
    }
}
