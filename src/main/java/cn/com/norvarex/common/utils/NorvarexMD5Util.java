package cn.com.norvarex.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Request signing.
 */
public class NorvarexMD5Util {

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Two zero-padded hex digits per byte, e.g. byte 0x0a gives "0a", so a digest is
                // 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Empty string when the digest cannot be made.
            return "";
        }
    }

    /**
     * The "token" header: lower-case hex MD5 of app key + JSON of the parameters + package name
     * (null parts count as empty).
     */
    public static String vvcommontokenencryption(String appKey, String paramsJson, String packageName) {
        // Concatenation order matters: key, then parameters, then package. Reordering changes
        // every token.
        return md5((appKey == null ? "" : appKey) + (paramsJson == null ? "" : paramsJson)
                + (packageName == null ? "" : packageName));
    }
}
