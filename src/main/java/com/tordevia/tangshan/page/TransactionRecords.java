/*
 * Shows the user's cards as groups in an expandable list and, when a group opens, loads that
 * card's orders 10 at a time from the server. Every request runs on a new worker thread, and its
 * outcome is posted as a numbered message to handler, which runs on the thread that created the
 * activity and is the only place the adapter's lists are filled and redrawn. The card request
 * fills cardList, message 9000 copies it into visibleCards and may expand one group, and each
 * expansion calls loadOrderPage. After each order page, the orders whose state is "0" and that
 * have a third-party order number are sent as one comma-joined poll request.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ExpandableListView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.Common;
import com.tordevia.tangshan.bean.GetCardNosBean;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.NetworkUtil;
import com.tordevia.tangshan.util.NotifyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * cardList, visibleCards, currentPage, pagingActive and selectedCardNo are static, so their values
 * outlive one instance of this page and are shared by every instance.
 */
public class TransactionRecords extends BaseActivity {

    /**
     * 保存所有卡信息
     */
    public static List<CardsBean> cardList = new ArrayList<>();
    /**
     * 展示内容的卡信息
     */
    public static List<CardsBean> visibleCards = new ArrayList<>();
    /**
     * 订单查询最后一页
     */
    private int lastPage = 0;
    /**
     * 订单查询页码
     */
    static int currentPage = 1;
    /**
     * Set to this activity in onCreate and used for every notice the handler shows.
     */
    private Context context;
    /**
     * 交易明细列表
     */
    private ExpandableListView recordsList;

    /**
     * 页面正在展开的组
     */
    private int expandedGroup = -1;

    /**
     * 各卡对应的订单列表
     */
    private List<List<Order>> orderGroups = new ArrayList<>();
    /**
     * 订单信息
     */
    private List<Order> orders = new ArrayList<>();

    /**
     * 当前展开的卡号
     */
    public static String selectedCardNo = "";

    /**
     * 交易明细的适配器
     */
    private CardOrderAdapter adapter;
    /**
     * 页面来源
     */
    private String fromSource = "";
    /**
     * 订单总数
     */
    private String orderTotalCount;
    /**
     * 是否进行分页
     */
    static boolean pagingActive = false;
    /**
     * 页面卡号
     */
    private String initialCardNo = "";
    /**
     * 立即充值的卡号在我的交易明细中的位置
     */
    private int initialCardIndex = 0;
    /**
     * 需要轮询的订单号
     */
    private String pendingOrderNos = "";

    /**
     * 交易明细请求的loadingDialog
     */
    private LoadingDialog loadingDialog;

