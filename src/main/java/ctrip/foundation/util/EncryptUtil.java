/*
 * Each call builds a fresh Cipher from the 16-byte key and the transformation constant. The
 * methods keep no state between calls and need no set-up or call order.
 */
package ctrip.foundation.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protocol encoding of account and password on the wire: AES/ECB/PKCS5Padding with the key the
 * login server shares, cipher text in Base64 (no line wraps). decrypt reverses encrypt.
 */
public class EncryptUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final byte[] KEY = "LoginProtocolKey".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        // The input text is encoded as UTF-8 bytes. PKCS5 padding always adds 1 to 16 bytes, so 5
        // bytes encrypt to 16 and 16 bytes encrypt to 32.
        byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encoded) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        // Bad Base64, a length that is not a block multiple, or bad padding makes this throw, and
        // encrypt throws on null input. Callers get these as the declared Exception.
        byte[] out = cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }
}
