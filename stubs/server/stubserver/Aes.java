/*
 * Stands in for: the backend's decoding of the app's request envelope (part of the replacement backend).
 * The app (common/utils/AES.encode) sends AES/ECB/PKCS5Padding with a 16-byte key, as Base64 (NO_WRAP);
 * this is the same cipher and key, decoding.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Aes {

    private static final String KEY = "IrcHospitalKey16";

    private Aes() {
    }

    static String decode(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            StubServer.log("req not decodable: %s (%s)", base64, e);
            return "";
        }
    }
}
