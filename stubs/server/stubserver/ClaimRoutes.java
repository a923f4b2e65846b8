// Stands in for: the backend's photo-claim service (claims per user, status transitions, audit records, counts, list filters), the insurer's claim limits, insured family members, the ID-card recognition (OCR: reads the seeded document of the ID number) and bank cards (stubs/seed/claims.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

final class ClaimRoutes {

    /** Statuses the user still has to act on (list type 1, waitDealNum): 审核失败 / 理赔失败 / 撤回 待处理, 待提交. */
    private static final List<Integer> WAIT_DEAL = Arrays.asList(4, 11, 12, 14);
    /** Statuses the insurer is working on (processNum). */
    private static final List<Integer> PROCESSING = Arrays.asList(0, 1, 2, 3, 5, 6, 7, 8, 9, 15, 16);
    /** Fields of a claim only the server writes. */
    private static final List<String> SERVER_FIELDS = Arrays.asList("logId", "createTime", "status", "imgNum", "auditResult");

    private static final AtomicInteger SEQ = new AtomicInteger(1000);

    private ClaimRoutes() {
    }

    static void register(StubServer s) {
        JsonObject seed = StubServer.seed("claims");
        // photo claims (CameraClaimsBean JSON) per account uid
        Map<String, List<JsonObject>> claims = s.store.area("photoClaims", ConcurrentHashMap::new);
        Set<String> rewarded = s.store.area("photoClaimPoints", ConcurrentHashMap::newKeySet);
        // shared with MineRoutes (URL_GET_USER_RELATED_INFO): ID photos and bank cards per insurance-side uid
        Map<String, JsonObject> idCards = s.store.area("userIdCards", ConcurrentHashMap::new);
        Map<String, List<JsonObject>> bankCards = s.store.area("bankCards", ConcurrentHashMap::new);
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("userIdCards").entrySet()) {
            idCards.putIfAbsent(e.getKey(), e.getValue().getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("bankCards").entrySet()) {
            List<JsonObject> list = bankCards.computeIfAbsent(e.getKey(), k -> new CopyOnWriteArrayList<>());
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                list.add(c.getAsJsonObject().deepCopy());
            }
        }
        loadClaims(s, seed, claims);
        List<String> banks = new ArrayList<>();
        seed.getAsJsonArray("banks").forEach(b -> banks.add(b.getAsString()));
        JsonObject limits = seed.getAsJsonObject("policyLimits");
        JsonObject documents = seed.getAsJsonObject("idDocuments");

        // queryUserPhotoClaimTypeNumV2 {uid, type}: the user's claims to act on / in progress
        s.get("/jyb/v2/claim/queryUserPhotoClaimTypeNumV2", r -> {
            int wait = 0;
            int process = 0;
            for (JsonObject c : claims.getOrDefault(r.user().uid, new ArrayList<>())) {
                wait += WAIT_DEAL.contains(status(c)) ? 1 : 0;
                process += PROCESSING.contains(status(c)) ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("waitDealNum", wait);
            o.addProperty("processNum", process);
            return o;
        });

        // queryUserPhotoClaimListV2 {uid?, rows, page, type 0 all / 1 to act on, status?, time? "[startSec,endSec]"}: newest first
        s.get("/jyb/v2/claim/queryUserPhotoClaimListV2", r -> {
            List<JsonObject> found = new ArrayList<>();
            int type = r.integer("type", 0);
            List<Integer> statuses = r.has("status") ? statusGroup(r.integer("status", -1)) : null;
            long[] range = timeRange(r.str("time"));
            for (JsonObject c : claims.getOrDefault(r.user().uid, new ArrayList<>())) {
                long t = c.get("createTime").getAsLong();
                if ((type != 1 || WAIT_DEAL.contains(status(c))) && (statuses == null || statuses.contains(status(c)))
                        && (range == null || (t >= range[0] && t < range[1]))) {
                    found.add(c);
                }
            }
            found.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            int rows = Math.max(1, r.integer("rows", 10));
            int from = (Math.max(1, r.integer("page", 1)) - 1) * rows;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(found.size(), from + rows); i++) {
                page.add(withUrls(r, found.get(i)));
            }
            return page;
        });

