// Stands in for: the insurer's policy service behind the backend (policies of the seed stubs/seed/policy.json keyed by the insured's ID number, the authentication state URL_IS_AUTH, the policy list URL_GET_USER_INSURANCE_POLICY, claim codes URL_GET_CLAIMS_CODE).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class PolicyRoutes {

    /** One policy of the seed; availablePrice changes with direct payments. */
    static final class Policy {
        String singleId;
        String policyId;
        String insuranceId;
        String insuranceCompany;
        String insuranceCompanyId;
        String insuranceIcon;
        /** the insured's ID number */
        String idCard;
        /** the holder's phone */
        String phone;
        String userCard;
        /** 1 direct payment, 2 photo claims */
        int policyType;
        boolean active;
        boolean isDefault;
        String isShow;
        BigDecimal availablePrice;
        /** the insurer's cap for one payment, 0: none */
        BigDecimal oneMaxPayPrice;
        /** "allow": only these drugs are covered; "exclude": these are not */
        String coverageType;
        List<String> coverageDrugs = new ArrayList<>();
        long insureTime;
        long insureEndTime;

        /** The drugs of an order this policy does not cover, each with its reason (DrugBean shape). */
        List<JsonObject> uncovered(JsonArray drugs) {
            List<JsonObject> list = new ArrayList<>();
            if (drugs == null) {
                return list;
            }
            for (JsonElement e : drugs) {
                JsonObject d = e.getAsJsonObject();
                String name = d.has("drugName") ? d.get("drugName").getAsString() : "";
                boolean listed = coverageDrugs.contains(name);
                if ("allow".equals(coverageType) != listed) {
                    JsonObject o = new JsonObject();
                    o.addProperty("drugName", name);
                    o.addProperty("num", d.has("num") ? d.get("num").getAsString() : "1");
                    o.addProperty("price", d.has("price") ? d.get("price").getAsString() : "0");
                    o.addProperty("reason", listed ? "该药品属于保单责任免除范围" : "该药品不在保单可理赔药品目录内");
                    list.add(o);
                }
            }
            return list;
        }
    }

    /** A claim code issued for one policy of one user, valid until expires. */
    static final class ClaimCode {
        String code;
        String singleId;
        String uid;
        long expires;
        /** a newer code of the user replaced it */
        boolean replaced;
        /** its expiry was told to the user's socket */
        boolean expiryPushed;
    }

    static final class State {
        final List<Policy> policies = new ArrayList<>();
        final Map<String, ClaimCode> codes = new LinkedHashMap<>();
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private PolicyRoutes() {
    }

    static State state(StubServer s) {
        return s.store.area("policies", () -> load(s));
    }

    static void register(StubServer s) {
        state(s);

        // URL_IS_AUTH (getNoEncodeReq {policyType?}): isValidate 0 no policy, 1 not authenticated, 2 inactive only,
        // 3 usable, 4 none of the asked type; defaultPolicy, claimCode (direct pay), policyNum, userCard
        s.get("/jyb/ebt/isAuth", r -> {
            Store.User u = r.user();
            int type = r.integer("policyType", 0);
            State st = state(s);
            synchronized (st) {
                JsonObject o = new JsonObject();
                List<Policy> own = policiesOf(s, u);
                if (!authenticated(u)) {
                    int byPhone = 0;
                    for (Policy p : st.policies) {
                        if (p.phone.equals(u.phone)) {
                            byPhone++;
                        }
                    }
                    o.addProperty("isValidate", byPhone > 0 ? 1 : 0);
                    o.addProperty("policyNum", byPhone);
                    o.addProperty("userCard", "");
                    return o;
                }
                List<Policy> active = new ArrayList<>();
                List<Policy> ofType = new ArrayList<>();
                for (Policy p : own) {
                    if (p.active) {
                        active.add(p);
                        if (type == 0 || p.policyType == type) {
                            ofType.add(p);
                        }
                    }
                }
                int state;
                Policy def = null;
                if (own.isEmpty()) {
                    state = 0;
                } else if (active.isEmpty()) {
                    state = 2;
                    def = pickDefault(own);
                } else if (ofType.isEmpty()) {
                    state = 4;
                    def = pickDefault(active);
                } else {
                    state = 3;
                    def = pickDefault(ofType);
                }
                o.addProperty("isValidate", state);
                if (def != null) {
                    o.add("defaultPolicy", toJson(r, u, def, statusOf(def, null, null), null));
                }
                if (state == 3 && type == 1) {
                    ClaimCode c = liveCode(st, u, def.singleId);
                    if (c == null) {
                        c = issue(st, u, def.singleId);
                    }
                    o.add("claimCode", codeJson(c));
                }
                o.addProperty("policyNum", own.size());
                o.addProperty("userCard", u.idCard);
                return o;
            }
        });

        // URL_GET_USER_INSURANCE_POLICY (getNoEncodeReq {policyType}): the user's active policies of that type, each
        // with status 0 selectable / 1 balance too low / 2 out of range (drug[]) for the order a store is asking
        // to pay with the user's claim code, else by the balance alone
        s.get("/jyb/ebt/getUserInsurancePolicy", r -> {
            Store.User u = r.user();
            int type = r.integer("policyType", 0);
            State st = state(s);
            JsonArray list = new JsonArray();
            synchronized (st) {
                DirectPayRoutes.Order order = DirectPayRoutes.waitingOrder(s, u);
                BigDecimal amount = order == null ? null : order.amount;
                JsonArray drugs = order == null ? null : order.drugs;
                List<Policy> own = policiesOf(s, u);
                for (Policy p : own) {
                    if (p.active && (type == 0 || p.policyType == type)) {
                        JsonObject o = toJson(r, u, p, statusOf(p, amount, drugs), drugs == null ? null : p.uncovered(drugs));
                        if (p.isDefault) {
                            JsonArray first = new JsonArray();
                            first.add(o);
                            first.addAll(list);
                            list = first;
                        } else {
                            list.add(o);
                        }
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.add("userPolicyList", list);
            return o;
        });

        // URL_GET_CLAIMS_CODE (getNoEncodeReq {singleId}): a new code for that policy; the user's older codes end
        s.get("/jyb/ebt/getClaimCode", r -> {
            Store.User u = r.user();
            String singleId = r.need("singleId");
            State st = state(s);
            synchronized (st) {
                Policy p = find(st, singleId);
                if (p == null || !policiesOf(s, u).contains(p)) {
                    throw new ApiError("保单不存在");
                }
                if (!p.active || p.policyType != 1) {
                    throw new ApiError("该保单不支持直付理赔");
                }
                return codeJson(issue(st, u, singleId));
            }
        });
    }

    // ------------------------------------------------------------------ for the other areas

    static boolean authenticated(Store.User u) {
        return u.realName != null && !u.realName.isEmpty() && u.idCard != null && !u.idCard.isEmpty();
    }

    /** The policies insured under the user's authenticated ID number (none before authentication). */
    static List<Policy> policiesOf(StubServer s, Store.User u) {
        List<Policy> list = new ArrayList<>();
        if (!authenticated(u)) {
            return list;
        }
        State st = state(s);
        synchronized (st) {
            for (Policy p : st.policies) {
                if (p.idCard.equalsIgnoreCase(u.idCard)) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    static Policy find(State st, String singleId) {
        for (Policy p : st.policies) {
            if (p.singleId.equals(singleId)) {
                return p;
            }
        }
        return null;
    }

    /** 0 usable, 2 drugs out of its coverage, 1 balance below the amount (or empty when there is no order). */
    static int statusOf(Policy p, BigDecimal amount, JsonArray drugs) {
        if (drugs != null && !p.uncovered(drugs).isEmpty()) {
            return 2;
        }
        if (amount != null ? p.availablePrice.compareTo(amount) < 0 : p.availablePrice.signum() <= 0) {
            return 1;
        }
        return 0;
    }

    /** The insurance-side user id (LoginRespBean.uid) the app keeps as claimUid. */
    static String claimUid(Store.User u) {
        return u.claimUid != 0 ? String.valueOf(u.claimUid) : u.uid;
    }

    /** A policy in UserInsurancePolicyBean's shape. */
    static JsonObject toJson(Req r, Store.User u, Policy p, int status, List<JsonObject> drugs) {
        JsonObject o = new JsonObject();
        o.addProperty("singleId", p.singleId);
        o.addProperty("policyId", p.policyId);
        o.addProperty("insuranceId", p.insuranceId);
        o.addProperty("insuranceCompany", p.insuranceCompany);
        o.addProperty("insuranceCompanyId", p.insuranceCompanyId);
        o.addProperty("insuranceIcon", r.baseUrl() + "/files/" + p.insuranceIcon);
        o.addProperty("userCard", p.userCard);
        o.addProperty("phone", p.phone);
        o.addProperty("availablePrice", money(p.availablePrice));
        o.addProperty("oneMaxPayPrice", p.oneMaxPayPrice.intValue());
        o.addProperty("isShow", p.isShow);
        o.addProperty("isActivated", p.active ? 1 : 0);
        o.addProperty("isDefault", p.isDefault ? 1 : 0);
        o.addProperty("insureTime", p.insureTime);
        o.addProperty("insureEndTime", p.insureEndTime);
        o.addProperty("status", status);
        JsonArray d = new JsonArray();
        if (drugs != null && status == 2) {
            for (JsonObject drug : drugs) {
                d.add(drug);
            }
        }
        o.add("drug", d);
        o.addProperty("userId", claimUid(u));
        return o;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The user's live (unexpired, not replaced) code for that policy, or null. */
    static ClaimCode liveCode(State st, Store.User u, String singleId) {
        for (ClaimCode c : st.codes.values()) {
            if (c.uid.equals(u.uid) && c.singleId.equals(singleId) && !c.replaced && c.expires > System.currentTimeMillis()) {
                return c;
            }
        }
        return null;
    }

    /** Issues an 18-digit code for the policy, valid irc.claimCode.ttl seconds (default 120); older codes end. */
    static ClaimCode issue(State st, Store.User u, String singleId) {
        for (ClaimCode c : st.codes.values()) {
            if (c.uid.equals(u.uid)) {
                c.replaced = true;
            }
        }
        ClaimCode c = new ClaimCode();
        do {
            StringBuilder sb = new StringBuilder("66");
            for (int i = 0; i < 16; i++) {
                sb.append(RANDOM.nextInt(10));
            }
            c.code = sb.toString();
        } while (st.codes.containsKey(c.code));
        c.singleId = singleId;
        c.uid = u.uid;
        c.expires = System.currentTimeMillis() + Long.getLong("irc.claimCode.ttl", 120) * 1000L;
        st.codes.put(c.code, c);
        StubServer.log("claim code %s for policy %s of user %s", c.code, singleId, u.uid);
        return c;
    }

    private static JsonObject codeJson(ClaimCode c) {
        JsonObject o = new JsonObject();
        o.addProperty("claimCode", c.code);
        o.addProperty("singleId", c.singleId);
        return o;
    }

    private static Policy pickDefault(List<Policy> list) {
        for (Policy p : list) {
            if (p.isDefault) {
                return p;
            }
        }
        return list.get(0);
    }

    // ------------------------------------------------------------------ seed

    private static State load(StubServer s) {
        State st = new State();
        Map<String, Integer> icons = new LinkedHashMap<>();
        for (JsonElement e : StubServer.seed("policy").getAsJsonArray("policies")) {
            JsonObject o = e.getAsJsonObject();
            Policy p = new Policy();
            p.singleId = o.get("singleId").getAsString();
            p.policyId = o.get("policyId").getAsString();
            p.insuranceId = o.get("insuranceId").getAsString();
            p.insuranceCompany = o.get("insuranceCompany").getAsString();
            p.insuranceCompanyId = o.get("insuranceCompanyId").getAsString();
            p.insuranceIcon = o.get("insuranceIcon").getAsString();
            p.idCard = o.get("idCard").getAsString();
            p.phone = o.get("phone").getAsString();
            p.userCard = o.get("userCard").getAsString();
            p.policyType = o.get("policyType").getAsInt();
            p.active = o.get("active").getAsBoolean();
            p.isDefault = o.get("isDefault").getAsBoolean();
            p.isShow = o.get("isShow").getAsString();
            p.availablePrice = new BigDecimal(o.get("availablePrice").getAsString());
            p.oneMaxPayPrice = o.get("oneMaxPayPrice").getAsBigDecimal();
            JsonObject coverage = o.getAsJsonObject("coverage");
            p.coverageType = coverage.get("type").getAsString();
            for (JsonElement d : coverage.getAsJsonArray("drugs")) {
                p.coverageDrugs.add(d.getAsString());
            }
            p.insureTime = o.get("insureTime").getAsLong();
            p.insureEndTime = o.get("insureEndTime").getAsLong();
            st.policies.add(p);
            icons.putIfAbsent(p.insuranceIcon, Integer.parseInt(p.insuranceCompanyId));
        }
        // the insurers' logos: one plain coloured square per company, served at /files/<insuranceIcon>
        for (Map.Entry<String, Integer> icon : icons.entrySet()) {
            try {
                BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                Color c = Color.getHSBColor((icon.getValue() * 0.29f) % 1f, 0.6f, 0.85f);
                for (int y = 0; y < 48; y++) {
                    for (int x = 0; x < 48; x++) {
                        img.setRGB(x, y, c.getRGB());
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                Files.write(s.filesDir.resolve(icon.getKey()), out.toByteArray());
            } catch (Exception ex) {
                StubServer.log("insurer icon %s not written: %s", icon.getKey(), ex);
            }
        }
        return st;
    }
}
