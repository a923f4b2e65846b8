/*
 * Stands in for: the backend's account and app endpoints (part of the replacement backend, not the real one):
 * verification codes (the SMS gateway is a stand-in: the code goes to the log), login by password or code,
 * register / reset password / change password or phone (URL_REGISTER by type), image uploads and the app
 * version check. Paths as APIHelper defines them under URL_SERVER_JYB ("/jyb").
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class CommonRoutes {

    private CommonRoutes() {
    }

    static void register(StubServer s) {
        // URL_GET_VERIFY_CODE (postNoEncode {mobileNo, type})
        s.post("/jyb/user/sendVerifyCode", r -> {
            String phone = r.need("mobileNo");
            int type = r.integer("type", 0);
            Store.User u = s.store.userByPhone(phone);
            if (type == Store.CODE_REGISTER && u != null) {
                throw new ApiError("该手机号已注册");
            }
            if (type == Store.CODE_FORGOT_PASSWORD && u == null) {
                throw new ApiError("用户不存在");
            }
            if (type == Store.CODE_CHANGE_PHONE && u != null) {
                throw new ApiError("该手机号已被绑定");
            }
            s.store.issueCode(phone, type);
            return null;
        });

        // URL_LOGIN (getNoEncodeReq {userId, userType, password (MD5) | textValidate})
        s.get("/jyb/user/login", r -> {
            String phone = r.need("userId");
            Store.User u = s.store.userByPhone(phone);
            if (u == null) {
                throw new ApiError("用户不存在");
            }
            if (r.has("password")) {
                if (!r.str("password").equalsIgnoreCase(u.password)) {
                    throw new ApiError("密码错误");
                }
            } else if (!s.store.useCode(phone, Store.CODE_LOGIN, r.need("textValidate"))) {
                throw new ApiError("验证码错误或已过期");
            }
            return loginData(s, u);
        });

        // URL_REGISTER (postNoEncode): type 0 register, 2 reset password, 1 change password or phone
        s.post("/jyb/user/register", r -> {
            int type = r.integer("type", -1);
            if (type == 0) {
                String phone = r.need("phone");
                if (s.store.userByPhone(phone) != null) {
                    throw new ApiError("该手机号已注册");
                }
                String password = r.need("password");
                if (!s.store.useCode(phone, Store.CODE_REGISTER, r.need("textValidate"))) {
                    throw new ApiError("验证码错误或已过期");
                }
                return loginData(s, s.store.addUser(phone, password.toLowerCase()));
            } else if (type == 2) {
                String phone = r.need("phone");
                Store.User u = s.store.userByPhone(phone);
                if (u == null) {
                    throw new ApiError("用户不存在");
                }
                String password = r.need("password");
                if (!s.store.useCode(phone, Store.CODE_FORGOT_PASSWORD, r.need("textValidate"))) {
                    throw new ApiError("验证码错误或已过期");
                }
                synchronized (s.store) {
                    u.password = password.toLowerCase();
                }
                s.store.endSessions(u);
                return null;
            } else if (type == 1) {
                Store.User u = r.user();
                if (r.has("oldPwd")) {
                    if (!r.str("oldPwd").equalsIgnoreCase(u.password)) {
                        throw new ApiError("原密码错误");
                    }
                    String password = r.need("password");
                    synchronized (s.store) {
                        u.password = password.toLowerCase();
                    }
                    return null;
                }
                String phone = r.need("phone");
                Store.User other = s.store.userByPhone(phone);
                if (other != null) {
                    throw new ApiError(other == u ? "新手机号与当前手机号相同" : "该手机号已被绑定");
                }
                if (!s.store.useCode(phone, Store.CODE_CHANGE_PHONE, r.need("textValidate"))) {
                    throw new ApiError("验证码错误或已过期");
                }
                synchronized (s.store) {
                    u.phone = phone;
                }
                return null;
            }
            throw new ApiError("不支持的操作类型");
        });

        // URL_UPLOAD_IMAGES (uploadImages: multipart `files`): the absolute URLs in upload order
        s.post("/jyb/file/uploadImages", r -> {
            r.user();
            List<String> urls = new ArrayList<>();
            for (Req.Upload f : r.files("files")) {
                urls.add(f.url());
            }
            if (urls.isEmpty()) {
                throw new ApiError("请选择要上传的图片");
            }
            return urls;
        });

        // URL_CHECK_APP_VERSION (getNoEncodeReq {appId, companyName, isRelease, platForm}): newest first
        Map<String, String> apkNames = new HashMap<>();
        s.get("/jyb/app/checkVersion", r -> {
            List<JsonObject> matching = new ArrayList<>();
            for (JsonObject v : s.store.appVersions) {
                if ((!r.has("platForm") || r.str("platForm").equals(v.get("platForm").getAsString()))
                        && (!r.has("isRelease") || r.str("isRelease").equals(v.get("isRelease").getAsString()))) {
                    matching.add(v);
                }
            }
            matching.sort((a, b) -> Integer.compare(b.get("versionCode").getAsInt(), a.get("versionCode").getAsInt()));
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject v : matching) {
                String versionName = v.get("versionName").getAsString();
                String apk;
                synchronized (apkNames) {
                    apk = apkNames.get(versionName);
                    if (apk == null) {
                        apk = s.saveFile("irc-" + versionName + ".apk", apkBytes(v));
                        apkNames.put(versionName, apk);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("versionCode", v.get("versionCode").getAsInt());
                o.addProperty("versionName", versionName);
                o.addProperty("versionDesc", v.get("versionDesc").getAsString());
                o.addProperty("isForceUpdate", v.get("isForceUpdate").getAsInt());
                o.addProperty("downloadUrl", r.baseUrl() + "/files/" + apk);
                data.add(o);
            }
            return data;
        });
    }

    /** LoginRespBean's fields, with a new session: what LoginPresenter / RegisterPresenter store. */
    private static JsonObject loginData(StubServer s, Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", s.store.newSession(u));
        o.addProperty("id", Long.parseLong(u.uid));
        o.addProperty("uid", u.claimUid);
        o.addProperty("nickName", u.nickname);
        o.addProperty("avatar", u.avatar);
        o.addProperty("phone", u.phone);
        return o;
    }

    /** A small apk-named file (a zip, as an apk is) naming its version. */
    private static byte[] apkBytes(JsonObject version) throws IOException {
        // The download is a zip holding only version.txt, so unlike a real APK it has no
        // AndroidManifest.xml, code or signature, and Android's package installer rejects it as an
        // invalid package rather than installing it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("versionCode=" + version.get("versionCode").getAsInt() + "\nversionName="
                    + version.get("versionName").getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