        // URL_UPLOAD_PHOTO_CLAIM (POST json CameraClaimsBean): new claims become 14 (draft) or 0 (submitted); then
        // 14 -> 14/0/13, 4 and 12 -> 0/13, 0/2/15 -> 12 (withdrawn). data logId, extraData points of a first submission
        s.post("/jyb/v2/claim/savePhotoClaimV2", r -> {
            Store.User u = r.user();
            JsonObject in = r.params;
            int to = r.integer("status", -1);
            String logId = r.str("logId", "");
            synchronized (claims) {
                List<JsonObject> own = claims.computeIfAbsent(u.uid, k -> new CopyOnWriteArrayList<>());
                JsonObject c = null;
                for (JsonObject o : own) {
                    if (!logId.isEmpty() && logId.equals(o.get("logId").getAsString())) {
                        c = o;
                    }
                }
                if (c == null && !logId.isEmpty()) {
                    throw new ApiError("理赔申请不存在");
                }
                int from = c == null ? -1 : status(c);
                if (!allowed(from, to)) {
                    throw new ApiError("当前理赔状态不能进行此操作");
                }
                if (to == 14 || to == 0) {
                    checkClaim(s, u, in);
                }
                if (c == null) {
                    c = new JsonObject();
                    c.addProperty("logId", "PC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + SEQ.incrementAndGet());
                    c.addProperty("createTime", System.currentTimeMillis());
                    c.add("auditResult", new JsonArray());
                    own.add(c);
                }
                if (to == 14 || to == 0) {
                    for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                        if (!SERVER_FIELDS.contains(e.getKey())) {
                            c.add(e.getKey(), e.getValue());
                        }
                    }
                    c.addProperty("imgNum", in.getAsJsonArray("userImg").size());
                }
                c.addProperty("status", to);
                c.getAsJsonArray("auditResult").add(audit(System.currentTimeMillis(), to, to == 14 ? "理赔资料已保存，待提交"
                        : to == 0 ? "理赔申请已提交，等待审核" : to == 12 ? "用户撤回理赔申请" : "用户放弃理赔申请"));
                String id = c.get("logId").getAsString();
                int points = to == 0 && rewarded.add(id) ? seed.get("submitPoints").getAsInt() : 0;
                return StubServer.withExtra(id, points);
            }
        });

        // getPolicyLimit {policyId, singleId}: tpaEnable 1 may claim, else 0 with errorMsg
        s.get("/jyb/ebt/getPolicyLimit", r -> {
            PolicyRoutes.Policy p = photoPolicy(s, r.user(), r.str("singleId", ""), r.str("policyId", ""), false);
            if (p == null) {
                throw new ApiError("保单不存在");
            }
            JsonObject limit = limits.has(p.policyId) ? limits.getAsJsonObject(p.policyId) : new JsonObject();
            String refusal = p.policyType != 2 ? "该保单不支持拍照理赔"
                    : !p.active ? "保单未激活，暂不能申请理赔"
                    : limit.has("tpaEnable") && limit.get("tpaEnable").getAsInt() == 0 ? limit.get("errorMsg").getAsString() : null;
            JsonObject o = new JsonObject();
            o.addProperty("tpaEnable", refusal == null ? 1 : 0);
            o.addProperty("errorMsg", refusal == null ? "" : refusal);
            return o;
        });

        // queryPolicyList: the user's active photo-claim policies by policyId with their number of single policies
        s.get("/jyb/policyPhotoClaim/queryPolicyList", r -> {
            Map<String, JsonObject> byId = new LinkedHashMap<>();
            for (PolicyRoutes.Policy p : PolicyRoutes.policiesOf(s, r.user())) {
                if (p.policyType == 2 && p.active) {
                    JsonObject o = byId.computeIfAbsent(p.policyId, k -> new JsonObject());
                    o.addProperty("companyName", p.insuranceCompany);
                    o.addProperty("policyId", p.policyId);
                    o.addProperty("singleIdNum", o.has("singleIdNum") ? o.get("singleIdNum").getAsInt() + 1 : 1);
                }
            }
            return new ArrayList<>(byId.values());
        });

        // URL_GET_CURRENT_USER_INFO: the account owner as PatientBean (type 0)
        s.get("/jyb/ebt/getCurrentUserInfo", r -> owner(r.user(), idCards));

