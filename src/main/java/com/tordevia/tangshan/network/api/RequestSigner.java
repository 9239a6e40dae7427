/*
 * Wraps request parameters in a signed envelope through one shared instance, created lazily by the
 * holder class. buildParams turns the parameters into JSON with Gson, then signs that JSON
 * followed by the timestamp, using sign to digest the text with a fixed suffix appended.
 */
package com.tordevia.tangshan.network.api;

import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class RequestSigner {
    private static final class SingletonHolder {
        private static final RequestSigner instance = new RequestSigner();
    }

    public static RequestSigner getInstance() {
        return SingletonHolder.instance;
    }

    public String sign(String data) {
        String signedData = "";
        StringBuilder buffer = null;
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("");
            // The fixed suffix is appended before digesting, so the server must append the same
            // text to verify the result.
            byte[] signedByteArray = md5.digest((data + "YOUR_SIGN_SALT").getBytes());
            buffer = new StringBuilder();
            for (byte b : signedByteArray) {
                buffer.append(String.format("", b));
            }
            signedData = buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e("加密过程错误", e + "");
        }
        return signedData;
    }

    public HashMap<String, String> buildParams(String timeStamp, HashMap<String, String> params) {
        Gson gson = new Gson();
        String content = gson.toJson(params);
        LogUtils.i(content);
        HashMap<String, String> result = new HashMap<>();
        result.put("timestamp", timeStamp);
        result.put("content", content);
        result.put("version", "1");
        // The signature covers content then timeStamp, in that order; version is not covered.
        result.put("sign", sign(content + timeStamp));
        Log.e("", result.toString());
        return result;
    }
}
