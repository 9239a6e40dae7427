/*
 * Checks AppDes.MD5 against a known lowercase-hex digest, and checks TripDESencrypt1 by decrypting
 * its Base64 output with a DESede ECB PKCS5 cipher built from the same key bytes. A blank key must
 * throw IllegalArgumentException.
 */
package com.tordevia.tangshan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The request signature and the Triple-DES text of the PUBKEY request. */
public class AppDesTest {
    @Test
    public void md5IsLowerHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppDes.MD5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AppDes.MD5(""));
    }

    @Test
    public void tripleDesUsesTheGivenKey() throws Exception {
        // 24 characters give the 24 bytes a three-key DESede key needs.
        String key = "0123456789abcdefghijklmn";
        String text = AppDes.TripDESencrypt1(key, "866123456789012|20240101");
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
        assertEquals("866123456789012|20240101",
                new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8"));
        try {
            AppDes.TripDESencrypt1("", "866123456789012|20240101");
            fail("the blank key made a key");
        } catch (IllegalArgumentException expected) {
        }
    }
}
