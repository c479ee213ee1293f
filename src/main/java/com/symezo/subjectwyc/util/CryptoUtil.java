/*
 * Encrypts UTF-8 text with AES, keyed by the MD5 digest of the key string, and returns the cipher
 * bytes as one line of Base64.
 */
package com.symezo.subjectwyc.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密，密钥取其 MD5 摘要（16 字节），结果为 Base64 文本
 */
public class CryptoUtil {

    public static String encrypt(String content, String key) throws Exception {
        // MD5 always yields 16 bytes, so any key string gives a 128-bit AES key.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 output on one line.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
