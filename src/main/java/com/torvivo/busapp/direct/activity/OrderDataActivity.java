/*
 * Shows a bus ticket order whose seats are already locked, before payment, from a
 * RouteLockSeatBean passed in the launching intent's extras. onCreate binds the views and
 * listeners, then inputData fills in the route, stations, prices and seats and starts a countdown
 * of OVER_TIME seconds. When the countdown ends, the submit button finishes the screen instead of
 * opening payment. Payment opens through PayDialog only once the agreement toggle is on; leaving
 * through the return icon or a key press goes through NoLockingDialog, whose confirmation sends an
 * unlock request and closes the screen. The activity is registered with EventBus from onCreate to
 * onDestroy, and a PayDataEvent hands off to PaymentResultActivity.
 */
package com.torvivo.busapp.direct.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.coorchice.library.SuperTextView;
import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.AppBrowserActivity;
import com.torvivo.busapp.direct.adapter.StationAdapter;
import com.torvivo.busapp.direct.bean.ReturnBean;
import com.torvivo.busapp.direct.bean.RouteLockSeatBean;
import com.torvivo.busapp.direct.bean.UrlBean;
import com.torvivo.busapp.direct.callback.TimeCallback;
import com.torvivo.busapp.direct.dialog.CarShiftDialog;
import com.torvivo.busapp.direct.dialog.NoLockingDialog;
import com.torvivo.busapp.direct.dialog.PayDialog;
import com.torvivo.busapp.direct.net.DirectNet;
import com.torvivo.busapp.direct.net.NetCallback;
import com.torvivo.busapp.direct.utils.PayDataEvent;
import com.torvivo.commom.utils.ViewUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressWarnings("NewApi")
public class OrderDataActivity extends BaseDirectActivity {
    private TextView countDown;
    private ImageView returnIv;
    private ImageView ticketTag;
    private TextView lineName;
    private TextView startStation;
    private TextView endStation;
    private TextView stationNum;
    private RecyclerView mRecyclerView;
    private StationAdapter mStationAdapter;
    private LinearLayout openStation;
    private TextView peopleNum;
    private TextView ticketPrice;
    private TextView discount;
    private TextView payPrice;
    private ImageView agreeIv;
    /**
     * Agreement state, toggled by agreeIv; submit opens PayDialog only while it is true.
     */
    private Boolean agreeBo = false;
    TagFlowLayout mFlowLayout;
    LayoutInflater mInflater;
    private TextView description;
    /**
     * Comma-joined seat numbers rebuilt on each selection, in the selection set's iteration order;
     * positions {0, 2} over ["A1","A2","A3"] give "A1,A3".
     */
    private String label = "";
    /**
     * Replaced in onCreate by the bean's SEAT_NO_LIST; the flow layout adapter is built on that
     * list, so selected positions index into it.
     */
    private List<String> seatList = new ArrayList<>();
    LinearLayout ticketLin;
    private CountDownTimer timer;
    private SuperTextView btnSubmit;
    private TextView carShiftTv;
    private ImageView carShiftIv;
    private LinearLayout shiftBot;
    private RouteLockSeatBean routeLockSeatBean;
    /**
     * Seat labels split from label; getView compares each seat with them. An empty selection
     * leaves label as "", and "".split(",") gives [""], so result then has size 1 and matches no
     * non-empty seat.
     */
    List<String> result = new ArrayList<>();
    /**
     * Positions collected in getView whenever a seat matches result; nothing here removes entries.
     */
    Set<Integer> selectedSet = new HashSet<>();
    private List<String> mList = new ArrayList<>();
    /**
     * One DirectNet shared by every unlock request; each call to unLockingTicket sets a new
     * listener on it.
     */
    DirectNet unlockNet = new DirectNet<ReturnBean>();
    /**
     * Set only by the countdown's onFinish; once true, submit just closes the screen.
     */
    private Boolean isClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_data);
        BlackBar(true);
        // Precondition: the intent must carry a serializable RouteLockSeatBean under "data", or
        // the reads below throw.
        final Bundle bundle = getIntent().getExtras();
        // Matched by unregister in onDestroy; needed for receive to get PayDataEvent.
        EventBus.getDefault().register(this);
        returnIv = findViewById(R.id.returnIv);
        returnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoLockingDialog dialog = new NoLockingDialog(OrderDataActivity.this, R.style.AnimBottom, "", "", 1);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                // Confirming sends the unlock request and finishes at once, without waiting for
                // the response; the time passed to sel is ignored.
                dialog.setDialogListener(new TimeCallback() {
                    @Override
                    public void sel(long time) {
                        unLockingTicket();
                        finish();
                    }
                });
            }
        });

        agreeIv = findViewById(R.id.agreeIv);
        agreeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the icon for the state that is about to be set, then flips agreeBo.
                if (agreeBo) {
                    agreeIv.setImageResource(R.mipmap.no_agree_icon);
                } else {
                    agreeIv.setImageResource(R.mipmap.agree_icon);
                }
                agreeBo = !agreeBo;
            }
        });
        description = findViewById(R.id.description);
        description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBrowserActivity.start(OrderDataActivity.this, "http://static.busapp.example/download/app/pages/ticket_rule.html");
            }
        });
        carShiftTv = findViewById(R.id.carShiftTv);
        carShiftIv = findViewById(R.id.carShiftIv);
        routeLockSeatBean = (RouteLockSeatBean) bundle.getSerializable("data");
        seatList = routeLockSeatBean.getBODY().getSEAT_NO_LIST();
        countDown = findViewById(R.id.countDown);
        ticketTag = findViewById(R.id.ticketTag);
        lineName = findViewById(R.id.lineName);
        startStation = findViewById(R.id.startStation);
        endStation = findViewById(R.id.endStation);
        stationNum = findViewById(R.id.stationNum);
        peopleNum = findViewById(R.id.peopleNum);
        ticketPrice = findViewById(R.id.ticketPrice);
        discount = findViewById(R.id.discount);
        payPrice = findViewById(R.id.payPrice);
        btnSubmit = findViewById(R.id.btnSubmit);
        // Same view as above; since agreeBo is still false here, the initial icon is always the
        // unchecked one.
        agreeIv = findViewById(R.id.agreeIv);
        if (agreeBo) {
            agreeIv.setImageResource(R.mipmap.agree_icon);
        } else {
            agreeIv.setImageResource(R.mipmap.no_agree_icon);
        }
        mInflater = LayoutInflater.from(this);
        mFlowLayout = findViewById(R.id.id_flowlayout);
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Built from scratch on every change, so deselected seats drop out.
                label = "";
                for (Integer i : selectPosSet) {
                    if ("".equals(label)) {
                        label += seatList.get(i);
                    } else {
                        label += "," + seatList.get(i);
                    }
                }
                result = Arrays.asList(label.split(","));
                // Hands the new selection back to the adapter so the tags are redrawn with it.
                mFlowLayout.getAdapter().setSelectedList(selectPosSet);
            }
        });
        shiftBot = findViewById(R.id.shiftBot);
        shiftBot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarShiftDialog dialog = new CarShiftDialog(OrderDataActivity.this, R.style.AnimBottom,
                        routeLockSeatBean.getBODY().getDAY_LIST(), routeLockSeatBean.getBODY().getDEPART_TIME(), 1);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
        // Type 1 has a fixed departure, so it is shown as text and the shift picker is disabled;
        // other types keep the picker, which lists DAY_LIST with DEPART_TIME.
        if (routeLockSeatBean.getBODY().getTICKET_DATE_TYPE() == 1) {
            carShiftTv.setText("班次：" + routeLockSeatBean.getBODY().getDEPART_TIME());
            carShiftIv.setVisibility(View.GONE);
            shiftBot.setEnabled(false);
        } else {
            carShiftTv.setText("发车计划");
        }
        mFlowLayout.setAdapter(new TagAdapter<String>(seatList) {
            @Override
            public View getView(FlowLayout parent, final int position, String seat) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_item,
                        mFlowLayout, false);
                tv.setText(seat);
                // Seats matching a label in result are added to selectedSet, so the selection given to
                // the adapter below marks them as chosen. At first inflation result is empty, so
                // every tag is simply coloured white.
                if (result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        if (seatList.get(position).equals(result.get(i))) {
                            selectedSet.add(position);
                            tv.setTextColor(getResources().getColor(R.color.directWhite));
                        }
                    }
                } else {
                    tv.setTextColor(getResources().getColor(R.color.directWhite));
                }
                return tv;
            }
        });
        // selectedSet is filled only as tags are inflated through getView, so this selection holds
        // whatever positions have been collected so far.
        mFlowLayout.getAdapter().setSelectedList(selectedSet);

        ticketLin = findViewById(R.id.ticketLin);
        mRecyclerView = findViewById(R.id.recycler_week);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 设置RecyclerView 布局
        mStationAdapter = new StationAdapter(R.layout.station_item, null, this);
        mRecyclerView.setAdapter(mStationAdapter);

        openStation = findViewById(R.id.openStation);
        // Tapping the collapsed row expands the station list; tapping any station collapses it
        // again.
        openStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStation.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        });
        mStationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openStation.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        });
        // Must run after every view above is bound; it also builds and starts the timer.
        inputData(routeLockSeatBean.getBODY());
    }

    private void unLockingTicket() {
        // The unlock request is sent with an empty parameter map.
        HashMap<Object, Object> map = new HashMap<>();
        unlockNet.requestHandleTrackData(this, ReturnBean.class, UrlBean.ROUTEUNLOCKSEAT, map);
        unlockNet.setDialogListener(new NetCallback() {
            @Override
            public void success(Object obj) {
                // A null response is ignored; only codes 400011 and 400002 produce a toast, and
                // other non-success codes and failures stay silent.
                if (obj != null) {
                    ReturnBean returnBean = (ReturnBean) obj;
                    if (!"000000".equals(returnBean.getRSPCD())) {
                        if (returnBean.getRSPCD().equals("400011") ||
                                returnBean.getRSPCD().equals("400002")) {
                            Toast.makeText(OrderDataActivity.this, "服务器开小差了，程序员哥哥正在紧急修复", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }

            @Override
            public void failure(Object obj) {

            }
        });
    }

    @Subscribe
    public void receive(PayDataEvent event) {
        // Passes the event's order id, pay type and payment string under the keys "OrderId",
        // "payType" and "paymentStr", then finishes so this order screen leaves the back stack.
        Intent intent = new Intent(this, PaymentResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("OrderId", event.getOrderId());
        bundle.putString("payType", event.getPayType());
        bundle.putString("paymentStr", event.getPaymentStr());
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer ticks into this closed screen. This needs timer to
        // be set, which happens only in inputData; if onCreate threw before that point, this line
        // throws as well.
        timer.cancel();
        EventBus.getDefault().unregister(this);
    }

    private void inputData(RouteLockSeatBean.BODYBean bean) {
        // Ticket types 1, 2 and 3 pick the day, week or month tag; any other value keeps the
        // layout's image.
        if (bean.getTICKET_DATE_TYPE() == 1) {
            ticketTag.setImageResource(R.mipmap.day_tag);
        } else if (bean.getTICKET_DATE_TYPE() == 2) {
            ticketTag.setImageResource(R.mipmap.week_tag);
        } else if (bean.getTICKET_DATE_TYPE() == 3) {
            ticketTag.setImageResource(R.mipmap.month_tag);
        }
        lineName.setText(bean.getROUTE_NAME());
        startStation.setText(bean.getSTART_STATION());
        endStation.setText(bean.getEND_STATION());
        // With no via stations the expand row is hidden but keeps its space, and stationNum keeps
        // its layout text.
        if (bean.getVIA_STATION_COUNT() == 0) {
            openStation.setVisibility(View.INVISIBLE);
        } else {
            stationNum.setText(bean.getVIA_STATION_COUNT() + "站");
        }
        // Read through routeLockSeatBean, which is the same bean passed in from onCreate.
        mList = routeLockSeatBean.getBODY().getVIA_STATION_LIST();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.weight = ViewGroup.LayoutParams.MATCH_PARENT;
        // Sets a fixed height of 24dp per station, so five stations give 120dp, converted to
        // pixels.
        params.height = ViewUtil.dp2px(this, 24) * mList.size();
        mRecyclerView.setLayoutParams(params);
        mStationAdapter.setNewData(mList);
        peopleNum.setText(bean.getTAKE_BUS_PEOPLE_COUNT() + "人");
        // Prices are held in hundredths: TICKET_PRICE 1250 gives 12.5, formatted as "12.50", and
        // with two riders the text becomes "￥12.50x2".
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);/*四舍五入*/
        SpannableString ss = new SpannableString("￥" + format.format(bean.getTICKET_PRICE() / 100.0) + "x" + bean.getTAKE_BUS_PEOPLE_COUNT());
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        // Index 0 to 1 covers only the currency sign, drawn at 12dp; the amount after it is drawn
        // at 16dp, and the true flag makes the sizes density-independent.
        ss.setSpan(ass, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(16, true);
        ss.setSpan(ass2, 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置字体颜色
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ticketPrice.setText(ss);

        discount.setText(bean.getDISCOUNT_DESC());

        // The amount due uses the same layout as the ticket price, without the rider count and
        // drawn in red.
        SpannableString ss1 = new SpannableString("￥" + format.format(bean.getPAY_PRICE() / 100.0));
        AbsoluteSizeSpan ass3 = new AbsoluteSizeSpan(12, true);
        ss1.setSpan(ass3, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan ass4 = new AbsoluteSizeSpan(16, true);
        ss1.setSpan(ass4, 1, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置字体颜色
        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#E84D38")), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        payPrice.setText(ss1);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After expiry the button has been relabelled and only closes; before that, the
                // agreement decides between the pay dialog and a reminder toast.
                if (isClose) {
                    finish();
                } else {
                    if (agreeBo) {
                        // Any exception from building or showing the pay dialog is only printed,
                        // so the user sees nothing happen.
                        try {
                            PayDialog dialog = new PayDialog(OrderDataActivity.this, R.style.AnimBottom,
                                    routeLockSeatBean.getBODY().getPRETEND_ORDER_ID(), routeLockSeatBean.getBODY().getPAY_PRICE(),1);
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(OrderDataActivity.this, "请阅读并同意《购票说明》", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // CountDown only builds the timer; it starts on the next line.
        CountDown(routeLockSeatBean.getBODY().getOVER_TIME());
        timer.start();
    }

    private void CountDown(long seconds) {
        // OVER_TIME is in seconds, so 300 gives a 300000 ms timer that ticks once a second.
        timer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinish) {
                countDown.setText(formatTime(millisUntilFinish));
            }

            @Override
            public void onFinish() {
                // The text set here replaces the last tick; the button is relabelled and isClose
                // turns submit into a plain close.
                countDown.setText("已过期");
                btnSubmit.setText("重新购买");
                isClose = true;
            }
        };
    }

    public String formatTime(long ms) {
        // Truncates to whole seconds, so 59999 ms shows as "59s".
        long s = ms / 1000;
        return s + "s";
    }

    /**
     * Both controls need the timer that inputData builds.
     */
    public void timerCancel() {
        timer.cancel();
    }

    public void timerStart() {
        // CountDownTimer.start restarts from the full duration, not from where it was cancelled.
        timer.start();
    }

    /**
     * Every key press, not only Back, opens the release dialog. Back is consumed, so the screen
     * stays until the dialog is confirmed; other keys still go on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key press builds and shows a new dialog, so repeated presses open further dialogs.
        NoLockingDialog dialog = new NoLockingDialog(this, R.style.AnimBottom, "", "", 1);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setDialogListener(new TimeCallback() {
            @Override
            public void sel(long time) {
                unLockingTicket();
                finish();
            }
        });
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
