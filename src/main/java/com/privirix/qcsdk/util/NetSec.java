package com.privirix.qcsdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256-CBC (PKCS5 padding, Base64 text) for the SDK's request and response bodies. The key
 * (32 bytes) and IV (16 bytes) come from the settings "qcsdk.net.key" and "qcsdk.net.iv"
 * (Java system properties); without them every encrypt/decrypt fails.
 */
public class NetSec {
    public static final String KEY_PROPERTY = "qcsdk.net.key";
    public static final String IV_PROPERTY = "qcsdk.net.iv";

    public static String key = System.getProperty(KEY_PROPERTY);
    public static String iv = System.getProperty(IV_PROPERTY);

    /** Reads the settings again (after they were set later than class loading). */
    public static void reload() {
        key = System.getProperty(KEY_PROPERTY);
        iv = System.getProperty(IV_PROPERTY);
    }

    public static String encryptNetAES256CBC(String text, String key, String iv) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
        byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptNetAES256CBC(String text, String key, String iv) throws Exception {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
        byte[] out = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        if (key == null || iv == null) {
            throw new IllegalStateException("NetSec key/iv not set");
        }
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] v = iv.getBytes(StandardCharsets.UTF_8);
        if (k.length != 32 || v.length != 16) {
            throw new IllegalStateException("NetSec key must be 32 bytes and iv 16 bytes");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(v));
        return cipher;
    }
}
