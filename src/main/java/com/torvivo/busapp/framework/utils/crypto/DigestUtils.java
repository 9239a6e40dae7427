/*
 * Computes MD5 and SHA-1 digests of a byte array or of a whole InputStream, returning raw bytes or
 * a hex String via Hex.encode2Str. Each public method names its algorithm and delegates to one of
 * two getDigest overloads. Each getDigest call builds its own MessageDigest, so no state is shared
 * between calls. A missing algorithm is printed and turns into a null result. Null or empty arrays
 * and a null stream raise IllegalArgumentException, which no public method catches.
 */
package com.torvivo.busapp.framework.utils.crypto;

import com.torvivo.busapp.framework.utils.crypto.encoders.Hex;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    /**
     * 取数据的MD5值，并直接返回二进制结果
     */
    public static byte[] MD5(byte[] data) {
        byte[] digest = null;
        try {
            // Gives the 16-byte MD5 digest; null data or a zero-length array throws
            // IllegalArgumentException rather than returning the digest of empty input.
            digest = getDigest("MD5", data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    /**
     * 取数据的MD5值，并直接返回二进制结果
     */
    public static byte[] MD5(InputStream in) throws IOException {
        // A read failure of the stream is thrown as the declared IOException.
        byte[] digest = null;
        try {
            digest = getDigest("MD5", in);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    /*
     * 取数据的MD5值，并直接返回十六进制String的形式
     */
    public static String MD5toHex(byte[] data) {
        String result = null;
        try {
            result = Hex.encode2Str(getDigest("MD5", data));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * 取数据的MD5值，并直接返回十六进制String的形式
     */
    public static String MD5toHex(InputStream in) {
        String result = null;
        try {
            // Unlike the byte-returning stream method, a read failure here is caught too, so the
            // caller only ever sees null.
            result = Hex.encode2Str(getDigest("MD5", in));
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 取数据的SHA值，并直接返回二进制结果
     */
    public static byte[] SHA1(byte[] data) {
        byte[] digest = null;
        try {
            // The JCA name SHA is the standard alias for SHA-1, giving a 20-byte digest.
            digest = getDigest("SHA", data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    /**
     * 取数据的SHA值
     */
    public static byte[] SHA1(InputStream in) throws IOException {
        byte[] digest = null;
        try {
            digest = getDigest("SHA", in);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    /*
     * 取数据的SHA-1值，并直接返回十六进制String的形式
     */
    public static String SHA1toHex(byte[] data) {
        String result = null;
        try {
            result = Hex.encode2Str(getDigest("SHA", data));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * 取数据的SHA-1值，并直接返回十六进制String的形式
     */
    public static String SHA1toHex(InputStream in) {
        String result = null;
        try {
            result = Hex.encode2Str(getDigest("SHA", in));
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    protected static byte[] getDigest(String digest, byte[] data) throws NoSuchAlgorithmException {
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("byte[] is null or  empty");
        }

        // A new instance per call means no digest state carries over from one call to the next.
        MessageDigest algorithm = MessageDigest.getInstance(digest);
        algorithm.update(data);
        return algorithm.digest();
    }

    protected static byte[] getDigest(String digest, InputStream in) throws NoSuchAlgorithmException, IOException {
        if (in == null) {
            throw new IllegalArgumentException("inputStream is null");
        }

        MessageDigest algorithm = MessageDigest.getInstance(digest);
        // A read failure is printed and thrown on, so a truncated stream gives no digest.
        try {
            // Reads 1024 bytes at a time until read returns -1, feeding only the len bytes
            // actually read; a 2500-byte stream is hashed as 1024, 1024 and 452. The stream is
            // left open for the caller to close.
            byte[] buff = new byte[1024];
            int len;
            while ((len = in.read(buff)) != -1) {
                algorithm.update(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return algorithm.digest();
    }
}
