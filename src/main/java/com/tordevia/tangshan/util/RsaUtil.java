/*
 * RSA helpers using PKCS#1 v1.5 padding in ECB mode. parsePublicKey turns an encoded key string
 * into an RSAPublicKey, which the caller then passes to encryptWithPublicKey or
 * decryptWithPublicKey. Both of those run a single doFinal, so each call handles one RSA block.
 * Conversion between text and bytes goes through the app's decoder classes.
 */
package com.tordevia.tangshan.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.tordevia.tangshan.c.Base64Decoder;
import com.tordevia.tangshan.c.BytesDecoder;
import com.tordevia.tangshan.c.BytesDecoderImpl;
import com.tordevia.tangshan.c.StringDecoder;

/**
 *  加解密Util类 操作RSA加解密
 */
public class RsaUtil {

    /**
     *  使用公钥对数据进行解密
     * @param publicKey 调用parsePublicKey获取公钥
     * @param cipherData 加密过的数据
     * @throws java.io.IOException
     * @throws java.security.InvalidKeyException
     * @throws java.security.NoSuchAlgorithmException
     * @throws javax.crypto.BadPaddingException
     * @throws javax.crypto.IllegalBlockSizeException
     */

    public static String decryptWithPublicKey(RSAPublicKey publicKey, String cipherData)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        final StringDecoder base64 = new Base64Decoder();

        // In DECRYPT_MODE with a public key, the cipher reverses data that was produced with the
        // matching private key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);

        // The decoded input may be at most one block, for example 128 bytes for a 1024-bit key.
        // Longer input makes doFinal throw IllegalBlockSizeException.
        byte[] plainBytes = cipher.doFinal(base64.decodeString(cipherData));

        // The bytes are read as UTF-8. trim then strips leading and trailing characters at or
        // below U+0020, so any such characters in the plaintext are lost.
        return (new String(plainBytes, "utf-8")).trim();
    }

    /**
     *  由X509编码的公钥数据生成公钥类
     * @param encodedKey
     * @throws java.io.IOException
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.spec.InvalidKeySpecException
     */

    public static RSAPublicKey parsePublicKey(String encodedKey) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        final StringDecoder base64 = new Base64Decoder();

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        // Expects the Base64 of an X.509 SubjectPublicKeyInfo structure, not a bare modulus.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(base64.decodeString(encodedKey));

        // generatePublic throws InvalidKeySpecException when the decoded bytes are not a valid
        // X.509 RSA key.
        return (RSAPublicKey) (keyFactory.generatePublic(keySpec));
    }

    /**
     *  使用公钥对数据进行加密
     * @param publicKey
     * @param plainText
     * @throws java.io.UnsupportedEncodingException
     * @throws java.security.InvalidKeyException
     * @throws java.security.NoSuchAlgorithmException
     * @throws javax.crypto.BadPaddingException
     * @throws javax.crypto.IllegalBlockSizeException
     */

    public static String encryptWithPublicKey(RSAPublicKey publicKey, String plainText)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        final BytesDecoder base64 = new BytesDecoderImpl();

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // PKCS#1 v1.5 adds at least 11 bytes of padding, so the UTF-8 plaintext can be at most the
        // key size in bytes minus 11. For a 1024-bit key that is 117 bytes, or 39 three-byte
        // Chinese characters. The ciphertext bytes are turned into text by
        // BytesDecoderImpl.encodeString.
        return base64.encodeString(cipher.doFinal(plainText.getBytes("UTF-8")));
    }
}
