// Stands in for: the backend's direct payment at a store (the websocket URL_DIRECT_CLAIM_SOCKET+uid, the payment URL_DIRECT_CLAIMS) and, as a plain stand-in, the store's till (another program): POST /till/request, POST /till/cancel, GET /till/order.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class DirectPayRoutes {

    static final String WS = "/directClaim/";

    /** A store's request to be paid with a claim code. */
    static final class Order {
        String claimCode;
        String uid;
        String storeId;
        String storeTitle;
        BigDecimal amount;
        JsonArray drugs;
        /** waiting, paid, storeClosed, appClosed */
        String status = "waiting";
        /** what the till was told to push: payDetail, errorPolicy, errorBalance, ebtErrorBalance */
        String pushed;
        String paidSingleId;
        int points;
        /** messages the app sent about it: paySuccess, appPayClose */
        final List<String> appMessages = new ArrayList<>();
    }

    private DirectPayRoutes() {
    }

    /** Orders by claim code; guarded by PolicyRoutes.state(s), like the policies and codes. */
    static Map<String, Order> orders(StubServer s) {
        return s.store.area("directPayOrders", LinkedHashMap::new);
    }

    /** The order a store is asking the user to pay with his current (not replaced) claim code, or null. */
    static Order waitingOrder(StubServer s, Store.User u) {
        Order found = null;
        for (Order o : orders(s).values()) {
            PolicyRoutes.ClaimCode c = PolicyRoutes.state(s).codes.get(o.claimCode);
            if (o.uid.equals(u.uid) && "waiting".equals(o.status) && !c.replaced) {
                found = o;
            }
        }
        return found;
    }

    static void register(StubServer s) {
        PolicyRoutes.State st = PolicyRoutes.state(s);

        // the app's socket: heartbeat every 5 s (answered in kind), paySuccess / appPayClose recorded on the order
        s.ws(WS, new StubServer.WsHandler() {
            @Override
            public void onMessage(WsConn c, String text) {
                JsonObject m = StubServer.jsonObject(text);
                if (m == null) {
                    return;
                }
                String type = m.has("messageType") ? m.get("messageType").getAsString() : "";
                if ("heartbeat".equals(type)) {
                    c.send("{\"messageType\":\"heartbeat\"}");
                } else if ("paySuccess".equals(type) || "appPayClose".equals(type)) {
                    synchronized (st) {
                        Order o = m.has("claimCode") ? orders(s).get(m.get("claimCode").getAsString()) : null;
                        if (o != null && o.uid.equals(c.rest())) {
                            o.appMessages.add(type);
                            if ("appPayClose".equals(type) && "waiting".equals(o.status)) {
                                o.status = "appClosed";
                            }
                        }
                    }
                }
            }
        });

        // the till: {storeId, storeTitle, claimCode, amount, drugs:[{drugName, num, price}]} -> pushes to the code's user
        s.post("/till/request", r -> {
            String code = r.need("claimCode");
            String storeId = r.need("storeId");
            BigDecimal amount = new BigDecimal(r.need("amount"));
            if (amount.signum() <= 0) {
                throw new ApiError("金额有误");
            }
            JsonArray drugs = r.arr("drugs") != null ? r.arr("drugs") : new JsonArray();
            synchronized (st) {
                PolicyRoutes.ClaimCode c = st.codes.get(code);
                if (c == null) {
                    throw new ApiError("理赔码无效");
                }
                if (c.replaced || c.expires <= System.currentTimeMillis()) {
                    throw new ApiError("理赔码已失效");
                }
                Store.User u = s.store.userByUid(c.uid);
                PolicyRoutes.Policy p = PolicyRoutes.find(st, c.singleId);
                Order o = new Order();
                o.claimCode = code;
                o.uid = u.uid;
                o.storeId = storeId;
                o.storeTitle = r.str("storeTitle", "");
                o.amount = amount;
                o.drugs = drugs;
                int status = PolicyRoutes.statusOf(p, amount, drugs);
                if (status == 2) {
                    o.pushed = "errorPolicy";
                } else if (p.oneMaxPayPrice.signum() > 0 && amount.compareTo(p.oneMaxPayPrice) > 0) {
                    o.pushed = "ebtErrorBalance";
                } else if (status == 1) {
                    o.pushed = "errorBalance";
                } else {
                    o.pushed = "payDetail";
                }
                orders(s).put(code, o);
                // the policies the user may pay with: the code's own first, then the usable ones (all of them,
                // with their states, when the code's policy does not cover the drugs)
                JsonArray policies = new JsonArray();
                List<JsonObject> others = new ArrayList<>();
                for (PolicyRoutes.Policy q : PolicyRoutes.policiesOf(s, u)) {
                    if (!q.active || q.policyType != 1) {
                        continue;
                    }
                    int qs = PolicyRoutes.statusOf(q, amount, drugs);
                    JsonObject j = PolicyRoutes.toJson(r, u, q, qs, q.uncovered(drugs));
                    if (q == p && status != 2) {
                        policies.add(j);
                    } else if (qs == 0) {
                        others.add(0, j);
                    } else if ("errorPolicy".equals(o.pushed)) {
                        others.add(j);
                    }
                }
                for (JsonObject j : others) {
                    policies.add(j);
                }
                JsonObject msg = new JsonObject();
                msg.addProperty("storeId", storeId);
                msg.addProperty("storeTitle", o.storeTitle);
                msg.addProperty("price", PolicyRoutes.money(amount));
                msg.add("policy", policies);
                JsonArray uncovered = new JsonArray();
                for (JsonObject d : p.uncovered(drugs)) {
                    uncovered.add(d);
                }
                msg.add("drug", uncovered);
                int delivered = push(s, u.uid, o.pushed, code, msg);
                JsonObject answer = new JsonObject();
                answer.addProperty("messageType", o.pushed);
                answer.addProperty("claimCode", code);
                answer.addProperty("delivered", delivered);
                return answer;
            }
        });

        // the till cancels its request {claimCode}: storePayClose to the user
        s.post("/till/cancel", r -> {
            String code = r.need("claimCode");
            synchronized (st) {
                Order o = orders(s).get(code);
                if (o == null || !"waiting".equals(o.status)) {
                    throw new ApiError("订单不存在或已结束");
                }
                o.status = "storeClosed";
                JsonObject msg = new JsonObject();
                msg.addProperty("storeId", o.storeId);
                msg.addProperty("storeTitle", o.storeTitle);
                msg.addProperty("price", PolicyRoutes.money(o.amount));
                push(s, o.uid, "storePayClose", code, msg);
                return null;
            }
        });

        // the till looks at its request {claimCode}: status and what the app said
        s.get("/till/order", r -> {
            String code = r.need("claimCode");
            synchronized (st) {
                Order o = orders(s).get(code);
                if (o == null) {
                    throw new ApiError("订单不存在");
                }
                JsonObject a = new JsonObject();
                a.addProperty("claimCode", code);
                a.addProperty("status", o.status);
                a.addProperty("pushed", o.pushed);
                a.addProperty("amount", PolicyRoutes.money(o.amount));
                a.addProperty("singleId", o.paidSingleId);
                a.add("appMessages", StubServer.GSON.toJsonTree(o.appMessages));
                return a;
            }
        });

        // URL_DIRECT_CLAIMS (postNoEncode {claimCode, shopId, singleId, pwd: MD5}): pay the store's request
        s.post("/jyb/ebt/directClaim", r -> {
            Store.User u = r.user();
            String code = r.need("claimCode");
            synchronized (st) {
                Order o = orders(s).get(code);
                if (o == null || !o.uid.equals(u.uid) || !o.storeId.equals(r.str("shopId"))) {
                    throw new ApiError("订单不存在");
                }
                if ("paid".equals(o.status)) {
                    throw new ApiError("订单已支付");
                } else if (!"waiting".equals(o.status)) {
                    throw new ApiError("订单已取消");
                }
                if (u.payPassword == null || !u.payPassword.equalsIgnoreCase(r.need("pwd"))) {
                    throw new ApiError(2555, "支付密码错误，请重新输入");
                }
                PolicyRoutes.Policy p = PolicyRoutes.find(st, r.need("singleId"));
                if (p == null || !PolicyRoutes.policiesOf(s, u).contains(p) || !p.active || p.policyType != 1) {
                    throw new ApiError("保单不可用");
                }
                if (!p.uncovered(o.drugs).isEmpty()) {
                    throw new ApiError(2556, "所选保单不能理赔本单中的部分药品");
                }
                if ((p.oneMaxPayPrice.signum() > 0 && o.amount.compareTo(p.oneMaxPayPrice) > 0)
                        || p.availablePrice.compareTo(o.amount) < 0) {
                    throw new ApiError(2556, "所选保单可用额度不足");
                }
                p.availablePrice = p.availablePrice.subtract(o.amount);
                o.status = "paid";
                o.paidSingleId = p.singleId;
                o.points = o.amount.intValue();
                StubServer.log("direct payment %s: %s yuan from %s to store %s", code, PolicyRoutes.money(o.amount), p.singleId, o.storeId);
                JsonObject a = new JsonObject();
                a.addProperty("payPrice", PolicyRoutes.money(o.amount));
                a.addProperty("singleId", p.singleId);
                a.addProperty("policyName", p.insuranceCompany);
                a.addProperty("storeName", o.storeTitle);
                a.addProperty("points", o.points);
                a.addProperty("isPoints", o.points > 0 ? 1 : 0);
                a.addProperty("message", "本次理赔获得" + o.points + "积分");
                return a;
            }
        });

        // code expiry: expireCode to the user's socket once a live code runs out
        ScheduledExecutorService expiry = Executors.newSingleThreadScheduledExecutor(task -> {
            Thread t = new Thread(task, "stub-claim-code-expiry");
            t.setDaemon(true);
            return t;
        });
        expiry.scheduleWithFixedDelay(() -> {
            synchronized (st) {
                long now = System.currentTimeMillis();
                for (PolicyRoutes.ClaimCode c : st.codes.values()) {
                    if (!c.replaced && !c.expiryPushed && c.expires <= now) {
                        c.expiryPushed = true;
                        push(s, c.uid, "expireCode", c.code, null);
                    }
                }
            }
        }, 250, 250, TimeUnit.MILLISECONDS);
    }

    /** {"messageType", "claimCode", "message"} to every open socket of the user; answers how many got it. */
    private static int push(StubServer s, String uid, String type, String code, JsonElement message) {
        JsonObject m = new JsonObject();
        m.addProperty("messageType", type);
        m.addProperty("claimCode", code);
        if (message != null) {
            m.add("message", message);
        }
        List<WsConn> conns = s.wsFind(WS, uid);
        for (WsConn c : conns) {
            c.send(StubServer.GSON.toJson(m));
        }
        return conns.size();
    }
}
