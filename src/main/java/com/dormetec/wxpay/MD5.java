/*
 * Computes the MD5 digest of a byte array and renders it as a 32-character lowercase hex string,
 * returning null if the digest step throws.
 */
package com.dormetec.wxpay;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

    /**
     * @return 小写十六进制的MD5串，失败时为null
     */
    public static String getMessageDigest(byte[] buffer) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            char[] hexChars = new char[md.length * 2];
            int k = 0;
            for (int i = 0; i < md.length; i++) {
                byte b = md[i];
                // The high nibble goes first. Byte 0xA5 sign-extends to int, and >>> 4 then & 0xf
                // give 10, which is 'a'; the low nibble then gives '5'.
                hexChars[k++] = hexDigits[b >>> 4 & 0xf];
                hexChars[k++] = hexDigits[b & 0xf];
            }
            return new String(hexChars);
        } catch (Exception e) {
            return null;
        }
    }
}
