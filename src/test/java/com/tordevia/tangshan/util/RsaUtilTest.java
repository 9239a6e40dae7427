package com.tordevia.tangshan.util;

import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;

/** The T-key exchange's RSA steps through the module's own Base64 codec. */
public class RsaUtilTest {
    @Test
    public void publicKeyRoundTrips() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // The 1024-bit key fixes the 128-byte cipher block that the line count below depends on.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();

        // The MIME encoder breaks lines every 76 characters, so parsePublicKey has to accept line
        // breaks.
        String pubkey = Base64.getMimeEncoder().encodeToString(pair.getPublic().getEncoded());
        RSAPublicKey publicKey = RsaUtil.parsePublicKey(pubkey);
        assertEquals(pair.getPublic(), publicKey);

        // what the server decrypts: lines of 57 bytes, which the callers join again
        String priparam = RsaUtil.encryptWithPublicKey(publicKey, "!!02@@");
        // 128 cipher bytes split as 57, 57 and 14 give three lines.
        assertEquals(2, priparam.split("\n").length - 1);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // Newlines are removed first, because the basic JDK decoder rejects them.
        assertEquals("!!02@@", new String(cipher.doFinal(Base64.getDecoder().decode(priparam.replace("\n", ""))), "UTF-8"));

        // what the server answers: the T-key encrypted with the private key
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        String tkey = Base64.getEncoder().encodeToString(cipher.doFinal("XXtkeyYY".getBytes("UTF-8")));
        // The reverse direction: what the private key encrypted must come back through the public
        // key.
        assertEquals("XXtkeyYY", RsaUtil.decryptWithPublicKey(publicKey, tkey));
    }
}
