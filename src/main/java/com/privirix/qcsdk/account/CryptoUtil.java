/*
 * Static helpers for MD5 hashing, AES-CBC encryption, random strings and the app signing
 * certificate fingerprint. md5Hex formats its digest as uppercase hex through a nibble lookup,
 * while getSignatureMd5 uses bytesToHex for lowercase. aesEncrypt and aesDecrypt round-trip only
 * with the same key string and IV, and randomString draws from the shared SecureRandom in random.
 */
package com.privirix.qcsdk.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {

    /**
     * Returns the 32-character uppercase hex MD5 of the UTF-8 bytes of message, or null after
     * printing the stack trace when anything throws, including a null message.
     */
    public static String md5Hex(String message) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] hash;
            if (Build.VERSION.SDK_INT >= 19) {
                hash = messageDigest.digest(message.getBytes(StandardCharsets.UTF_8));
            } else {
                hash = messageDigest.digest(message.getBytes("UTF-8"));
            }

            //converting byte array to Hexadecimal String
            StringBuilder sb = new StringBuilder(2 * hash.length);
            for(byte b : hash) {
                sb.append("0123456789ABCDEF".charAt((b & 0xf0) >> 4)).append("0123456789ABCDEF".charAt(b & 0x0f));
            }

            return sb.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static SecureRandom random = new SecureRandom();

    static {
        new Random();
    }

    /** 加密
     * @param data
     * @param key  秘钥
     * @param iv   iv向量
     * @return Base64 编码的密文
     * @throws Exception
     */
    public static String aesEncrypt(String data, String key, byte[] iv) throws Exception {

        // The key string's default-charset bytes are the raw AES key, so it must encode to 16, 24
        // or 32 bytes or init throws; iv must be 16 bytes for CBC.
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");

        IvParameterSpec ivSpec = new IvParameterSpec(iv);


        Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

        byte[] encrypted = cipher.doFinal(data.getBytes());
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }
    /**
     * Reverses aesEncrypt with the same key and IV; a wrong key or IV either throws from doFinal
     * or yields garbled text.
     */
    public static String aesDecrypt(String data, String key, byte[] iv) throws Exception {
        byte[] encrypted = Base64.decode(data, Base64.DEFAULT);

        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126Padding");

        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

        byte[] original = cipher.doFinal(encrypted);
        return new String(original);
    }

    /**
     * Maps each random byte onto allowed by remainder, folding negatives by negation: byte -5 with
     * "abc" gives -5 % 3 = -2, so index 2, 'c'. An empty allowed throws ArithmeticException, and
     * characters are narrowed to one byte, so only those below 128 survive unchanged.
     */
    public static String randomString(final int length, String allowed) {
        byte[] word = new byte[length];
        random.nextBytes(word);

        for(int j = 0; j < length; j++) {
            int pp = word[j] % allowed.length();
            if (pp < 0) {
                pp = -pp;
            }
            word[j] = (byte)allowed.charAt(pp);
        }

        return new String(word);
    }

    /**
     * Returns the lowercase hex MD5 of the first signing certificate's DER encoding, or null when
     * signing info is missing or any step throws. API 28 and later read getApkContentsSigners from
     * signingInfo; older releases use the signatures array, each with the matching PackageManager
     * flag.
     */
    public static String getSignatureMd5(Context context) {
        String packageName = context.getPackageName();
        String appInfo = null;

        try {
            PackageInfo packageInfo = null;
            Signature[] signatures = null;
            int flag = PackageManager.GET_SIGNATURES;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                flag = PackageManager.GET_SIGNING_CERTIFICATES;
            }
            packageInfo = context.getPackageManager().getPackageInfo(packageName, flag);

            if (packageInfo != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    SigningInfo signingInfo = packageInfo.signingInfo;
                    if (signingInfo == null) {
                        return null;
                    }

                    signatures = signingInfo.getApkContentsSigners();
                }
                else {
                    signatures = packageInfo.signatures;
                }

                // Only the first signer counts; an empty array throws here and the catch turns it
                // into null.
                byte[] appBytes = signatures[0].toByteArray();
                InputStream appInput = new ByteArrayInputStream(appBytes);

                CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
                X509Certificate appCert = (X509Certificate) certificateFactory.generateCertificate(appInput);
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                byte[] publicKey = messageDigest.digest(appCert.getEncoded());
                appInfo = bytesToHex(publicKey);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so only the last two characters are kept:
     * byte -1 gives "ffffffff", trimmed to "ff"; byte 10 gives "a", padded to "0a".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);

        for (byte aByte : bytes) {
            int intVal = aByte;
            String hexVal = Integer.toHexString(intVal);
            int length = hexVal.length();
            if (length == 1) {
                hexVal = "0" + hexVal;
            }

            if (length > 2) {
                hexVal = hexVal.substring(length - 2, length);
            }

            String lowerCaseHex = hexVal.toLowerCase();
            stringBuilder.append(lowerCaseHex);
        }

        return stringBuilder.toString();
    }
}
