/*
 * Derives one AES key and one iv in the constructor and reuses them for every call. Each encrypt
 * or decrypt builds a fresh Cipher, so the calls share no cipher state. A failure while deriving
 * the key throws IllegalStateException out of the constructor. Encryption and decryption errors
 * are printed and turned into null, so callers must check for null.
 */
package ctrip.android.view.slideviewlib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the captcha protocol: the key is derived with PBKDF2 (HmacSHA1) from the passphrase and
 * the hex salt, keySize bits long; texts are encrypted with AES/CBC/PKCS5Padding under the hex iv
 * and travel as Base64 (no line breaks). The captcha server uses the same parameters.
 */
public class AESEncrypt {
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public AESEncrypt(int keySize, int iterationCount, String salt, String iv, String passphrase) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // keySize is in bits: 256, for example, makes the factory return 32 bytes, which
            // become the AES key.
            PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), hex(salt), iterationCount, keySize);
            this.key = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
            // IvParameterSpec accepts any length, but CBC needs 16 bytes (32 hex digits). A wrong
            // length only fails later, in Cipher.init, and then encrypt or decrypt returns null.
            this.iv = new IvParameterSpec(hex(iv));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null when the text can't be encrypted. */
    public String encrypt(String cleartext) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // Text is encoded as UTF-8 here and decoded the same way in decrypt, so non-ASCII text
            // survives the round trip.
            byte[] out = cipher.doFinal(cleartext.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Returns null when the text is not a valid encryption under these parameters. */
    public String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Malformed Base64 throws IllegalArgumentException in decode, which the catch turns
            // into null, the same as a padding error.
            byte[] out = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] hex(String s) {
        // Reads two hex digits per byte: "0AFF" gives 0x0A and 0xFF, which is cast to -1. An odd
        // trailing digit is ignored, and a non-hex digit throws NumberFormatException.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
