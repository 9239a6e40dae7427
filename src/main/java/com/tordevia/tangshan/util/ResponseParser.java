/*
 * Turns server JSON replies for CPU card recharge, monthly-ticket recharge and order cancellation
 * into beans. The two recharge parsers share one shape. They copy top-level fields with ""
 * defaults, then parse the OUTAPDU string as nested JSON, whose APDU string is parsed again as an
 * array of command units. Malformed JSON reaches the caller as a JSONException, and JSON of the
 * wrong type as a ClassCastException, instead of a partly filled bean.
 */
package com.tordevia.tangshan.util;

import android.text.TextUtils;
import android.util.Log;

import com.tordevia.tangshan.bean.APDU;
import com.tordevia.tangshan.bean.CancelOrderBean;
import com.tordevia.tangshan.bean.CpuRechargeBean;
import com.tordevia.tangshan.bean.OUTAPDU;
import com.tordevia.tangshan.bean.YuePiaoRechargeBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResponseParser {
    /**
     *  解析CPU卡充值返回的Json
     */
    public static CpuRechargeBean parseCpuRecharge(String jsonData) throws JSONException {
        CpuRechargeBean bean = new CpuRechargeBean();

        JSONTokener parser = new JSONTokener(jsonData);
        // nextValue returns whatever value the text starts with. A reply that is a JSON array or a
        // bare string makes this cast throw ClassCastException.
        JSONObject responseJson = (JSONObject) parser.nextValue();

        // RETCODE is the only required key, and getString throws JSONException when it is missing.
        // Every other field below falls back to a default.
        bean.setRETCODE(responseJson.getString("RETCODE"));

        String retmsg = responseJson.has("RETMSG") ? responseJson.getString("RETMSG") : "";
        // An absent RETMSG and an empty one both become null, so callers should test for null, not
        // for an empty string.
        bean.setRETMSG("".equals(retmsg) ? null : retmsg);

        bean.setSTEP(responseJson.has("STEP") ? responseJson.getString("STEP") : "");

        // getString also accepts numbers and returns their text, so a QMONEY of 100 is stored as
        // "100".
        bean.setQMONEY(responseJson.has("QMONEY") ? responseJson.getString("QMONEY") : "");

        bean.setHMONEY(responseJson.has("HMONEY") ? responseJson.getString("HMONEY") : "");

        bean.setSERNO(responseJson.has("SERNO") ? responseJson.getString("SERNO") : "");

        bean.setSIGN(responseJson.has("SIGN") ? responseJson.getString("SIGN") : "");

        // OUTAPDU arrives as a JSON string holding another JSON object, so it is tokenized a
        // second time. When it is absent, empty or JSON null, the bean's OUTAPDU is never set.
        if (responseJson.has("OUTAPDU")) {
            // 解析提取APDU字段
            String apduString = responseJson.getString("OUTAPDU");
            Log.e("OUTAPDU","===========");
            Log.e("OUTAPDU",apduString);
            if (!"null".equals(apduString) && !TextUtils.isEmpty(apduString)) {
                JSONObject outApduJsonObject = (JSONObject) new JSONTokener(apduString).nextValue();

                OUTAPDU outapdu = new OUTAPDU();
                //LASTAPDU
                String lastapdu = outApduJsonObject.has("LASTAPDU") ? outApduJsonObject.getString("LASTAPDU") : "";
                outapdu.setLASTAPDU(lastapdu);

                // Parsed units are appended to whatever list getAPDU returns, and that same list
                // is set back on the OUTAPDU at the end.
                List<APDU> apdu = outapdu.getAPDU();
                if (outApduJsonObject.has("APDU")) {
                    String apduDetail = outApduJsonObject.getString("APDU");
                    // APDU is also a string holding a JSON array, so it is tokenized once more. A
                    // value that is not an array throws ClassCastException.
                    JSONArray apduArray = (JSONArray) new JSONTokener(apduDetail).nextValue();
                    int length = apduArray.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            // Each element must be an object, or getJSONObject throws
                            // JSONException. Inside a unit, any missing key becomes "", and the
                            // list keeps the array's order.
                            JSONObject eachAPDUUnit = apduArray.getJSONObject(i);
                            // APDUDATA
                            APDU apduObj = new APDU();

                            apduObj.setAPDUDATA(eachAPDUUnit.has("APDUDATA") ? eachAPDUUnit.getString("APDUDATA") : "");
                            // ENCFLAG
                            apduObj.setENCFLAG(eachAPDUUnit.has("ENCFLAG") ? eachAPDUUnit.getString("ENCFLAG") : "");
                            // DATAFLAG
                            apduObj.setDATAFLAG(eachAPDUUnit.has("DATAFLAG") ? eachAPDUUnit.getString("DATAFLAG") : "");
                            // RETSW
                            apduObj.setRETSW(eachAPDUUnit.has("RETSW") ? eachAPDUUnit.getString("RETSW") : "");

                            apdu.add(apduObj);
                        }
                    }
                }


                outapdu.setAPDU(apdu);
                // OUTAPDU is attached only after every unit has parsed. An exception partway
                // through propagates, and the caller gets no bean at all.
                bean.setOUTAPDU(outapdu);
            }
        }

        return bean;
    }

    /**
     *  解析月票充值返回的Json
     */
    public static YuePiaoRechargeBean parseYuePiaoRecharge(String jsonData) throws JSONException {
        YuePiaoRechargeBean bean = new YuePiaoRechargeBean();

        JSONTokener parser = new JSONTokener(jsonData);
        JSONObject responseJson = (JSONObject) parser.nextValue();

        bean.setRETCODE(responseJson.getString("RETCODE"));

        String retmsg = responseJson.has("RETMSG") ? responseJson.getString("RETMSG") : "";
        bean.setRETMSG("".equals(retmsg) ? null : retmsg);

        bean.setSTEP(responseJson.has("STEP") ? responseJson.getString("STEP") : "");

        bean.setSERNO(responseJson.has("SERNO") ? responseJson.getString("SERNO") : "");

        // In place of QMONEY and HMONEY, this reply carries NEXTCHECKYEARDATE and YCDATE, each
        // defaulting to "".
        bean.setNEXTCHECKYEARDATE(responseJson.has("NEXTCHECKYEARDATE") ? responseJson.getString("NEXTCHECKYEARDATE") : "");

        bean.setYCDATE(responseJson.has("YCDATE") ? responseJson.getString("YCDATE") : "");

        bean.setSIGN(responseJson.has("SIGN") ? responseJson.getString("SIGN") : "");

        if (responseJson.has("OUTAPDU")) {
            // 解析提取APDU字段
            String apduString = responseJson.getString("OUTAPDU");
            // Like the CPU recharge parser, this one also skips the literal text "null", which
            // getString returns for a JSON null value.
            if (!"null".equals(apduString) && !"".equals(apduString)) {
                // From here on, the OUTAPDU handling matches parseCpuRecharge step for step, so a
                // change to that format must be made in both methods.
                JSONObject outApduJsonObject = (JSONObject) new JSONTokener(apduString).nextValue();

                OUTAPDU outapdu = new OUTAPDU();
                //LASTAPDU
                String lastapdu = outApduJsonObject.has("LASTAPDU") ? outApduJsonObject.getString("LASTAPDU") : "";
                outapdu.setLASTAPDU(lastapdu);

                List<APDU> apdu = outapdu.getAPDU();
                if (outApduJsonObject.has("APDU")) {
                    String apduDetail = outApduJsonObject.getString("APDU");
                    JSONArray apduArray = (JSONArray) new JSONTokener(apduDetail).nextValue();
                    int length = apduArray.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            JSONObject eachAPDUUnit = apduArray.getJSONObject(i);
                            // APDUDATA
                            APDU apduObj = new APDU();

                            apduObj.setAPDUDATA(eachAPDUUnit.has("APDUDATA") ? eachAPDUUnit.getString("APDUDATA") : "");
                            // ENCFLAG
                            apduObj.setENCFLAG(eachAPDUUnit.has("ENCFLAG") ? eachAPDUUnit.getString("ENCFLAG") : "");
                            // DATAFLAG
                            apduObj.setDATAFLAG(eachAPDUUnit.has("DATAFLAG") ? eachAPDUUnit.getString("DATAFLAG") : "");
                            // RETSW
                            apduObj.setRETSW(eachAPDUUnit.has("RETSW") ? eachAPDUUnit.getString("RETSW") : "");

                            apdu.add(apduObj);
                        }
                    }
                }


                outapdu.setAPDU(apdu);
                bean.setOUTAPDU(outapdu);

            }
        }
        return bean;
    }

    /**
     *  解析Json中的订单状态
     */
    public static CancelOrderBean parseCancelOrder(String jsonData) throws JSONException {
        CancelOrderBean cancelOrderBean = new CancelOrderBean();

        JSONTokener jsonParser = new JSONTokener(jsonData);

        JSONObject json = (JSONObject) jsonParser.nextValue();

        // RETCODE is required here too, and an empty or absent RETMSG again becomes null.
        cancelOrderBean.setRETCODE(json.getString("RETCODE"));

        String retmsg = json.has("RETMSG") ? json.getString("RETMSG") : "";

        if ("".equals(retmsg)) {
            cancelOrderBean.setRETMSG(null);
        } else {
            cancelOrderBean.setRETMSG(retmsg);
        }

        // PAYISOK stays null when the key is absent, so null means the server sent no payment
        // state, unlike any text value it did send.
        if (json.has("PAYISOK")) {
            cancelOrderBean.setPAYISOK(json.getString("PAYISOK"));
        } else {
            cancelOrderBean.setPAYISOK(null);
        }
        return cancelOrderBean;
    }
}
