/*
 * Encrypts and decrypts stored strings with one fixed key and IV, so equal plaintexts give equal
 * Base64 text and decrypt reverses encrypt. Each call builds its own Cipher.
 */
package com.bg.sdk.common.helper;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地存储加密：AES/CBC/PKCS5Padding，密文以 Base64 文本保存
 */
public class BGAES {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Used as UTF-8 bytes: AES needs a 16, 24 or 32-byte key and CBC a 16-byte IV, so other
     * lengths make createCipher throw, and new values leave earlier stored text unreadable.
     */
    private static final String KEY = "bgSdkStoreKey@16";
    private static final String IV = "bgSdkStoreIv@016";

    public static String encrypt(String content) throws Exception {
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String content) throws Exception {
        Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
        byte[] decrypted = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(decrypted, "UTF-8");
    }

    private static Cipher createCipher(int mode) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(IV.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, keySpec, ivSpec);
        return cipher;
    }
}
