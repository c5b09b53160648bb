/*
 * Hashes a byte array with MD5 and returns the digest as lowercase hex.
 */
package com.braveno.app.android.wxapi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，用于微信支付签名
 */
public class MD5 {

    /**
     * @return 32 位小写十六进制的 MD5 值
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                // b & 0xff turns the signed byte into 0 to 255, and %02x pads it to two digits:
                // byte -1 gives ff and 10 gives 0a, so 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
