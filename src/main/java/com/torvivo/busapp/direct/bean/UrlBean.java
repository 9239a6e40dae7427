/*
 * Collects the relative endpoint paths of a custom bus line service as string constants. Each path
 * starts with the same custom-line-api/ prefix, and none has a leading slash. Network calls take
 * one of these constants as the request path, as PayDialog does when it passes ORDERADD to
 * DirectNet.requestHandleTrackData together with a parameter map.
 */
package com.torvivo.busapp.direct.bean;

/**
 * The fields are static final String constants, so the compiler inlines their values into the code
 * that uses them. Changing a path therefore requires recompiling those callers as well.
 */
public class UrlBean {
    /**
     * 路线列表
     */
    public static final String ROUTE_LIST="custom-line-api/route/list";
    //工单下达
    public static final String CUSTOMLINEUSERDEMANDADD="custom-line-api/customLine/userDemand/add";
    //站点名称
    public static final String STATIONLIST="custom-line-api/customLine/userDemand/station/list";

    //车票作废
    public static final String MANUALTICKET="custom-line-api/ticket/user/ticket_destroy";
    //获取路线线路详情
    public static final String ROUTEDETAIL = "custom-line-api/route/detail";
    //路线起点终点站名称
    public static final String ROUTESTARTANDENDSTATIONNAME = "custom-line-api/route/startAndEndStationName";
    //获取路线下全部站点名称
    public static final String ROUTESTATIONNAME = "custom-line-api/route/stationName";
    /**
     * 获取可购票日期
     */
    public static final String ROUTEQUERYDATE = "custom-line-api/route/queryDate";
    //锁座api
    public static final String ROUTELOCKSEAT = "custom-line-api/route/lockSeat";
    //解锁座位
    public static final String ROUTEUNLOCKSEAT = "custom-line-api/route/unLockSeat";
    /**
     * 获取站点名称与经纬度
     */
    public static final String MAPSTATIONNAME = "custom-line-api/route/mapStationName";
    /**
     * 创建预订单
     */
    public static final String ORDERADD = "custom-line-api/order/add";

    /**
     * 根据预订单号查询订单信息
     */
    public static final String ORDERDETAIL = "custom-line-api/order/detail";

    /**
     * 1、ALIPAY(支付宝)
     * 2、WXPAY(微信)
     * 重新获取订单支付参数 调用第三方支付
     */
    public static final String PAYREPAY = "custom-line-api/pay/repay";

    /**
     * 支付宝返回结果确认
     */
    public static final String PAYDETAIL = "custom-line-api/pay/detail";
    //上车后状态页面
    public static final String ORDERSTATE = "custom-line-api/order/state";
    //车票详情
    public static final String TICKETDETAIL = "custom-line-api/ticket/detail";
    //退票
    public static final String ORDERTICKETREFUND = "custom-line-api/ticket/refund";
    //评价接口
    public static final String EVALUATEADD = "custom-line-api/evaluate/add";
    //未出发原因
    public static final String NODEPARTREASON = "custom-line-api/ticket/noDepartReason";
    //获取车票信息
    public static final String TICKETLIST = "custom-line-api/ticket/list";
    //无效车票列表
    public static final String TICKETINVALIDLIST = "custom-line-api/ticket/invalid/list";
    //获取订单列表
    public static final String ORDERLIST  = "custom-line-api/order/list";
}
