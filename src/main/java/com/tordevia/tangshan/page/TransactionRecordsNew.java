/*
 * Shows the user's orders as a paged list that can be pulled to refresh, scrolled to load more,
 * and filtered by order type through a picker. Every load runs loadOrders on a new background
 * thread. That method builds and signs a request, sends it, and posts the outcome to mHandler with
 * the requested page in arg1. The handler then ends the refresh or load-more animation, replaces
 * or extends the shared orders list, and notifies the adapter. The fields page and orderType carry
 * the paging and filter state from each trigger (resume, refresh, load more, picker) into the
 * request it starts.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.adapter.OrderListAdapter;
import com.tordevia.tangshan.adapter.RecyclerListAdapter;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.NotifyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TransactionRecordsNew extends BaseActivity {

    private Context context;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OrderListAdapter adapter;
    private ImageView selectTypeView;

    /**
     * The same list instance is handed to OrderListAdapter in onCreate, so it is changed in place
     * with clear and addAll and never reassigned; the item click listener reads from it by adapter
     * position.
     */
    private List<QueryOrderBean.ORDER> orders = new ArrayList<>();
    /**
     * The next page to request, starting at 1. Resume, refresh and a picker selection reset it to
     * 1, load more increments it, and the handler steps it back when a request fails.
     */
    private int page = 1;
    /**
     * The ORDERTYPE filter sent with every request; it starts empty and the picker sets it to "1",
     * "3" or back to empty.
     */
    private String orderType = "";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int arg = msg.what;
            int loadedPage = msg.arg1;
            hideLoading();
            // arg1 tells which request finished: page 1 comes from resume, refresh or the picker,
            // so the header refresh is closed; any later page comes from load more, so the footer
            // is closed.
            if (loadedPage == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            // Page 1 results replace the list and later pages append to it; for example, pages 1
            // and then 2 of ten rows each leave 20 rows.
            if (9000 == arg) {
                if (loadedPage == 1) {
                    orders.clear();
                }
                orders.addAll((List<QueryOrderBean.ORDER>) msg.obj);
                adapter.notifyDataSetChanged();
            } else if (0 == arg) {
                if (loadedPage == 1) {
                    orders.clear();
                }
                adapter.notifyDataSetChanged();
                NotifyHelper.show(context, "订单查询为空");
            } else if (1008 == arg) {
                // Undoes the increment made by load more so the next scroll retries the same page:
                // a failed page 3 sets page to 2, which onLoadMore raises back to 3, while a
                // failed page 1 stays at 1.
                page = Math.max(1, loadedPage - 1);
                NotifyHelper.show(context, "连接服务器超时，请稍后再试");
            } else if (1 == arg) {
                page = Math.max(1, loadedPage - 1);
                NotifyHelper.show(context, msg.obj.toString());
            }
        }
    };

    /**
     * Runs on a worker thread and blocks on the network call; it never touches views, only posts
     * messages to mHandler. The page parameter shadows the field, and the value passed in is both
     * sent to the server and echoed back in arg1.
     */
    public void loadOrders(int page, String orderType) {
        try {
            JSONObject dataJson = new JSONObject();

            dataJson.put("USERID", AppConfig.userId);
            dataJson.put("STARTTIME", "");
            dataJson.put("ENDTIME", "");
            dataJson.put("ISPAGE", "1");
            dataJson.put("PAGESIZE", 10);
            dataJson.put("PAGE", page);
            dataJson.put("CITYNO", AppConfig.cityNo);
            dataJson.put("SEARCHTYPE", "-1");
            dataJson.put("IMEI", AppConfig.imei);
            dataJson.put("ORDERTYPE", orderType);
            // CALLTIME is put before the sign string is built, so it is part of the JSON handed to
            // buildSignString.
            long currSystem = System.currentTimeMillis();
            dataJson.put("CALLTIME", currSystem);
            // The sign string is built from dataJson as it stands at this point, so only the
            // fields already put are passed in; newlines are removed from the MD5 result before it
            // is stored as SIGN.
            String hash = AppDes.MD5(ServiceClient.buildSignString(dataJson, new String[]{}));
            String md5Str = hash.replaceAll("\n", "");
            dataJson.put("SIGN", md5Str);

            // Backslashes are removed from the serialized JSON before sending, which also drops
            // the escaping JSONObject adds before forward slashes.
            String result = ServiceClient.sendRequest("", dataJson.toString().replace("\\", ""));
            QueryOrderBean queryOrderBean = GsonUtil.jsonToBean(result, QueryOrderBean.class);

            String retcode = queryOrderBean.getRETCODE();
            String retmsg = queryOrderBean.getRETMSG();
            String orderallnum = queryOrderBean.getORDERAllCOUNT();
            String order_sum = queryOrderBean.getORDERCOUNT();

            // The list and the refresh footer change on the UI thread, in mHandler (arg1 = the page).
            if ("9000".equals(retcode)) {
                // An ORDERAllCOUNT of "0" posts code 0 instead of passing the order list on; the
                // handler then clears the list on page 1 and shows the empty-result notice.
                if ("0".equals(orderallnum)) {
                    mHandler.obtainMessage(0, page, 0).sendToTarget();
                } else {
                    // The orders are copied into a new ArrayList, so the handler appends its own
                    // list rather than the bean's.
                    mHandler.obtainMessage(9000, page, 0, new ArrayList<>(queryOrderBean.getORDER())).sendToTarget();
                }
            } else {
                // Any other RETCODE posts code 1 with RETMSG as the notice text, and the handler
                // also steps page back.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = page;
                msg.obj = retmsg;
                mHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            if (AppConfig.debug)
                System.out.println(e);
            // Any exception, whether from building the request, sending it or reading the parsed
            // bean, posts code 1008; this shows the timeout notice and steps page back.
            mHandler.obtainMessage(1008, page, 0).sendToTarget();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_transaction_records);
        refreshLayout = findViewById(R.id.smart_refresh);
        recyclerView = findViewById(R.id.recycler_view);
        // The adapter shares the orders list, so later changes only need notifyDataSetChanged.
        adapter = new OrderListAdapter(context, orders);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        selectTypeView = findViewById(R.id.im_select_type);
        selectTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> optionsList = new ArrayList<>();
                optionsList.add("");
                optionsList.add("");
                optionsList.add("");

                OptionsPickerView pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        page = 1;
                        showLoading();
                        // The picker position picks the filter: position 0 sends ORDERTYPE "1",
                        // position 1 sends "3", and any other position sends an empty type.
                        // Because page was reset to 1, the filtered result replaces the list.
                        if (options1 == 0) {
                            orderType = "1";
                        } else if (options1 == 1) {
                            orderType = "3";
                        } else {
                            orderType = "";
                        }
                        new Thread() {
                            public void run() {
                                loadOrders(page, orderType);
                            }
                        }.start();
                    }
                }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                }).setSubmitText("").setCancelText("")
                        .setTitleText("").setSubCalSize(18).setTitleSize(20)
                        .setTitleColor(Color.BLACK)
                        .setSubmitColor(getResources().getColor(R.color.title_background_1))
                        .setCancelColor(getResources().getColor(R.color.title_background_1))
                        .setBgColor(Color.WHITE).setContentTextSize(18).isCenterLabel(true)
                        .setCyclic(false, true, false).setSelectOptions(0).setOutSideCancelable(true).isRestoreItem(true).build();

                pickerView.setPicker(optionsList);
                pickerView.show();
            }
        });


        adapter.setListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                //长按
            }

            @Override
            public void onItemClick(View view, int position) {
                // The position indexes orders directly, which matches the adapter because both use
                // the same list. ORDERTYPE "3" opens the yearly inspection detail and any other
                // type opens the recharge detail, each receiving the order as the "order" extra.
                QueryOrderBean.ORDER item = orders.get(position);
                Intent intent = new Intent();
                if ("3".equals(item.getORDERTYPE())) {
                    intent.setClass(context, YearlyInspectionOrderDetailActivity.class);
                } else {
                    intent.setClass(context, RechargeOrderDetailActivity.class);
                }
                intent.putExtra("order", item);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                new Thread() {
                    public void run() {
                        loadOrders(page, orderType);
                    }
                }.start();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request starts; the handler decrements it again if that
                // request fails.
                page++;
                new Thread() {
                    public void run() {
                        loadOrders(page, orderType);
                    }
                }.start();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from page 1 on every resume, including the first one after onCreate, refreshes
        // the list after returning from a detail screen and keeps the current orderType filter.
        page = 1;
        showLoading();
        new Thread() {
            public void run() {
                loadOrders(page, orderType);
            }
        }.start();
    }
}
