// Stands in for: the backend's home feed and local services (services, offline stores, group-coupon packages, shop products, health-material cards of stubs/seed/home.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Paths under "/shop/shopCenter" (shop centre) and "/irc" (home modules). Lists are filtered by the request (storeType,
 * couponType, shopId, the city or else the province), sorted by the haversine distance from the lat/lng sent
 * (type=distance; the home feed always nearest first) and paged by rows/page; details are looked up by id.
 * Pictures are plain PNGs drawn at start into the files dir.
 */
final class HomeRoutes {

    private static final String SHOP = "/shop/shopCenter";

    private HomeRoutes() {
    }

    static void register(StubServer s) {
        JsonObject seed = StubServer.seed("home");
        Map<String, JsonObject> stores = stores(seed);
        List<JsonObject> packages = packages(seed);
        drawPictures(s, seed);

        // URL_GET_HOME_CLASSIFICATION_MODULE: the health-material cards
        s.get("/irc/home/getClassificationModule", r -> {
            JsonArray material = new JsonArray();
            int n = 0;
            for (JsonElement e : seed.getAsJsonArray("material")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("icon", pic(r, "material-" + (++n)));
                material.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("material", material);
            return data;
        });

        // queryLocalServiceList {city, province}: the services that have a store in the region
        s.get(SHOP + "/gc/queryLocalServiceList", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("services")) {
                int type = e.getAsJsonObject().get("storeType").getAsInt();
                if (stores.values().stream().anyMatch(st -> inRegion(st, r) && st.get("storeType").getAsInt() == type)) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("serviceIcon", pic(r, "service-" + type));
                    out.add(o);
                }
            }
            return out;
        });

        // pageGcWithProduct {rows, page, lat, lng, city, province}: products and the region's packages, nearest first
        s.get(SHOP + "/product/pageGcWithProduct", r -> {
            JsonArray products = new JsonArray();
            List<JsonElement> all = new ArrayList<>();
            seed.getAsJsonArray("products").forEach(all::add);
            for (JsonElement e : r.page(all, 10)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                JsonArray icon = new JsonArray();
                icon.add(pic(r, "goods-" + o.get("pid").getAsString()));
                o.addProperty("icon", icon.toString());
                products.add(o);
            }
            List<JsonObject> gcs = new ArrayList<>();
            for (JsonObject p : packages) {
                JsonObject st = stores.get(ownShop(p));
                if (inRegion(st, r)) {
                    JsonObject o = packageItem(r, p, st);
                    o.addProperty("couponType", p.get("couponType").getAsString());
                    o.addProperty("shopIcon", pic(r, "shop-" + ownShop(p)));
                    o.addProperty("address", st.get("address").getAsString());
                    o.addProperty("city", st.get("city").getAsString());
                    o.addProperty("longitude", st.get("lng").getAsString());
                    o.addProperty("latitude", st.get("lat").getAsString());
                    gcs.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("productList", products);
            data.add("gcList", toArray(r.page(byDistance(gcs, r), 10)));
            return data;
        });

        // queryLocalGcList {rows, page, storeType, type, couponType?, lat, lng, city, province}
        s.get(SHOP + "/gc/queryLocalGcList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : packages) {
                JsonObject st = stores.get(ownShop(p));
                if (inRegion(st, r)
                        && (!r.has("storeType") || st.get("storeType").getAsString().equals(r.str("storeType")))
                        && (!r.has("couponType") || p.get("couponType").getAsString().equals(r.str("couponType")))) {
                    out.add(packageItem(r, p, st));
                }
            }
            return toArray(r.page(sorted(out, r), 10));
        });

        // queryLocalShopList {rows, page, type, lat, lng, city, province, storeType | shopId (the other stores of its kind)}
        s.get(SHOP + "/gc/queryLocalShopList", r -> {
            String type = r.str("storeType");
            if (r.has("shopId")) {
                JsonObject self = stores.get(r.str("shopId"));
                if (self == null) {
                    throw new ApiError("门店不存在");
                }
                type = self.get("storeType").getAsString();
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : stores.values()) {
                if (inRegion(st, r) && (type == null || type.isEmpty() || st.get("storeType").getAsString().equals(type))
                        && !st.get("shopId").getAsString().equals(r.str("shopId"))) {
                    out.add(storeItem(r, st, packages));
                }
            }
            JsonObject data = new JsonObject();
            data.add("shopList", toArray(r.page(sorted(out, r), 10)));
            return data;
        });

        // queryAppGcDetailById {shopId (one of the package's stores), couponId, lat, lng}
        s.get(SHOP + "/gc/queryAppGcDetailById", r -> {
            JsonObject p = pkg(packages, r.str("couponId", ""));
            if (p == null || !p.getAsJsonArray("shops").contains(new JsonPrimitive(r.str("shopId", "")))) {
                throw new ApiError("套餐不存在");
            }
            return packageDetail(r, p, stores.get(r.str("shopId")), packages, stores);
        });

        // queryGcShopInfo {shopId, lat, lng}
        s.get(SHOP + "/gc/queryGcShopInfo", r -> {
            JsonObject st = stores.get(r.str("shopId", ""));
            if (st == null) {
                throw new ApiError("门店不存在");
            }
            String id = st.get("shopId").getAsString();
            JsonObject data = new JsonObject();
            data.add("shopCover", strings(pic(r, "shop-" + id + "-cover")));
            data.addProperty("shopIcon", pic(r, "shop-" + id));
            data.addProperty("shopName", st.get("shopName").getAsString());
            data.addProperty("city", st.get("city").getAsString());
            data.add("tag", st.get("tag"));
            data.addProperty("address", st.get("address").getAsString());
            String d = distance(st, r);
            if (d != null) {
                data.addProperty("distance", d);
            }
            // opening and closing time as the app reads them: epoch ms of that time on 1970-01-01 in China
            JsonArray hours = new JsonArray();
            for (JsonElement h : st.getAsJsonArray("hours")) {
                hours.add((int) LocalTime.parse(h.getAsString()).atDate(LocalDate.of(1970, 1, 1))
                        .atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli());
            }
            data.addProperty("businessHours", hours.toString());
            data.add("gcDescriptionList", ownPackages(r, st, packages));
            data.addProperty("shopContact", st.get("phone").getAsString());
            return data;
        });
    }

    /**
     * A package's detail (OfflinePackageDetailBean / CouponDetailRespBean shape: img, shopIcon, currentPrice, title,
     * introduce, storeName, purchaseNote, containShop with distances from the lat/lng of r, couponDetail) at its own
     * store; null when the home seed has no package couponId. For other areas (bought packages are coupons).
     */
    static JsonObject packageDetail(Req r, String couponId) {
        JsonObject seed = StubServer.seed("home");
        Map<String, JsonObject> stores = stores(seed);
        List<JsonObject> packages = packages(seed);
        JsonObject p = pkg(packages, couponId);
        return p == null ? null : packageDetail(r, p, stores.get(ownShop(p)), packages, stores);
    }

    /** The home seed's stores by shopId. */
    private static Map<String, JsonObject> stores(JsonObject seed) {
        Map<String, JsonObject> stores = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("stores")) {
            stores.put(e.getAsJsonObject().get("shopId").getAsString(), e.getAsJsonObject());
        }
        return stores;
    }

    /** The home seed's packages. */
    private static List<JsonObject> packages(JsonObject seed) {
        List<JsonObject> packages = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("packages")) {
            packages.add(e.getAsJsonObject());
        }
        return packages;
    }

    private static JsonObject packageDetail(Req r, JsonObject p, JsonObject st, List<JsonObject> packages, Map<String, JsonObject> stores) {
        String id = p.get("couponId").getAsString();
        JsonObject data = new JsonObject();
        data.add("img", strings(pic(r, "gc-" + id)));
        data.addProperty("shopIcon", pic(r, "shop-" + st.get("shopId").getAsString()));
        data.addProperty("currentPrice", p.get("currentPrice").getAsInt());
        data.addProperty("title", p.get("title").getAsString());
        data.addProperty("introduce", p.get("introduce").getAsString());
        data.addProperty("storeName", st.get("shopName").getAsString());
        data.add("purchaseNote", p.get("purchaseNote").deepCopy());
        List<JsonObject> shops = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("shops")) {
            shops.add(storeItem(r, stores.get(e.getAsString()), packages));
        }
        data.add("containShop", toArray(byDistance(shops, r)));
        data.add("couponDetail", strings(pic(r, "gc-" + id + "-detail")));
        return data;
    }

    private static JsonObject pkg(List<JsonObject> packages, String couponId) {
        for (JsonObject p : packages) {
            if (p.get("couponId").getAsString().equals(couponId)) {
                return p;
            }
        }
        return null;
    }

    private static String ownShop(JsonObject p) {
        return p.getAsJsonArray("shops").get(0).getAsString();
    }

    /** The store lies in the city asked for, or else in the province asked for (neither: everywhere). */
    private static boolean inRegion(JsonObject st, Req r) {
        if (r.has("city")) {
            return st.get("city").getAsString().equals(r.str("city"));
        }
        return !r.has("province") || st.get("province").getAsString().equals(r.str("province"));
    }

    /** Kilometres from the lat/lng sent (haversine), "%.2f"; null when no position was sent. */
    private static String distance(JsonObject st, Req r) {
        if (!r.has("lat") || !r.has("lng")) {
            return null;
        }
        double lat1 = Math.toRadians(r.dbl("lat", 0));
        double lat2 = Math.toRadians(st.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(st.get("lng").getAsDouble() - r.dbl("lng", 0));
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return String.format(Locale.US, "%.2f", 6371.0 * 2 * Math.asin(Math.sqrt(a)));
    }

    private static JsonObject packageItem(Req r, JsonObject p, JsonObject st) {
        JsonObject o = new JsonObject();
        o.addProperty("couponId", p.get("couponId").getAsString());
        o.add("icon", strings(pic(r, "gc-" + p.get("couponId").getAsString())));
        o.addProperty("title", p.get("title").getAsString());
        o.addProperty("shopId", st.get("shopId").getAsString());
        o.addProperty("shopName", st.get("shopName").getAsString());
        o.addProperty("currentPrice", p.get("currentPrice").getAsInt());
        o.addProperty("price", p.get("price").getAsInt());
        String d = distance(st, r);
        if (d != null) {
            o.addProperty("distance", d);
        }
        return o;
    }

    private static JsonArray ownPackages(Req r, JsonObject st, List<JsonObject> packages) {
        JsonArray out = new JsonArray();
        for (JsonObject p : packages) {
            if (ownShop(p).equals(st.get("shopId").getAsString())) {
                out.add(packageItem(r, p, st));
            }
        }
        return out;
    }

    private static JsonObject storeItem(Req r, JsonObject st, List<JsonObject> packages) {
        JsonObject o = new JsonObject();
        String id = st.get("shopId").getAsString();
        o.addProperty("shopId", id);
        o.addProperty("shopName", st.get("shopName").getAsString());
        o.addProperty("shopIcon", pic(r, "shop-" + id));
        o.addProperty("address", st.get("address").getAsString());
        o.addProperty("city", st.get("city").getAsString());
        String d = distance(st, r);
        if (d != null) {
            o.addProperty("distance", d);
        }
        o.add("tag", st.get("tag"));
        o.add("gcDescriptionList", ownPackages(r, st, packages));
        o.addProperty("phone", st.get("phone").getAsString());
        o.addProperty("longitude", st.get("lng").getAsString());
        o.addProperty("latitude", st.get("lat").getAsString());
        return o;
    }

    /** type=distance: nearest first (when a position was sent); otherwise the seed's order. */
    private static List<JsonObject> sorted(List<JsonObject> items, Req r) {
        return "distance".equals(r.str("type")) ? byDistance(items, r) : items;
    }

    private static List<JsonObject> byDistance(List<JsonObject> items, Req r) {
        if (!r.has("lat") || !r.has("lng")) {
            return items;
        }
        List<JsonObject> out = new ArrayList<>(items);
        out.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        return out;
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    private static String pic(Req r, String name) {
        return r.baseUrl() + "/files/home-" + name + ".png";
    }

    /** Draws one plain picture per served name (a colour from the name) into the server's files dir. */
    private static void drawPictures(StubServer s, JsonObject seed) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("services")) {
            names.add("service-" + e.getAsJsonObject().get("storeType").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("stores")) {
            String id = e.getAsJsonObject().get("shopId").getAsString();
            names.add("shop-" + id);
            names.add("shop-" + id + "-cover");
        }
        for (JsonElement e : seed.getAsJsonArray("packages")) {
            String id = e.getAsJsonObject().get("couponId").getAsString();
            names.add("gc-" + id);
            names.add("gc-" + id + "-detail");
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            names.add("goods-" + e.getAsJsonObject().get("pid").getAsString());
        }
        for (int i = 1; i <= seed.getAsJsonArray("material").size(); i++) {
            names.add("material-" + i);
        }
        for (String name : names) {
            BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
            g.fillRect(0, 0, 120, 90);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
                Files.write(s.filesDir.resolve("home-" + name + ".png"), out.toByteArray());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
