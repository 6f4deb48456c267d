package com.selletor.app.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the reservation QR code: AES/ECB/PKCS5Padding with a 16-byte key, the cipher text
 * given as Base64 text (no line breaks) so that it fits in a QR code.
 */
public class AESUtils {

    /** The key the app and the scanning side share (16 ASCII characters = AES-128). */
    public static final String password = "SelletorQRKey128";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String Encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        byte[] out = cipher.doFinal(data.getBytes("UTF-8"));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        byte[] k = key.getBytes("UTF-8");
        if (k.length != 16 && k.length != 24 && k.length != 32) {
            throw new IllegalArgumentException("AES key must be 16, 24 or 32 bytes");
        }
        return new SecretKeySpec(k, "AES");
    }
}