        // queryAttachInsurer {policyId?}: the owner, then the family insured with him (under that policy)
        s.get("/jyb/ebt/queryAttachInsurer", r -> {
            Store.User u = r.user();
            List<JsonObject> list = new ArrayList<>();
            list.add(owner(u, idCards));
            for (JsonObject f : family(seed, u)) {
                if (!r.has("policyId") || f.getAsJsonArray("policyIds").toString().contains("\"" + r.str("policyId") + "\"")) {
                    list.add(patient(f.get("uid").getAsString(), f.get("name").getAsString(), f.get("identityNo").getAsString(),
                            f.get("mobile").getAsString(), u.idCard, 1, idCards));
                }
            }
            return list;
        });

        // URL_ADD_BANK_CARD (POST json BankCardBean): operateType 0 add, 1 unbind (bankCardId), 2 ID photos
        // {idCard, idCardImg [front, back], uid} -> the recognised UserIdCardBean
        s.post("/jyb/ebt/saveBankCard", r -> {
            Store.User u = r.user();
            int op = r.integer("operateType", 0);
            String key = MineRoutes.key(u);
            if (op == 2) {
                String uid = r.has("uid") && !"0".equals(r.str("uid")) ? r.str("uid") : key;
                boolean known = uid.equals(key);
                for (JsonObject f : family(seed, u)) {
                    known |= uid.equals(f.get("uid").getAsString());
                }
                if (!known) {
                    throw new ApiError("就诊人不存在");
                }
                JsonArray img = r.arr("idCardImg");
                if (img == null || img.size() != 2 || img.get(0).isJsonNull() || img.get(1).isJsonNull()
                        || img.get(0).getAsString().isEmpty() || img.get(1).getAsString().isEmpty()) {
                    throw new ApiError("请上传身份证正反面照片");
                }
                // Recognition here never reads the two photos; it only checks that both are
                // non-empty strings. The name, sex, birthday, address and issuing fields all come
                // from the seeded document filed under the upper-cased idCard parameter, so any
                // pair of images gives the same result, and an ID number with no seeded document
                // fails even with clear photos.
                String idNo = r.need("idCard").toUpperCase();
                if (!documents.has(idNo)) {
                    throw new ApiError("身份证识别失败，请上传清晰的身份证照片");
                }
                JsonObject doc = documents.getAsJsonObject(idNo);
                JsonObject front = new JsonObject();
                for (String f : new String[]{"name", "sex", "people", "birthday", "address"}) {
                    front.add(f, doc.get(f));
                }
                front.addProperty("id_number", idNo);
                front.addProperty("type", "front");
                front.add("imgUrl", img.get(0));
                JsonObject back = new JsonObject();
                back.add("issue_authority", doc.get("issue_authority"));
                back.add("validity", doc.get("validity"));
                back.addProperty("type", "back");
                back.add("imgUrl", img.get(1));
                JsonObject card = new JsonObject();
                card.addProperty("uid", Long.parseLong(uid));
                card.addProperty("valid", 1);
                card.add("idCardFront", front);
                card.add("idCardBack", back);
                idCards.put(uid, card);
                return card;
            }
            List<JsonObject> cards = bankCards.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
            synchronized (cards) {
                if (op == 1) {
                    if (!cards.removeIf(c -> c.get("bankCardId").getAsString().equals(r.str("bankCardId", "")))) {
                        throw new ApiError("银行卡不存在或已解绑");
                    }
                    return null;
                }
                if (op != 0) {
                    throw new ApiError("不支持的操作类型");
                }
                String no = r.need("bankCard").replace(" ", "");
                if (!no.matches("\\d{12,19}")) {
                    throw new ApiError("银行卡号格式不正确");
                }
                if (!banks.contains(r.str("bankName", ""))) {
                    throw new ApiError("暂不支持该银行，请选择开户银行");
                }
                if (!r.has("cardImg") || !r.has("cardBackImg")) {
                    throw new ApiError("请上传银行卡正反面照片");
                }
                for (JsonObject c : cards) {
                    if (c.get("bankCard").getAsString().equals(no)) {
                        throw new ApiError("该银行卡已绑定");
                    }
                }
                JsonObject card = new JsonObject();
                card.addProperty("bankCardId", "BC" + key + SEQ.incrementAndGet());
                card.addProperty("bankCard", no);
                card.addProperty("bankName", r.str("bankName"));
                card.addProperty("cardType", r.str("cardType", "储蓄卡"));
                card.addProperty("userName", r.str("userName", u.realName));
                card.addProperty("idCard", r.str("idCard", u.idCard));
                card.addProperty("cardImg", r.str("cardImg"));
                card.addProperty("cardBackImg", r.str("cardBackImg"));
                card.addProperty("uid", key);
                card.addProperty("createTime", System.currentTimeMillis());
                cards.add(card);
                return card;
            }
        });

