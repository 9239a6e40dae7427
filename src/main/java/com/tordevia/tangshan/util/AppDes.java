package com.tordevia.tangshan.util;

import com.tordevia.tangshan.c.BytesDecoderImpl;
import com.torvivo.busapp.framework.utils.crypto.DigestUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 signs and the Triple-DES text of the PUBKEY request.
 */
public class AppDes {

    /** 32 lower-case hex digits of the MD5 of the UTF-8 bytes. */
    public static String MD5(String text) {
        return DigestUtils.MD5toHex(text.getBytes(StandardCharsets.UTF_8));
    }

    /** DESede/ECB/PKCS5 encryption of the UTF-8 text with the key's bytes, as Base64. */
    public static String TripDESencrypt1(String key, String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
        return new BytesDecoderImpl().encodeString(cipher.doFinal(plain.getBytes("UTF-8")));
    }
}
