/*
 * Builds signed JSON request bodies. getRequestBody adds a method, a random nonce and a timestamp
 * in seconds to the caller's map, signs the map with createSign, then adds the signature and
 * serializes everything with fastjson. createSign sorts the parameters, joins the non-empty ones
 * as key=value pairs, appends a key that depends on the month and returns an uppercase MD5.
 */
package com.torvivo.commom.http.network;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvivo.thirdpayment.util.MD5;
import com.torvivo.thirdpayment.util.MD5Util;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import java.util.Set;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestUtil {

    private static final String SALT = "YOUR_SIGN_SALT";

    public static RequestBody getRequestBody(Context context,Map<Object,Object>parameters){
        String nonce = generateUUID();
        // The timestamp is in seconds, not milliseconds: 1700000000123 ms becomes "1700000000".
        String timeStamp = System.currentTimeMillis() / 1000 + "";
        parameters.put("OAUTH_METHOD", "MD5");
        parameters.put("OAUTH_NONCE", nonce);
        parameters.put("OAUTH_TIMESTAMP", timeStamp);
        // The caller's map is modified in place. SIGN is added only after signing so the signature
        // never covers itself; createSign skips only lowercase "sign", so adding SIGN earlier
        // would fold it into the hash.
        String sign = createSign(context,"UTF-8",parameters);
        parameters.put("SIGN", sign);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),JSON.toJSONString(parameters));
    }

    /**
     * 带会话的签名请求体（用户信息）
     */
    public static RequestBody getSessionRequestBody(Context context, Map<Object, Object> parameters, String sessionId, String token) {
        // The session id and token go into the body before signing, so the signature covers them.
        parameters.put("SESSIONID", sessionId);
        parameters.put("TOKEN", token);
        return getRequestBody(context, parameters);
    }

    private static String generateSignKey() {
        String[] monthCons = new String[]{"January","February", "March","April","May", "June","July","August","September","October","November","December"};
        Calendar cal = Calendar.getInstance();
        int monthIndex = cal.get(Calendar.MONTH);
        String month = monthCons[monthIndex];
        String key = MD5.MD5(SALT + month).toUpperCase();
        // Padding with F guarantees at least 16 characters before the cut. The key changes
        // whenever the local calendar month changes.
        String lastKey = (key + "FFFFFFFFFFFFFFF").substring(0, 16);
        return lastKey;
    }

    private static String generateUUID() {
        SecureRandom r = new SecureRandom();
        char[] sb = new char[36];
        String str = "0123456789abcdef";
        for (int i = 0; i < 36; i++) {
            int cur = (r.nextInt(16) - 1);
            int uuid = Math.abs(cur);
            uuid = uuid % 16;
            Log.d("uudi", "uuid:" + uuid);
            sb[i] = str.charAt(uuid);

        }
        // Fixes the digit at index 14, and the dashes below give the 8-4-4-4-12 layout.
        sb[14] = '4';

        // & binds tighter than |, so this yields 8 to 11, that is '8', '9', 'a' or 'b'. For 'c'
        // (99): 99&3=3, then 3|8=11, giving 'b'.
        int tmp = (sb[19] & 3 | 8);
        if (tmp >= 0 && tmp < 16) {
            sb[19] = str.charAt(tmp);
        }
        sb[23] = '-';
        sb[18] = '-';
        sb[13] = '-';
        sb[8] = '-';
        return new String(sb);
    }

    /**
     * 生成 MD5
     *
     * @param context 上下文
     * @param characterEncoding 编码
     * @param parameters HashMap请求参数
     * @return 数字签名
     */
    public static String createSign(Context context, String characterEncoding, Map<Object, Object> parameters) {
        // TreeMap orders keys by their natural order, so all keys must be mutually comparable, and
        // the String cast below fails on any key that is not a String.
        Map<Object, Object> smap = new TreeMap<Object, Object>();
        smap.putAll(parameters);
        smap.put("OAUTH_APPID", "YOUR_APP_ID");
        StringBuffer sb = new StringBuffer();
        Set es = smap.entrySet();// 所有参与传参的参数按照accsii排序（升序）
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();

            if (null != v && !"".equals(v)
                    && !"sign".equals(k) && !"key".equals(k)) {
                // For example, OAUTH_METHOD=MD5 and OAUTH_NONCE=n, together with the app id, give
                // "OAUTH_APPID=…&OAUTH_METHOD=MD5&OAUTH_NONCE=n&".
                sb.append(k + "=" + v + "&");
            }
        }
            // Removes the final '&'. The key is then appended with no separator.
            if(!smap.isEmpty()){
                sb.deleteCharAt(sb.length()-1);
            }
        final String keys = generateSignKey();
        sb.append(keys);
        //执行urlencode编码
        String encode = sb.toString().replaceAll("\\(","%28").replaceAll("\\)","%29").replaceAll("\\s","%20").replaceAll("\\α","%CE%B1");
        String sign = MD5Util.MD5Encode(encode, characterEncoding).toUpperCase();
        return sign;
    }
}
