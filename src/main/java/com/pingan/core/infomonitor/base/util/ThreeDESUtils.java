package com.pingan.core.infomonitor.base.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES(DESede) 加解密，密文为 Base64(NO_WRAP) 字符串
 */
public class ThreeDESUtils {

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    /**
     * @Description: 加密
     */
    public static String encryptMode(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, buildKey(key));
        byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * @Description: 解密
     */
    public static String decryptMode(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, buildKey(key));
        byte[] encrypted = Base64.decode(text, Base64.NO_WRAP);
        // Encryption always gives at least one 8-byte block, so empty input is not a ciphertext.
        // Some providers would return "" for it instead of failing, so it is rejected here.
        if (encrypted.length == 0) {
            throw new IllegalArgumentException("empty ciphertext");
        }
        byte[] decrypted = cipher.doFinal(encrypted);
        return new String(decrypted, "UTF-8");
    }

    /**
     * DESede needs a 24-byte key: the UTF-8 bytes of the key text, cut to 24 or padded with zeros.
     * For example, a 32-character device ID uses its first 24 characters.
     */
    private static SecretKeySpec buildKey(String key) throws Exception {
        byte[] keyBytes = new byte[24];
        byte[] src = key.getBytes("UTF-8");
        System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
        return new SecretKeySpec(keyBytes, ALGORITHM);
    }
}
