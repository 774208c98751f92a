package com.zenritor.network.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class SignatureUtil {

    /**
     * 应用签名证书的SHA1，大写十六进制以冒号分隔（如 AB:CD:...），取不到时返回null
     */
    public static String getSha1(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signer is hashed. A missing or empty signature array returns null.
            if (info.signatures == null || info.signatures.length == 0) return null;
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // A colon precedes every byte but the first, so the 20 SHA-1 bytes give 59
                // characters.
                if (sb.length() > 0) sb.append(':');
                // Masking gives 0..255, e.g. byte -1 becomes 255 and prints "FF".
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
