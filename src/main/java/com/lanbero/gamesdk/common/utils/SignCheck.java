/*
 * Computes the signing certificate's SHA-1 through the package manager. It picks the signer list
 * for the API level, takes the first signer, parses it as X.509, hashes its encoded form and
 * formats the bytes. The context comes from AppSDK when the object is built, and any exception
 * yields null after a printed stack trace.
 */
package com.lanbero.gamesdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import com.lanbero.gamesdk.common.AppSDK;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Reads the SHA1 fingerprint of the certificate that signed this app, as upper-case hex pairs
 * joined by ':' (the form keytool prints). It is only reported to the server as signPrint.
 */
public class SignCheck {

    private final Context context;

    public SignCheck() {
        this.context = AppSDK.getInstance().getActContext();
    }

    /**
     * Returns the fingerprint, or null when there is no context or the package has no signature.
     */
    public String getCertificateSHA1Fingerprint() {
        if (context == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            // From API 28 the signingInfo field replaces the deprecated signatures field, and
            // getApkContentsSigners returns the current signers. Older versions fall back to
            // GET_SIGNATURES.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = packageInfo.signingInfo;
                signatures = signingInfo == null ? null : signingInfo.getApkContentsSigners();
            } else {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            CertificateFactory factory = CertificateFactory.getInstance("X509");
            // Only the first signer is used; any further signers are ignored.
            X509Certificate cert = (X509Certificate) factory.generateCertificate(
                    new ByteArrayInputStream(signatures[0].toByteArray()));
            byte[] digest = MessageDigest.getInstance("SHA1").digest(cert.getEncoded());
            return byte2HexFormatted(digest);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String byte2HexFormatted(byte[] bytes) {
        // Three characters per byte covers two hex digits plus one separator, and there is one
        // separator fewer than there are bytes.
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            // Masking gives 0 to 255, so toHexString yields one or two digits, and a single digit
            // is padded: 0x0A becomes "0A". A 20-byte SHA-1 gives 40 digits plus 19 colons, 59
            // characters.
            String h = Integer.toHexString(bytes[i] & 0xff);
            if (h.length() == 1) {
                sb.append('0');
            }
            sb.append(h.toUpperCase());
        }
        return sb.toString();
    }
}
