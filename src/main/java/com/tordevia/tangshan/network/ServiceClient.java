/*
 * Calls the remote Hessian service and prepares request signatures. sendRequest installs the TLS
 * setup, builds a proxy for serviceUrl as rewritten by serverUrl, appends a digest to the JSON
 * payload and returns the reply. buildSignString produces the string that callers hash into a SIGN
 * field.
 */
package com.tordevia.tangshan.network;

import android.util.Log;

import com.caucho.hessian.client.HessianProxyFactory;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceClient {

    /**
     * Computed once at class load, so a tangshan.server property set later does not change it.
     */
    public static String baseUrl = serverUrl("");
    public static String serviceUrl = ""; // 服务器路径

    /**
     * Both timeouts are in milliseconds (120000 = 2 minutes) and go to each proxy factory built in
     * sendRequest.
     */
    public static int connectTimeout = 120000;
    public static int readTimeout = 120000;

    /** The system property tangshan.server (e.g. http://127.0.0.1:8080), when set, replaces the scheme, host and port of a server address
     *  (a blank or relative one becomes a path on that host). */
    public static String serverUrl(String url) {
        String server = System.getProperty("tangshan.server");
        return server == null ? url : server + "/" + url.replaceFirst("^[a-zA-Z]+://[^/]*/?", "");
    }

    /**
     * 调用hessian服务，请求参数后附加其MD5值
     */
    public static String sendRequest(String code, String json) {
        try { // 安装证书公钥校验
            // Replaces the process-wide HTTPS defaults on each call; if that throws, the request
            // still goes ahead with whatever defaults are in place.
            SslHelper.setupSsl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = "";
        HessianProxyFactory factory = new HessianProxyFactory();
        factory.setConnectTimeout(connectTimeout);
        factory.setReadTimeout(readTimeout);
        IAppService service = null;
        try {
            // If the proxy cannot be built, service stays null, and the executeService call below
            // then throws inside its try, leaving result empty.
            service = (IAppService) factory.create(IAppService.class, serverUrl(serviceUrl));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        StringBuffer bufferedStr = new StringBuffer();
        bufferedStr.append(json);
        bufferedStr.append("");
        try {
            // The payload sent is the JSON followed by AppDes.MD5 of its UTF-8 URL-encoded form.
            bufferedStr.append(AppDes.MD5(URLEncoder.encode(json, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        bufferedStr.append("");

        String sendStr = bufferedStr.toString();
        if (AppConfig.debug) {
            Log.e("0000", code + "===send===" + sendStr);
        }

        try {
            result = service.executeService(code, sendStr);
        } catch (Exception e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }

        if (AppConfig.debug)
            Log.e("0000", code + "" + result);

        return result;
    }

    /**
     * 按键名排序拼接待签名串，末尾附加签名密钥
     */
    public static String buildSignString(JSONObject object, String[] params) throws JSONException {

        // Sorts the caller's array in place and skips blank values; e.g. keys {"B","A"} with A="1"
        // and B=" " give "A=1&", the trailing "&" is cut below, and the result is "A=1" plus the
        // sign key.
        Arrays.sort(params);
        StringBuffer buffer = new StringBuffer();
        int length = params.length;
        for (int i = 0; i < length; i++) {

            String value = object.get(params[i]).toString();
            if (value == null || "".equals(value.trim())) {
                continue;
            }
            if (i == length - 1) {
                buffer.append(params[i] + "=" + value);
            } else {
                buffer.append(params[i] + "=" + value + "&");
            }
        }

        int indexValue = buffer.length();
        if (indexValue > 0 && buffer.substring(indexValue - 1).equals("&")) {
            buffer = buffer.delete(indexValue - 1, indexValue);
        }

        buffer.append(AppConfig.signKey);
        return buffer.toString().replaceAll("\n", "");
    }

}
