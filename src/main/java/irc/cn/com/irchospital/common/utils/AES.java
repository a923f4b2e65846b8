/*
 * Encrypts a request string with AES, using a fixed 16-byte key held in the class, and returns the
 * ciphertext as single-line Base64 text.
 */
package irc.cn.com.irchospital.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密：AES/ECB/PKCS5Padding，结果Base64（NO_WRAP）
 * 服务端用同一个16字节密钥解密
 */
public class AES {

    /**
     * The UTF-8 bytes of this string are the key. It must stay exactly 16 bytes for AES-128 and
     * must match the key the server uses.
     */
    private static final String KEY = "IrcHospitalKey16";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encode(String content) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure returns an empty string instead of throwing. This includes null content,
            // whose NullPointerException is also caught here.
            e.printStackTrace();
            return "";
        }
    }
}
