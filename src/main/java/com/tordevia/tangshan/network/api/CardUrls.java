/*
 * Holds the server endpoint addresses for card operations as static strings, each formed by
 * appending an endpoint name to ServiceClient.baseUrl.
 */
package com.tordevia.tangshan.network.api;

import com.tordevia.tangshan.network.ServiceClient;

public class CardUrls {
    /**
     * 云购卡参数获取
     */
    public static String cardParmUrl = ServiceClient.baseUrl + "getcardParm";
    /**
     * 云购卡-卡申请
     */
    public static String applyMonthCardUrl = ServiceClient.baseUrl + "applyMonthCard";
    /**
     * 取消申领/补卡
     */
    public static String cardCancelUrl = ServiceClient.baseUrl + "cardCancel";
    /**
     * 圈存_获取授权
     */
    public static String authorizeUrl = ServiceClient.baseUrl + "getAuthorize";
    /**
     * 圈存_获取余额
     */
    public static String balanceUrl = ServiceClient.baseUrl + "getBalance";
    /**
     * 圈存_获取脱机消费明细
     */
    public static String billUrl = ServiceClient.baseUrl + "getBill";
    /**
     * 资金灰化获取
     */
    public static String getRechargeUrl = ServiceClient.baseUrl + "getRecharge";
    /**
     * Like the other fields, these are computed once when the class is first loaded, so a later
     * change to ServiceClient.baseUrl is not reflected here.
     */
    public static String rechargeSetUrl = ServiceClient.baseUrl + "getRechargeSet";
    public static String rechargeUrl = ServiceClient.baseUrl + "recharge";
    public static String queryRechargeUrl = ServiceClient.baseUrl + "queryRecharge";
    /**
     * 充值操作日志提交
     */
    public static String uploadUrl = ServiceClient.baseUrl + "upload";
    /**
     * 退款接口
     */
    public static String cardRefundUrl = ServiceClient.baseUrl + "cardRefund";

}
