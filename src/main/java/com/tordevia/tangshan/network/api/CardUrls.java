package com.tordevia.tangshan.network.api;

import com.tordevia.tangshan.network.ServiceClient;

public class CardUrls {
    /**
     * 云购卡参数获取
     */
    public static String cardParmUrl = ServiceClient.clientId + "getcardParm";
    /**
     * 云购卡-卡申请
     */
    public static String applyMonthCardUrl = ServiceClient.clientId + "applyMonthCard";
    /**
     * 取消申领/补卡
     */
    public static String cardCancelUrl = ServiceClient.clientId + "cardCancel";
    /**
     * 圈存_获取授权
     */
    public static String authorizeUrl = ServiceClient.clientId + "getAuthorize";
    /**
     * 圈存_获取余额
     */
    public static String balanceUrl = ServiceClient.clientId + "getBalance";
    /**
     * 圈存_获取脱机消费明细
     */
    public static String billUrl = ServiceClient.clientId + "getBill";
    /**
     * 资金灰化获取
     */
    public static String getRechargeUrl = ServiceClient.clientId + "getRecharge";
    public static String rechargeSetUrl = ServiceClient.clientId + "getRechargeSet";
    public static String rechargeUrl = ServiceClient.clientId + "recharge";
    public static String queryRechargeUrl = ServiceClient.clientId + "queryRecharge";
    /**
     * 充值操作日志提交
     */
    public static String uploadUrl = ServiceClient.clientId + "upload";
    /**
     * 退款接口
     */
    public static String cardRefundUrl = ServiceClient.clientId + "cardRefund";

}
