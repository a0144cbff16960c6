/*
 * Encrypts, decrypts and Base64-encodes the statistics text. encode2Base64 only Base64-encodes the
 * UTF-8 bytes. encode runs those bytes through AES in CBC mode with PKCS5 padding and
 * Base64-encodes the ciphertext, and decode reverses that path. Every call builds a fresh Cipher
 * through getCipher from the fixed key and IV constants, so calls share no cipher state. Each
 * public method returns null for empty input and on any exception, printing the stack trace
 * instead of throwing.
 */
package com.dalneno.guessprice.statistics;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * ClassName:StatisticsAESUtils
 */

public class StatisticsAESUtils {

    /**
     * Its UTF-8 bytes form the AES key, and AES accepts only 16, 24 or 32 bytes, so any other
     * length makes getCipher return null.
     */
    private static final String SECRET_KEY = "YOUR_AES_KEY_16B";
    /**
     * Its UTF-8 bytes form the CBC IV, which must be exactly 16 bytes, the AES block size, or
     * cipher.init throws.
     */
    private static final String SECRET_IV = "YOUR_AES_IV_16BY";
    private static final String SECRET_TYPE = "AES/CBC/PKCS5Padding";

    public static String encode2Base64(String content) {
        Log.e("StatisticsAESUtils","encode2Base64 = " + content);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // NO_WRAP keeps the output on one line. Two input bytes give four characters ending in
            // one '='.
            return new String(Base64.encode(content.getBytes("UTF-8"),
                    Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encode(String content) {
        Log.e("StatisticsAESUtils","encode = " + content);

        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return encrypt(content.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密
     *
     * @param encryptTarget 需要加密的内容
     */
    private static String encrypt(byte[] encryptTarget) {
        if (encryptTarget == null || encryptTarget.length == 0) {
            return null;
        }
        try {
            // PKCS5 padding always adds 1 to 16 bytes. A 5-byte input gives 16 bytes of ciphertext
            // and a 16-byte input gives 32. Sixteen bytes become 24 Base64 characters.
            byte[] retData = getCipher(Cipher.ENCRYPT_MODE).doFinal(encryptTarget);
            return new String(Base64.encode(retData, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     *
     * @param encrypted 待解密内容
     */
    public static String decode(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return null;
        }
        try {
            // Malformed Base64 throws IllegalArgumentException, which is caught here, so the
            // result is null.
            return decrypt(Base64.decode(encrypted, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decrypt(byte[] decryptTarget) {
        try {
            // Ciphertext whose length is not a multiple of 16, or whose padding does not check
            // out, throws from doFinal and yields null.
            byte[] retData = getCipher(Cipher.DECRYPT_MODE).doFinal(decryptTarget);
            // The bytes are decoded with the platform default charset, and trim drops any leading
            // or trailing whitespace the original text had.
            return new String(retData).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null on failure. Callers then hit a NullPointerException on doFinal inside their own
     * try, which is what turns that failure into a null result.
     */
    private static Cipher getCipher(int mode) {
        try {
            SecretKeySpec sks = new SecretKeySpec(SECRET_KEY.getBytes("UTF-8"), "AES");
            IvParameterSpec iv = new IvParameterSpec(SECRET_IV.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance(SECRET_TYPE);
            cipher.init(mode, sks, iv);
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
