/*
 * Helpers for a payment flow: a fixed table of recharge prices, a random UUID-shaped string, and a
 * request signature. createSign sorts the parameters, adds the OAUTH_APPID token, joins the usable
 * pairs as key=value with &, appends a key built from the salt and the current month, and takes an
 * uppercase MD5 of the result. objectToMap reads an object's fields by reflection into the kind of
 * map createSign takes.
 */
package com.torvivo.thirdpayment.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvivo.thirdpayment.task.OkHttpService;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class Util {

    private static HashMap<String,Double> map = new HashMap<String,Double>();
    static {
        map.put("pcard_recharge_20",20.0);
        map.put("pcard_recharge_30",30.0);
        map.put("pcard_recharge_50",50.0);
        map.put("pcard_recharge_100",100.0);
        map.put("pcard_recharge_200",200.0);
        map.put("pcard_recharge_300",300.0);
    }

    private static final String SALT = "YOUR_SIGN_SALT";
    /**
     * Returns -1.0 for an id that is not in the table.
     */
    public static double getPriceBySkuId(String id){
        Double result = map.get(id);
        return result != null?result:-1.0;
    }

    /**
     * Uppercase MD5 of the salt joined with the current month's English name, padded with F
     * characters and cut to 16 characters, so the key changes each calendar month. Calendar.MONTH
     * is 0-based, so 0 picks January.
     */
    private static String generateSignKey(){
        String [] monthNames = {"January", "February", "March", "April", "May", "June", "July","August", "September", "October", "November", "December"};
        int numMonth = Calendar.getInstance().get(Calendar.MONTH);
        String monthNow = monthNames[numMonth];
        StringBuffer buffer = new StringBuffer();
        buffer.append(MD5.MD5(SALT+monthNow).toUpperCase());
        buffer.append("FFFFFFFFFFFFFFF");
        return buffer.toString().substring(0,16);
    }

    /**
     * Builds 36 random lowercase hex characters, then overwrites fixed positions to give the
     * 8-4-4-4-12 layout of a version-4 UUID.
     */
    public static String generateUUID(){
        int count = 36;
        Random rd = new SecureRandom();
        char[] base = "0123456789abcdef".toCharArray();
        char[] output = new char[count];
        for(int i=0;i < count;++i){
            int randomInt = rd.nextInt(16);
            int value = Math.abs(randomInt - 1);
            value = value % 16;
            Log.d("uudi", "uuid:"+value);
            output[i] = base[value];
        }

        output[14] = '4';
        // Sets position 19 to one of 8, 9, a or b, chosen from the low two bits of the character
        // already there.
        int digit19 = 8 | (output[19] & 0x3);
        if (digit19<16 && digit19 >= 0) {
            output[19] = base[digit19];
        }

        // Dashes replace the random characters at 8, 13, 18 and 23, so the length stays 36.
        output[23] = '-';
        output[18] = '-';
        output[13] = '-';
        output[8] = '-';
        return new String(output);
    }


    /**
     * The TreeMap orders keys alphabetically, so the signature does not depend on the order of
     * packageParams. An OAUTH_APPID entry in packageParams is replaced by the token.
     */
    public static String createSign(String characterEncoding,Map<String,Object> packageParams) {
        //先排序
        Map<String,Object> treeMap = new TreeMap<String,Object>();
        treeMap.putAll(packageParams);
        treeMap.put("OAUTH_APPID",OkHttpService.TOKEN);
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String,Object> entry : treeMap.entrySet()) {
            String k = entry.getKey();
            Object v = entry.getValue();
            // Null values, empty-string values and the keys sign and key are left out of the
            // signed string.
            if (null != v && !"".equals(v)
                    && !"sign".equals(k) && !"key".equals(k)) {
                if(v instanceof String || v instanceof Double || v instanceof Integer) {
                    if(v instanceof Double){
                        //如果可以转换成整数的，就转成整数
                        double dd = (double)v;
                        int ii = (int)dd;
                        // Whole-number Doubles are written as ints, so 20.0 becomes 20. When the
                        // integer part is 0, as with 0.5, dd % 0 is NaN and the value is kept as
                        // it is.
                        if(dd%ii == 0){
                            v = ii ;
                        }
                    }
                    sb.append(k + "=" + v + "&");
                } else {
                    //其他类型如List或Map等，直接转JSON字符串并做URL编码
                    try {
                        sb.append(k + "=" + URLEncoder.encode(JSON.toJSONString(v),"UTF-8") + "&");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if(!treeMap.isEmpty()){
            sb.deleteCharAt(sb.length()-1);
        }

        Log.d("app_version","参与签名的字符串是："+sb.toString());
        // The month key follows the last pair directly, with no separator.
        sb.append(Util.generateSignKey());
        String preEncodeStr = sb.toString();
        String sign = MD5Util.MD5Encode(preEncodeStr, characterEncoding).toUpperCase();
        return sign;
    }

    /**
     * Returns true for wrapper classes such as Integer, whose public static TYPE field holds a
     * primitive class. A class without such a field, or whose TYPE is not a primitive class, gives
     * false.
     */
    public static boolean isWrapClass(Class clz){
        try {
            Field field = clz.getField("TYPE");
            return ((Class)field.get(null)).isPrimitive();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Collects the fields declared on the object's class and its direct superclass, static fields
     * included, skipping serialVersionUID. Returns null for null input.
     */
    public static Map<String,Object> objectToMap (Object object){
        if(null == object){
            return null;
        }

        Map<String,Object> map = new HashMap<String,Object>();
        Field[] fields = object.getClass().getDeclaredFields();
        Field[] fieldsSuper = object.getClass().getSuperclass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                if(!field.getName().equals("serialVersionUID"))
                    map.put(field.getName(), field.get(object));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Superclass fields go in second, so a superclass field with the same name as a subclass
        // field overwrites its value.
        for (Field fieldSuper : fieldsSuper) {
            fieldSuper.setAccessible(true);
            try {
                if(!fieldSuper.getName().equals("serialVersionUID"))
                    map.put(fieldSuper.getName(), fieldSuper.get(object));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return map;
    }


}
