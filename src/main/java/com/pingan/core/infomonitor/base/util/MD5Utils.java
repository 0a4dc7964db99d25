/*
 * Hashes text with MD5 and writes the 16-byte digest as 32 lowercase hex characters.
 */
package com.pingan.core.infomonitor.base.util;

import java.security.MessageDigest;

public class MD5Utils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * @Description: 计算字符串(UTF-8)的MD5，返回32位小写十六进制
     */
    public static String MD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            char[] hex = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0x0f after the shift drops the sign extension of negative bytes.
                // For example, byte 0xA3 gives index 10 and then index 3, which is written as
                // "a3".
                hex[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
                hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
            }
            return new String(hex);
        } catch (Exception e) {
            // MD5 and UTF-8 are always available, so this is not expected to happen.
            throw new RuntimeException(e);
        }
    }
}