    /**
     * 交易明细中卡列表请求接口
     */
    private void requestCardList() {
        try {
            long callTime = System.currentTimeMillis();
            // Without a city number no request is made; message 2016 clears both adapter lists
            // instead.
            if (TextUtils.isEmpty(AppConfig.cityNo)) {
                handler.sendEmptyMessage(2016);
                return;
            }
            JSONObject json = new JSONObject();
            json.put("USERID", AppConfig.userId);
            json.put("STARTTIME", "");// 开始时间
            json.put("ENDTIME", "");// 结束时间
            // "0" asks for all cards in one unpaged reply, so the paging fields are sent empty.
            json.put("ISPAGE", "0");// 是否翻页查询
            json.put("PAGESIZE", "");// 每页大小
            json.put("PAGE", "");// 第几页
            json.put("CITYNO", AppConfig.cityNo);// 城市编号
            json.put("SEARCHTYPE", "-1");// 区分查询的地方
            json.put("IMEI", AppConfig.imei);// 手机IMEI
            json.put("ORDERTYPE", "");// 订单类型
            json.put("CALLTIME", callTime);// 时间戳
            // SIGN is added after every other field, so the json handed to buildSignString already
            // holds them all; newlines are removed from the MD5 result.
            json.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(json, new String[] {})).replaceAll("\n", ""));
            // Backslashes are removed from the JSON text before it is sent, so escaped characters
            // go out unescaped.
            String sr = ServiceClient.sendRequest("", json.toString().replace("\\", ""));
            GetCardNosBean bean = GsonUtil.jsonToBean(sr, GetCardNosBean.class);
            String error_code = bean.getRETCODE();
            String error_MSG = bean.getRETMSG();
            String CARDALLCOUNT = bean.getCARDAllCOUNT();
            if ("9000".equals(error_code)) {
                // A success code whose message says no card was found counts as an empty result
                // and goes to message 1, not 9000.
                if (error_MSG.equals("卡号查询为空")) {
                    handler.sendEmptyMessage(1);
                } else {
                    // cardList is replaced here on the worker thread, but visibleCards, which the
                    // adapter draws, is only filled when message 9000 reaches the handler.
                    cardList.clear();
                    cardList.addAll(bean.getCARDS());
                    handler.sendEmptyMessage(9000);
                }
            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = error_MSG;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                System.out.println(e);
            }
            // Any exception, including a failed parse or a null bean, ends as message 1008 and the
            // timeout notice.
            handler.sendEmptyMessage(1008);
        }
    }

    /**
     * 初始化交易明细中的卡信息
     */
    private void initRecordsList() {
        // The adapter is built over visibleCards and orderGroups, so the handler changes these two
        // lists and then calls notifyDataSetChanged.
        visibleCards.clear();
        recordsList = (ExpandableListView) findViewById(R.id.recordsList);
        // 初始化Adapter
        adapter = new CardOrderAdapter(context, visibleCards, orderGroups);
        // 装载Adapter
        recordsList.setAdapter(adapter);

        recordsList.setDivider(null);
        // The card request runs off the main thread because Android does not allow network calls
        // there.
        new Thread() {
            @Override
            public void run() {
                requestCardList();
            }
        }.start();

        recordsList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                int groupCount = recordsList.getExpandableListAdapter().getGroupCount();
                // Paging state and the order lists are reset only when a different group opens;
                // reopening the same group keeps currentPage and lastPage.
                if (expandedGroup != groupPosition) {
                    currentPage = 1;
                    lastPage = 0;
                    pagingActive = false;
                    expandedGroup = groupPosition; // 赋值操作，保存修改！
                    selectedCardNo = visibleCards.get(groupPosition).getCARDNO();
                    orderGroups.clear();
                    adapter.notifyDataSetChanged();
                }
                // A page is loaded on every expansion, using whatever currentPage holds at that
                // moment.
                new Thread() {
                    @Override
                    public void run() {
                        loadOrderPage(selectedCardNo, currentPage);
                    }
                }.start();
                // Every other group is collapsed, so at most one card's orders are open at a time.
                for (int i = 0; i < groupCount; i++) {
                    if (i != groupPosition) {// 关闭其他已经展开的Group
                        recordsList.collapseGroup(i);
                    }
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs on the UI thread and may touch the views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message closes the loading dialog first, including -1, which onResume sends
            // when no card is selected.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 1:// 对应于查询订单信息为空的情况
                    NotifyHelper.show(context, "订单查询为空");
                    break;
                case 2016:
                    visibleCards.clear();
                    orderGroups.clear();
                    NotifyHelper.show(context, "");
                    break;
                case 1000:
                    if (orderGroups != null) {
                        int size = orderGroups.size();
                    }
                    NotifyHelper.show(context, "");
                    break;
                case 0:
                    NotifyHelper.show(context, msg.obj.toString());
                    break;

                case 1008:
                    if (orderGroups != null) {
                        int size = orderGroups.size();
                    }
                    NotifyHelper.show(context, "连接服务器超时，请稍后再试");
                    break;
                case 8000:
                    NotifyHelper.show(context, "当前页为最后一页");
                    // The page counter is pulled back to the last page that exists, so the next
                    // load stays within range.
                    currentPage = lastPage;
                    break;
                case 9000:
                    visibleCards.clear();
                    int cardNum = cardList.size();
                    for (int i = 0; i < cardNum; i++) {
                        // If several cards match, the last one wins; if none matches,
                        // initialCardIndex keeps its earlier value, 0 on a new page, so the first
                        // group is opened.
                        if (initialCardNo.equals(cardList.get(i).getCARDNO())) {
                            initialCardIndex = i;
                            if (AppConfig.debug) {
                                Log.e("0000", "cardNo_from在我的订单中的位置==" + initialCardIndex);
                            }
                        }
                        visibleCards.add(cardList.get(i));
                        adapter.notifyDataSetChanged();
                    }
                    // expandGroup calls the OnGroupExpandListener set in initRecordsList, so
                    // opening the group here also loads that card's first order page.
                    if (fromSource.equals("chipRecharge")) {
                        recordsList.expandGroup(initialCardIndex);
                    } else if (fromSource.equals("AirRechargeCardNo")) {
                        recordsList.expandGroup(initialCardIndex);
                    } else if (fromSource.equals("AirRechargeCardNoFill")) {
                        recordsList.expandGroup(initialCardIndex);
                    }
                    break;
                case 9900:
                    NotifyHelper.show(context, "上传报文参数错误");
                    break;
                case 9994:
                    NotifyHelper.show(context, "请检查您手机的时间是否正确");
                    break;
                case 2060:
                    // The cast holds because the only sender of 2060 is loadOrderPage, which posts
                    // a List of Order.
                    List<Order> pageOrders = (List<Order>) msg.obj;
                    if (!pageOrders.isEmpty()) {
                        // Without paging, each page replaces the orders; while pagingActive is
                        // set, it is appended to the orders already shown.
                        if (!pagingActive) {
                            orders.clear();
                            orderGroups.clear();
                        }
                        orders.addAll(pageOrders);
                        int len = visibleCards.size();
                        for (int i = 0; i < len; i++) {
                            // Each visible card gets one slot, and only the selected card's slot
                            // is the shared orders list; with cards A, B and C and B selected,
                            // orderGroups becomes [empty, orders, empty].
                            orderGroups.add(selectedCardNo.equals(visibleCards.get(i).getCARDNO()) ? orders : new ArrayList<Order>());
                        }
                    }
                    if (orderTotalCount != null) {
                        // orderTotalCount is assigned on the worker thread before the 2060 message
                        // is sent, so it holds this reply's total when read here.
                        adapter.setPageIndex(Integer.valueOf(orderTotalCount));
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 2063:// 轮询处理
                    NotifyHelper.show(context, "");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 按卡号分页查询订单信息
     */
    void loadOrderPage(String cardNo, int pageNume) {// 点击item加载交易明细
        try {
            // Once the last page is known, a request past it is refused; with lastPage 3, asking
            // for page 4 posts 8000 and sends nothing.
            if (lastPage > 0 && Integer.valueOf(pageNume) > lastPage) {
                handler.sendEmptyMessage(8000);
                return;
            }
            long callTime = System.currentTimeMillis();
            if (TextUtils.isEmpty(AppConfig.cityNo)) {
                handler.sendEmptyMessage(2016);
                return;
            }
            JSONObject json = new JSONObject();
            json.put("USERID", AppConfig.userId);
            json.put("STARTTIME", "");// 开始时间
            json.put("ENDTIME", "");// 结束时间
            json.put("ISPAGE", "1");// 是否翻页查询
            json.put("PAGESIZE", 10);// 每页大小
            json.put("PAGE", pageNume);// 第几页
            json.put("CITYNO", AppConfig.cityNo);// 城市编号
            json.put("CARDNO", cardNo);// 卡面号
            json.put("SEARCHTYPE", "-1");// 区分查询的地方
            json.put("IMEI", AppConfig.imei);
            json.put("ORDERTYPE", "");// 订单类型
            json.put("CALLTIME", callTime);
            json.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(json, new String[] {})).replaceAll("\n", ""));
            String sr = ServiceClient.sendRequest("", json.toString().replace("\\", ""));
            QueryOrderBean bean = GsonUtil.jsonToBean(sr, QueryOrderBean.class);
            String error_code = bean.getRETCODE();
            String error_MSG = bean.getRETMSG();
            String ORDERALLCOUNT = bean.getORDERAllCOUNT();
            if ("9000".equals(error_code)) {
                if (error_MSG.equals("订单查询为空")) {
                    handler.sendEmptyMessage(1);
                } else {
                    List<QueryOrderBean.ORDER> orderList = bean.getORDER();
                    int orderListSize = orderList.size();
                    // This local currentPage hides the static field, so loading a page never
                    // changes the static page counter.
                    int currentPage = Integer.valueOf(pageNume);
                    // The page is the last when the orders before it plus its own size equal the
                    // total; with a total of 23, page 3 returning 3 orders gives 20 + 3 = 23, so
                    // lastPage becomes 3.
                    if (((currentPage - 1) * 10 + orderListSize) == Integer.valueOf(ORDERALLCOUNT)) {
                        lastPage = currentPage;// 获取最后一页的页码
                    }
                    orderTotalCount = ORDERALLCOUNT;// 保存当前卡面号的订单总数
                    // The page goes to the adapter's lists on the UI thread (message 2060).
                    List<Order> pageOrders = new ArrayList<>();
                    // Orders are copied from the reply beans into Order objects here, so the
                    // adapter only ever holds Order values.
                    if (orderList != null && orderListSize != 0) {
                        for (int i = 0; i < orderListSize; i++) {
                            QueryOrderBean.ORDER o = orderList.get(i);
                            Order order = new Order();
                            order.setCardNo(o.getCARDNO());
                            order.setCityNo(o.getCITYNO());
                            order.setFinishTime(o.getFINISHTIME());
                            order.setOrderMoney(o.getORDERMONEY());
                            order.setOrderNo(o.getORDERNO());
                            order.setOrderState(o.getORDERSTATE());
                            order.setOrderTime(o.getORDERTIME());
                            order.setOrderType(o.getORDERTYPE());
                            order.setPayTime(o.getPAYTIME());
                            order.setPoundage(o.getPOUNDAGE());
                            order.setSupplyTime(o.getSUPPLYTIME());
                            order.setPayType(o.getPAYTYPE());
                            order.setSupplyType(o.getSUPPLYTYPE());
                            order.setThirdOrderNo(o.getTHIRDORDERNO());
                            order.setSDate(o.getSDATE());// 有效期起
                            order.setEDate(o.getEDATE());// 有效期止
                            order.setMonthMoneyType(o.getMONTHMONEYTYPE());// 月卡充值类型
                            pageOrders.add(order);
                        }
                    }
                    // The poll covers the orders the list holds with this page (earlier pages too while paging).
                    List<Order> polledOrders = new ArrayList<>(pagingActive || pageOrders.isEmpty() ? orders : new ArrayList<Order>());
                    polledOrders.addAll(pageOrders);
                    // The page is posted to the UI thread before polling starts, so the list
                    // updates without waiting for the poll.
                    handler.obtainMessage(2060, pageOrders).sendToTarget();// 更新请求后得到的数据
                    // 进行订单轮询
                    pendingOrderNos = "";
                    StringBuilder orderNosBuilder = new StringBuilder("");
                    for (int i = 0; i < polledOrders.size(); i++) {
                        String state = polledOrders.get(i).getOrderState();
                        String thirdOrderNo = polledOrders.get(i).getThirdOrderNo();
                        // Only orders in state "0" that already carry a third-party order number
                        // are polled.
                        if ("0".equals(state) && !TextUtils.isEmpty(thirdOrderNo)) {
                            orderNosBuilder.append(polledOrders.get(i).getOrderNo());
                            orderNosBuilder.append(",");
                        }
                    }
                    pendingOrderNos = orderNosBuilder.toString();
                    if (TextUtils.isEmpty(pendingOrderNos)) {
                        Log.e("", "没有要轮询的订单");
                    } else {
                        if (pendingOrderNos.endsWith(",")) {
                            // The trailing comma is cut, so "A,B," becomes "A,B" before it is
                            // sent.
                            pendingOrderNos = pendingOrderNos.substring(0, pendingOrderNos.length() - 1);
                        }
                        // The poll runs on its own thread and reads pendingOrderNos when it
                        // starts, not when it is created.
                        new Thread() {
                            @Override
                            public void run() {
                                pollOrderStatus(pendingOrderNos);
                            }
                        }.start();
                    }
                }
            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = error_MSG;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                System.out.println(e);
            }
            handler.sendEmptyMessage(1008);
        }
    }

    /**
     * 订单轮询
     * 
     * @param orderNos
     */
    public void pollOrderStatus(String orderNos) {
        try {
            long callTime = System.currentTimeMillis();
            JSONObject json = new JSONObject();
            json.put("USERID", AppConfig.userId);
            json.put("CALLTIME", callTime);// 时间戳
            json.put("IMEI", AppConfig.imei);
            // Order numbers go in one comma-separated string, in the order they appeared in the
            // list.
            json.put("ORDERNOS", orderNos);
            String sr = ServiceClient.sendRequest("", json.toString().replace("\\", ""));
            Log.e("", sr);
            Common bean = GsonUtil.jsonToBean(sr, Common.class);
            String error_code = bean.getRETCODE();
            // Only a success code produces message 2063; any other code gives no message, so the
            // loading dialog stays open unless another message arrives.
            if ("9000".equals(error_code)) {
                handler.sendEmptyMessage(2063);
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                System.out.println(e);
            }
            handler.sendEmptyMessage(1008);
        }

    }

    // 调用该方法必定是再调用activity中有ExpandableListView的情况，并且
    // 获取该ExpandableListView的代码应该是写在setContentView之后，否则会出现异常。
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_transactionrecords);
        context = this;
        loadingDialog = new LoadingDialog(this, "");
        loadingDialog.setCancelable(false);
        initRecordsList();
        // "from" decides whether message 9000 opens a group at all, and "cardNo" decides which
        // card's group it opens.
        fromSource = this.getIntent().getExtras().getString("from");
        initialCardNo = this.getIntent().getExtras().getString("cardNo");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the page restarts at page 1 with paging off, but lastPage keeps its value
        // here.
        currentPage = 1;
        pagingActive = false;
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            new Thread() {
                @Override
                public void run() {
                    Log.e("nowClickCardNo", selectedCardNo);
                    // Because selectedCardNo is static, a card opened on an earlier instance of
                    // this page has its first page reloaded here.
                    if (!"".equals(selectedCardNo)) {
                        loadOrderPage(selectedCardNo, currentPage);
                    } else {
                        Log.e("nowClickCardNo", "");
                        handler.sendEmptyMessage(-1);// no card expanded: the message only closes the loading dialog
                    }
                }
            }.start();
        } else {
            // Without a network the loading dialog is never shown and no request is started.
            NotifyHelper.show(context, "没有可用的网络，请检查！");
        }
    }
}