        // URL_GET_BANK_CARD_LIST {order asc|desc, rows, page, bankName?}: bank names containing bankName
        s.get("/jyb/ebt/getBankList", r -> {
            List<String> found = new ArrayList<>();
            for (String b : banks) {
                if (!r.has("bankName") || b.contains(r.str("bankName").trim())) {
                    found.add("desc".equals(r.str("order")) ? 0 : found.size(), b);
                }
            }
            return r.page(found, 20);
        });
    }

    private static int status(JsonObject c) {
        return c.get("status").getAsInt();
    }

    /** The statuses a chip of the list filter stands for (as the list labels them). */
    private static List<Integer> statusGroup(int status) {
        return status == 1 ? Arrays.asList(1, 15, 16) : status == 3 ? Arrays.asList(3, 5, 6, 7, 8) : Arrays.asList(status);
    }

    private static boolean allowed(int from, int to) {
        switch (from) {
            case -1:
                return to == 14 || to == 0;
            case 14:
                return to == 14 || to == 0 || to == 13;
            case 4:
            case 12:
                return to == 0 || to == 13;
            case 0:
            case 2:
            case 15:
                return to == 12;
            default:
                return false;
        }
    }

    /** "[startSec,endSec]" (URL-encoded once more by the app) -> [start ms, the end day's end ms), or null. */
    private static long[] timeRange(String time) throws Exception {
        if (time == null || time.isEmpty()) {
            return null;
        }
        while (time.contains("%")) {
            time = URLDecoder.decode(time, "UTF-8");
        }
        String[] parts = time.replaceAll("[\\[\\]\\s]", "").split(",");
        return new long[]{Long.parseLong(parts[0]) * 1000, (Long.parseLong(parts[1]) + 86400) * 1000};
    }

    /** A claim to save must name the user's photo-claim policy, a patient, a bank card and uploaded photos. */
    private static void checkClaim(StubServer s, Store.User u, JsonObject c) throws ApiError {
        String singleId = c.has("singleId") ? c.get("singleId").getAsString() : "";
        String policyId = c.has("policyCode") ? c.get("policyCode").getAsString() : "";
        if (photoPolicy(s, u, singleId, policyId, true) == null) {
            throw new ApiError("保单不存在或不支持拍照理赔");
        }
        if (!c.has("claimName") || c.get("claimName").getAsString().isEmpty()) {
            throw new ApiError("请选择就诊人");
        }
        if (!c.has("bankCardId") || c.get("bankCardId").isJsonNull() || c.get("bankCardId").getAsString().isEmpty()) {
            throw new ApiError("请选择理赔到账账户");
        }
        JsonArray img = c.has("userImg") && c.get("userImg").isJsonArray() ? c.getAsJsonArray("userImg") : new JsonArray();
        if (img.size() == 0) {
            throw new ApiError("请上传理赔资料照片");
        }
        for (JsonElement e : img) {
            if (!e.getAsString().startsWith("http")) {
                throw new ApiError("照片未上传，请重新提交");
            }
        }
    }

    /** The user's policy by singleId (else by policyId); onlyPhoto: active photo-claim policies only. */
    private static PolicyRoutes.Policy photoPolicy(StubServer s, Store.User u, String singleId, String policyId, boolean onlyPhoto) {
        for (PolicyRoutes.Policy p : PolicyRoutes.policiesOf(s, u)) {
            if ((singleId.isEmpty() ? p.policyId.equals(policyId) : p.singleId.equals(singleId))
                    && (!onlyPhoto || (p.policyType == 2 && p.active))) {
                return p;
            }
        }
        return null;
    }

    private static List<JsonObject> family(JsonObject seed, Store.User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("insuredFamily")) {
            if (PolicyRoutes.authenticated(u) && e.getAsJsonObject().get("masterNo").getAsString().equalsIgnoreCase(u.idCard)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject owner(Store.User u, Map<String, JsonObject> idCards) throws ApiError {
        if (!PolicyRoutes.authenticated(u)) {
            throw new ApiError("请先完成实名认证");
        }
        return patient(MineRoutes.key(u), u.realName, u.idCard, u.phone, u.idCard, 0, idCards);
    }

    /** PatientBean: valid 1 once the person's ID photos are recognised. */
    private static JsonObject patient(String uid, String name, String idNo, String mobile, String masterNo, int type,
                                      Map<String, JsonObject> idCards) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("name", name);
        o.addProperty("identityType", "居民身份证");
        o.addProperty("identityNo", idNo);
        o.addProperty("mobile", mobile);
        o.addProperty("masterNo", masterNo);
        o.addProperty("type", type);
        o.addProperty("valid", idCards.containsKey(uid) ? 1 : 0);
        if (idCards.containsKey(uid)) {
            o.add("userIdCard", idCards.get(uid));
        }
        return o;
    }

    private static JsonObject audit(long time, int status, String note) {
        JsonObject o = new JsonObject();
        o.addProperty("createTime", time);
        o.addProperty("note", note);
        o.addProperty("status", status);
        return o;
    }

    /** A copy whose server-relative photo paths (seeded claims) are absolute URLs. */
    private static JsonObject withUrls(Req r, JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonArray img = new JsonArray();
        if (c.has("userImg") && c.get("userImg").isJsonArray()) {
            for (JsonElement e : c.getAsJsonArray("userImg")) {
                img.add(e.getAsString().startsWith("/") ? r.baseUrl() + e.getAsString() : e.getAsString());
            }
        }
        o.add("userImg", img);
        return o;
    }

    /** The seeded claims, each with its photos generated into the files dir (one plain colour per claim). */
    private static void loadClaims(StubServer s, JsonObject seed, Map<String, List<JsonObject>> claims) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        JsonObject defaults = seed.getAsJsonObject("claimDefaults");
        try {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("claims").entrySet()) {
                List<JsonObject> list = claims.computeIfAbsent(e.getKey(), k -> new CopyOnWriteArrayList<>());
                int n = 0;
                for (JsonElement el : e.getValue().getAsJsonArray()) {
                    JsonObject in = el.getAsJsonObject();
                    JsonObject c = defaults.deepCopy();
                    c.add("logId", in.get("logId"));
                    c.add("status", in.get("status"));
                    c.addProperty("createTime", f.parse(in.get("createTime").getAsString()).getTime());
                    JsonArray img = new JsonArray();
                    // Each seeded claim's photos are generated rather than read: every one is a
                    // 60×80 JPEG of a single colour, with the hue stepping by 0.13 per image.
                    for (int i = 0; i < in.get("images").getAsInt(); i++) {
                        String name = "claim-" + in.get("logId").getAsString() + "-" + i + ".jpg";
                        BufferedImage bi = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
                        int rgb = Color.getHSBColor((n++ * 0.13f) % 1f, 0.3f, 0.9f).getRGB();
                        for (int y = 0; y < 80; y++) {
                            for (int x = 0; x < 60; x++) {
                                bi.setRGB(x, y, rgb);
                            }
                        }
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        ImageIO.write(bi, "jpg", out);
                        Files.write(s.filesDir.resolve(name), out.toByteArray());
                        img.add("/files/" + name);
                    }
                    c.add("userImg", img);
                    c.addProperty("imgNum", img.size());
                    JsonArray audits = new JsonArray();
                    for (JsonElement a : in.getAsJsonArray("audits")) {
                        JsonArray t = a.getAsJsonArray();
                        audits.add(audit(f.parse(t.get(0).getAsString()).getTime(), t.get(1).getAsInt(), t.get(2).getAsString()));
                    }
                    c.add("auditResult", audits);
                    list.add(c);
                }
            }
        } catch (Exception ex) {
            throw new IllegalStateException("claims seed unreadable", ex);
        }
    }
}
