/*
 * Runs the monthly-ticket recharge for the card number in the launch intent, which is copied into
 * AppConfig.cardNo before the parent's onCreate runs. Its orders are marked as type "2". In
 * openNext it queries the order list by AppConfig.orderNo on a worker thread. A found order opens
 * RechargeOrderDetailActivity and closes this screen; otherwise the server message or a timeout
 * text is shown.
 */
package com.tordevia.tangshan.page;

import android.content.Intent;
import android.os.Bundle;

import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.NotifyHelper;

import org.json.JSONObject;

/**
 * 月票补登: the monthly-ticket recharge of a typed card number. GetYuePiaoInfo's bundle carries the
 * card number, which goes where the parent reads it, and no balances. As AirRechargeCardNoFill's, the
 * order is written later at a fill point, so a paid one shows its detail.
 */
public class AirRechargeCardNoFillYuePiao extends AirRechargeCardNoForYuePiao {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the parent's setup already sees this card number.
        AppConfig.cardNo = getIntent().getStringExtra("cardNo");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String orderType() {
        return "2";
    }

    @Override
    protected void openNext() {
        // The request is blocking network I/O, so it runs off the main thread. NotifyHelper posts
        // its toasts back to the main looper.
        new Thread() {
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("IMEI", AppConfig.imei);
                    body.put("USERID", AppConfig.userId);
                    body.put("STARTTIME", "");
                    body.put("ENDTIME", "");
                    body.put("ISPAGE", "1");
                    body.put("PAGESIZE", 10);
                    body.put("PAGE", "1");
                    body.put("CITYNO", AppConfig.cityNo);
                    body.put("SEARCHTYPE", "-1");
                    body.put("ORDERNO", AppConfig.orderNo);
                    body.put("ORDERTYPE", "");
                    body.put("CALLTIME", System.currentTimeMillis());
                    // SIGN is the MD5 of the sign string built from the fields put so far, so
                    // every field has to be in place before this line.
                    body.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(body, new String[]{})));
                    String output = ServiceClient.sendRequest("", body.toString().replace("\\", ""));
                    QueryOrderBean bean = GsonUtil.jsonToBean(output, QueryOrderBean.class);
                    // Only a 9000 code with a non-empty ORDER list opens the detail screen, which
                    // shows the first order. Any exception, including one from a null or malformed
                    // reply, ends in the timeout toast.
                    if ("9000".equals(bean.getRETCODE()) && !bean.getORDER().isEmpty()) {
                        startActivity(new Intent(AirRechargeCardNoFillYuePiao.this, RechargeOrderDetailActivity.class)
                                .putExtra("order", bean.getORDER().get(0)));
                        finish();
                    } else {
                        NotifyHelper.show(AirRechargeCardNoFillYuePiao.this, bean.getRETMSG());
                    }
                } catch (Exception e) {
                    NotifyHelper.show(AirRechargeCardNoFillYuePiao.this, "连接服务器超时，请稍后再试");
                }
            }
        }.start();
    }
}
