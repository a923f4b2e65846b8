// Stands in for: the backend's group-buy coupon service (the packages a user bought, as coupons: list, detail, refund).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CouponRoutes {

    static final long DAY = 24 * 60 * 60 * 1000L;

    /** userStatus as the app reads it: 0 待到店使用 1 已消费 2 冲正中 3 冲正成功 4 已过期. */
    static final int UNUSED = 0, USED = 1, REFUNDING = 2, REFUNDED = 3, EXPIRED = 4;

    /** One bought package. Its status and expiry follow from the times below and the package's validity. */
    public static final class Coupon {
        public String id;
        public String uid;
        /** the package's couponId (home seed) */
        public String packageId;
        public int shopNum = 1;
        public String orderId;
        public String gcCode;
        public long orderTime;
        public long usedTime;
        public long refundTime;
        public boolean refundDone;
        public String refundReason;
    }

    private static final class State {
        final List<Coupon> coupons = new ArrayList<>();
        final Set<String> seeded = new HashSet<>();
        long seq = 30000;
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private CouponRoutes() {
    }

    static void register(StubServer s) {
        // gcStatus 0 (可使用): waiting for use or refund in progress; 1 (已失效): used, refunded, expired
        s.get("/shop/shopCenter/gc/queryBgGcList", r -> {
            Store.User u = r.user();
            boolean invalid = r.integer("gcStatus", 0) == 1;
            long now = System.currentTimeMillis();
            List<Coupon> mine = coupons(s, u);
            mine.sort(Comparator.comparingLong((Coupon c) -> c.orderTime).reversed());
            List<JsonObject> list = new ArrayList<>();
            for (Coupon c : mine) {
                int status = status(c, now);
                if ((status == UNUSED || status == REFUNDING) != invalid) {
                    JsonObject p = pkg(c.packageId);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", c.id);
                    o.addProperty("title", p.get("title").getAsString());
                    o.addProperty("userStatus", status);
                    o.addProperty("expirationDate", expiration(c));
                    list.add(o);
                }
            }
            return r.page(list, 10);
        });

        // CouponDetailRespBean; containShop: the package's stores (distance from lat/lng when sent)
        s.get("/shop/shopCenter/gc/queryBgGcDetail", r -> {
            Store.User u = r.user();
            Coupon c = find(s, u, r.need("id"));
            long now = System.currentTimeMillis();
            int status = status(c, now);
            // the package as the home area shows it: img, shopIcon, currentPrice, title, purchaseNote, containShop
            JsonObject o = HomeRoutes.packageDetail(r, c.packageId);
            int price = o.get("currentPrice").getAsInt();
            o.addProperty("id", c.id);
            o.addProperty("couponId", c.packageId);
            o.addProperty("uid", Integer.parseInt(u.uid));
            o.addProperty("mobile", u.phone);
            o.addProperty("gcCode", c.gcCode);
            o.addProperty("orderId", c.orderId);
            o.addProperty("orderTime", c.orderTime);
            o.addProperty("payTime", c.orderTime);
            o.addProperty("freezeTime", c.orderTime);
            o.addProperty("expirationDate", expiration(c));
            o.addProperty("invalidTime", status == USED ? c.usedTime
                    : status == EXPIRED ? expiration(c) : c.refundTime);
            o.addProperty("price", price);
            o.addProperty("shopNum", c.shopNum);
            o.addProperty("payPrice", price * c.shopNum);
            o.addProperty("userStatus", status);
            if (c.refundReason != null) {
                o.addProperty("refundReason", c.refundReason);
            }
            return o;
        });

        // ApplyRefundReqBean {updateType 1, id, orderId, refundReason, refundDetail{insuranceNum}, shopDetail{shopImg}}:
        // a coupon waiting for use goes to 冲正中 with the refund recorded
        s.post("/shop/shopCenter/gc/updateBgGcById", r -> {
            Store.User u = r.user();
            if (r.integer("updateType", 0) != 1) {
                throw new ApiError("不支持的操作");
            }
            Coupon c = find(s, u, r.need("id"));
            if (!c.orderId.equals(r.str("orderId"))) {
                throw new ApiError("订单号不符");
            }
            String reason = r.str("refundReason", "").trim();
            if (reason.isEmpty()) {
                throw new ApiError("请填写冲正原因");
            }
            synchronized (s.store) {
                if (status(c, System.currentTimeMillis()) != UNUSED) {
                    throw new ApiError("该卡券当前不可申请冲正");
                }
                c.refundReason = reason;
                c.refundTime = System.currentTimeMillis();
            }
            return null;
        });
    }

    /** The coupons URL_MINE counts: the user's coupons waiting for use. */
    static int countUserCoupons(StubServer s, Store.User u) {
        long now = System.currentTimeMillis();
        int n = 0;
        for (Coupon c : coupons(s, u)) {
            if (status(c, now) == UNUSED) {
                n++;
            }
        }
        return n;
    }

    /** Records a purchase of one package (couponId of the home seed) by the user at orderTime. */
    public static Coupon buy(StubServer s, Store.User u, String packageId, long orderTime) {
        pkg(packageId);
        State st = state(s);
        synchronized (s.store) {
            Coupon c = new Coupon();
            c.id = String.valueOf(++st.seq);
            c.uid = u.uid;
            c.packageId = packageId;
            c.orderTime = orderTime;
            c.orderId = "GC" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(orderTime)) + c.id;
            c.gcCode = String.format("%06d%06d", RANDOM.nextInt(1000000), RANDOM.nextInt(1000000));
            st.coupons.add(c);
            return c;
        }
    }

    static int status(Coupon c, long now) {
        if (c.usedTime > 0) {
            return USED;
        }
        if (c.refundTime > 0) {
            return c.refundDone ? REFUNDED : REFUNDING;
        }
        return now > expiration(c) ? EXPIRED : UNUSED;
    }

    /** Purchase time + the package's validity (purchaseNote.expirationTime days). */
    static long expiration(Coupon c) {
        return c.orderTime + pkg(c.packageId).getAsJsonObject("purchaseNote").get("expirationTime").getAsInt() * DAY;
    }

    private static State state(StubServer s) {
        return s.store.area("coupons", State::new);
    }

    /** The user's coupons; the first time a user is seen, the purchases stubs/seed/coupon.json names for the phone. */
    private static List<Coupon> coupons(StubServer s, Store.User u) {
        State st = state(s);
        synchronized (s.store) {
            if (st.seeded.add(u.uid)) {
                long now = System.currentTimeMillis();
                for (JsonElement e : StubServer.seed("coupon").getAsJsonArray("purchases")) {
                    JsonObject o = e.getAsJsonObject();
                    if (!o.get("phone").getAsString().equals(u.phone)) {
                        continue;
                    }
                    Coupon c = buy(s, u, o.get("couponId").getAsString(), now - (long) (o.get("daysAgo").getAsDouble() * DAY));
                    if (o.has("usedDaysAgo")) {
                        c.usedTime = now - (long) (o.get("usedDaysAgo").getAsDouble() * DAY);
                    }
                    if (o.has("refundReason")) {
                        c.refundReason = o.get("refundReason").getAsString();
                        c.refundTime = now - (long) (o.get("refundDaysAgo").getAsDouble() * DAY);
                        c.refundDone = o.get("refundDone").getAsBoolean();
                    }
                }
            }
            List<Coupon> list = new ArrayList<>();
            for (Coupon c : st.coupons) {
                if (c.uid.equals(u.uid)) {
                    list.add(c);
                }
            }
            return list;
        }
    }

    private static Coupon find(StubServer s, Store.User u, String id) throws ApiError {
        for (Coupon c : coupons(s, u)) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new ApiError("卡券不存在");
    }

    /** A package of the home seed by its couponId. */
    static JsonObject pkg(String packageId) {
        for (JsonElement e : StubServer.seed("home").getAsJsonArray("packages")) {
            if (e.getAsJsonObject().get("couponId").getAsString().equals(packageId)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no package " + packageId);
    }
}
