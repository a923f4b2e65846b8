/*
 * Stands in for: AMap's web geocoding service (restapi v3), which the app calls from LocationUtil (reverse
 * geocoding) and ChooseAddressActivity (geocoding). Plain stand-in on the seeded regions (stubs/seed/regions.json):
 *  - /amap/v3/geocode/regeo?location=lng,lat -> the nearest seeded district:
 *    {status:"1", regeocode:{formatted_address, addressComponent:{province, city ([] for a municipality or a
 *    province-administered county), district}}}
 *  - /amap/v3/geocode/geo?address=... -> the seeded district the address names:
 *    {status:"1", count, geocodes:[{formatted_address, province, city, district, location:"lng,lat"}]}
 * Answers in AMap's own shape (no envelope).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class AMapRoutes {

    private static final class District {
        String province;
        String city;
        String district;
        double lng;
        double lat;
    }

    private AMapRoutes() {
    }

    static void register(StubServer s) {
        List<District> districts = new ArrayList<>();
        for (JsonElement p : StubServer.seed("regions").getAsJsonArray("regions")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("children")) {
                for (JsonElement d : c.getAsJsonObject().getAsJsonArray("children")) {
                    District x = new District();
                    x.province = p.getAsJsonObject().get("label").getAsString();
                    x.city = c.getAsJsonObject().get("label").getAsString();
                    x.district = d.getAsJsonObject().get("label").getAsString();
                    x.lng = d.getAsJsonObject().get("lng").getAsDouble();
                    x.lat = d.getAsJsonObject().get("lat").getAsDouble();
                    districts.add(x);
                }
            }
        }

        // AMap rejects a request that has no valid key parameter; these routes never read key. The
        // answer is the seeded district whose centre is nearest, so formatted_address stops at the
        // district, where AMap's goes on to street level.
        s.raw("GET", "/amap/v3/geocode/regeo", (ex, r) -> {
            String[] ll = r.str("location", "").split(",");
            double lng;
            double lat;
            try {
                lng = Double.parseDouble(ll[0].trim());
                lat = Double.parseDouble(ll[1].trim());
            } catch (RuntimeException e) {
                StubServer.sendJson(ex, 200, status(false));
                return;
            }
            District best = null;
            double bestDist = Double.MAX_VALUE;
            for (District d : districts) {
                double dx = (d.lng - lng) * Math.cos(Math.toRadians(lat));
                double dy = d.lat - lat;
                double dist = dx * dx + dy * dy;
                if (dist < bestDist) {
                    bestDist = dist;
                    best = d;
                }
            }
            JsonObject component = new JsonObject();
            component.addProperty("province", best.province);
            if (noCity(best)) {
                component.add("city", new JsonArray());
            } else {
                component.addProperty("city", best.city);
            }
            component.addProperty("district", best.district);
            JsonObject regeocode = new JsonObject();
            regeocode.addProperty("formatted_address", best.province + (noCity(best) ? "" : best.city) + best.district);
            regeocode.add("addressComponent", component);
            JsonObject o = status(true);
            o.add("regeocode", regeocode);
            StubServer.sendJson(ex, 200, o);
        });

        s.raw("GET", "/amap/v3/geocode/geo", (ex, r) -> {
            String address = r.str("address", "");
            if (address.isEmpty()) {
                StubServer.sendJson(ex, 200, status(false));
                return;
            }
            District best = null;
            int bestScore = 0;
            for (District d : districts) {
                // AMap also geocodes an address that names only a province or a city, at that
                // level. Here a district matches only when its province name and its district name
                // both appear in the address; otherwise count is "0".
                if (!address.contains(d.province) || !address.contains(d.district)) {
                    continue;
                }
                int score = d.province.length() + d.district.length() + (address.contains(d.city) ? d.city.length() : 0);
                if (score > bestScore) {
                    bestScore = score;
                    best = d;
                }
            }
            JsonArray geocodes = new JsonArray();
            if (best != null) {
                // Each geocode here carries only these five fields; AMap's also include adcode,
                // citycode, level and others.
                JsonObject g = new JsonObject();
                g.addProperty("formatted_address", best.province + (noCity(best) ? "" : best.city) + best.district);
                g.addProperty("province", best.province);
                g.addProperty("city", "市辖区".equals(best.city) ? best.province : noCity(best) ? best.district : best.city);
                g.addProperty("district", best.district);
                g.addProperty("location", String.format(Locale.US, "%.6f,%.6f", best.lng, best.lat));
                geocodes.add(g);
            }
            JsonObject o = status(true);
            o.addProperty("count", String.valueOf(geocodes.size()));
            o.add("geocodes", geocodes);
            StubServer.sendJson(ex, 200, o);
        });
    }

    /** A municipality's district (city level 市辖区) or a province-administered county: AMap gives city []. */
    private static boolean noCity(District d) {
        return "市辖区".equals(d.city) || "省直辖县级行政区划".equals(d.city);
    }

    /** AMap's status fields: OK, or INVALID_PARAMS. */
    private static JsonObject status(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok ? "1" : "0");
        o.addProperty("info", ok ? "OK" : "INVALID_PARAMS");
        o.addProperty("infocode", ok ? "10000" : "20000");
        return o;
    }
}
