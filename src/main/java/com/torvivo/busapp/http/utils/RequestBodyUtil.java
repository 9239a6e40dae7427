/*
 * Builds signed JSON request bodies. getRequestBody stamps the parameter map with method, nonce
 * and timestamp, then createSign sorts the entries, adds the app id and any session id, encodes
 * them into one string, appends a monthly key derived from a salt and hashes the result with MD5.
 * The signature is stored under SIGN and the whole map becomes the JSON body; the app id and
 * session id are signed but not put into the body.
 */
package com.torvivo.busapp.http.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torvivo.busapp.framework.utils.crypto.DigestUtils;
import com.torvivo.commom.http.HttpManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyUtil {

    private static final String SALT = "YOUR_SIGN_SALT";
    private static final String OAUTH_APPID = "OAUTH_APPID";
    private static final String OAUTH_METHOD = "OAUTH_METHOD";
    private static final String OAUTH_NONCE = "OAUTH_NONCE";
    private static final String OAUTH_TIMESTAMP = "OAUTH_TIMESTAMP";
    private static final String OAUTH_OPENID = "OAUTH_OPENID";
    private static final String SIGN = "SIGN";

    /**
     * 生成请求体
     */
    public static RequestBody getRequestBody(Map<String, Object> maps) {

        String uuid = generateUUID();
        // The timestamp is in whole seconds, e.g. 12345 ms gives 12.
        String timeStamp = (System.currentTimeMillis() / 1000) + "";

        // The caller's map is modified in place, and these fields must be added before createSign
        // so the signature covers them.
        maps.put(OAUTH_METHOD, "MD5");
        maps.put(OAUTH_NONCE, uuid);
        maps.put(OAUTH_TIMESTAMP, timeStamp);

        String sign = createSign(maps);

        maps.put(SIGN, sign);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , JSON.toJSONString(maps));

    }

    private static String generateSignKey() {
        String[] MonthCons = {"January", "February", "March", "April", "May",
                "June", "July", "August", "September", "October", "November", "December"};
        String month;
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based and follows the default time zone, so index 2 picks March
        // and the key changes whenever the month does.
        int m = cal.get(Calendar.MONTH);
        month = MonthCons[m];

        String key = DigestUtils.MD5toHex((SALT + month).getBytes()).toUpperCase();
        // The uppercase hash is padded with F characters and cut to 16, so the key is always
        // exactly 16 characters long.
        key = (key + "FFFFFFFFFFFFFFF").substring(0, 16);
        return key;
    }

    private static String generateUUID() {
        SecureRandom random = new SecureRandom();
        char[] s = new char[36];

        String hexDigits = "0123456789abcdef";
        for (int i = 0; i < s.length; i++) {
            int start = Math.abs(random.nextInt(16) - 1) % 16;
            s[i] = hexDigits.charAt(start);
        }

        s[14] = '4';
        // & binds tighter than |, so the result is 8 to 11, e.g. 'a' (97) gives 97&3=1, then
        // 1|8=9, writing '9' here.
        int tmp = s[19] & 3 | 8;
        if (tmp >= 0 && tmp < 16)
            s[19] = hexDigits.charAt(tmp);

        // Dashes overwrite positions 8, 13, 18 and 23, giving the 8-4-4-4-12 layout with '4'
        // opening the third group.
        s[23] = '-';
        s[18] = '-';
        s[13] = '-';
        s[8] = '-';

        return new String(s);
    }


    /**
     * 创建SIGN
     * <P>Description: 根据规则创建SIGN认证的签名
     * @param parameters 该次交易都需要发送至服务器的数据集合
     * @return SIGN 返回Sign签名认证的签名
     */
    public static String createSign(Map<String, Object> parameters) {
        //将Map转换为TreeMap
        Map<Object, Object> sortMap = new TreeMap<>();
        // The TreeMap orders keys by natural order, so every key must be a String or the sorting
        // and the cast below fail.
        sortMap.putAll(parameters);
        sortMap.put(OAUTH_APPID, HttpManager.getToken());
        String sessionId=HttpManager.getSessionId();
        if(!TextUtils.isEmpty(sessionId)){
            sortMap.put(OAUTH_OPENID, sessionId);
        }
        //参数按照递增顺序排列，若参数值为空，则参数不参与签名
        StringBuffer sb = new StringBuffer();
        Set es = sortMap.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            // Only the lowercase keys sign and key are skipped, matched case-sensitively.
            if (null != v && !"".equals(v)
                    && !"sign".equals(k) && !"key".equals(k)) {
                try {
                    // Each value is JSON-encoded before URL encoding, so a string a b becomes
                    // %22a+b%22 and, after the replacements below, a%20b.
                    sb.append(k + "=" + URLEncoder.encode(JSON.toJSONString(v), "utf-8") + "&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        if(!sortMap.isEmpty()){
            sb.deleteCharAt(sb.length()-1);
        }
        // The monthly key follows the last pair directly, with no separator.
        sb.append(generateSignKey());
        // URLEncoder writes spaces as +, which become %20 here; removing %22 drops the quotes JSON
        // put around string values.
        String encode = sb.toString().replaceAll("\\+","%20").replaceAll("\\%22","");
        String sign = DigestUtils.MD5toHex(encode.getBytes()).toUpperCase();
        return sign;

    }
}
