package com.tordevia.tangshan.util;

import com.tordevia.tangshan.c.BytesDecoderImpl;

import java.math.BigInteger;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 signs and the Triple-DES text of the PUBKEY request.
 */
public class AppDes {

    /** 32 lower-case hex digits of the MD5 of the UTF-8 bytes. */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger(1, ...) reads the digest as positive, and %032x restores the leading
            // zeros it would drop, so a digest starting 0x0a still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this throw is not expected in
            // practice.
            throw new RuntimeException(e);
        }
    }

    /** DESede/ECB/PKCS5 encryption of the UTF-8 text with the key's bytes, as Base64. */
    public static String TripDESencrypt1(String key, String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // The byte length of the key's UTF-8 text has to suit DESede, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
        // The Base64 text breaks its lines after every 57 input bytes.
        return new BytesDecoderImpl().encodeString(cipher.doFinal(plain.getBytes("UTF-8")));
    }
}
