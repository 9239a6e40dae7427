/*
 * Shows one bus ticket's details and lets the rider refund it, request a manual check, rate the
 * trip, pick a travel day, open the route map or read why a run was cancelled. Every action ends
 * in getNet, whose response goes to updata; updata fills the views and picks one of three layouts
 * through layoutStatus. The QR layout registers a push listener and starts a 60-second timer, and
 * either one refreshes the ticket again. Click handlers read ticketId, TICKET_NO, lineId and
 * dayList, which only updata sets from the latest successful response.
 */
package com.torvivo.busapp.direct.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.AppBrowserActivity;
import com.torvivo.busapp.common.BundleIntercept;
import com.torvivo.busapp.direct.bean.CancelBean;
import com.torvivo.busapp.direct.bean.MessageBean;
import com.torvivo.busapp.direct.bean.ReturnBean;
import com.torvivo.busapp.direct.bean.TicketDataBean;
import com.torvivo.busapp.direct.bean.UrlBean;
import com.torvivo.busapp.direct.callback.TimeCallback;
import com.torvivo.busapp.direct.dialog.CancelBusDialog;
import com.torvivo.busapp.direct.dialog.DialogToast;
import com.torvivo.busapp.direct.dialog.ManualTicketDialog;
import com.torvivo.busapp.direct.dialog.ManualTipsDialog;
import com.torvivo.busapp.direct.dialog.ReturnTicketDialog;
import com.torvivo.busapp.direct.dialog.StarDialog;
import com.torvivo.busapp.direct.dialog.TicketDateDialog;
import com.torvivo.busapp.direct.net.DirectNet;
import com.torvivo.busapp.direct.net.NetCallback;
import com.torvivo.busapp.direct.utils.CodeCreator;
import com.torvivo.busapp.framework.cordova.system.ScreenBrightnessControl;
import com.torvivo.busapp.framework.push.PushListener.IPushListener;
import com.torvivo.busapp.framework.push.PushMessage;
import com.torvivo.busapp.framework.push.ReceivePushIntentService;
import com.torvivo.commom.task.IOTask;
import com.torvivo.commom.task.RxScheduler;
import com.torvivo.commom.utils.ViewUtil;
import com.torvivo.router.route.XbRoute;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 包名:com.torvivo.busapp.direct.activity
 * 功能描述:车票详情页
 */
public class TicketDataActivity extends BaseDirectActivity {
    private TextView titleLine;
    private ImageView ticketStatus;
    private TextView timeTicket;
    private ImageView ticketStatus2;
    private TextView ticketStatus2Str;
    private LinearLayout carTime;
    private TextView ticketTime;
    private TextView ticketType;
    private TextView startAndEnd;
    private TextView validityPeriod;
    private TextView seatNo;
    private ImageView qrCode;
    private TextView qrStr;

    private ImageView faceIv;
    private ImageView returnIv;
    private SuperTextView btnSubmit;
    private LinearLayout btnSubmitLin;
    private SuperTextView appraisal;
    private ImageView mapIv;
    private ImageView ticketTimeIcon;
    private SuperTextView manualTicket;

    private View includeQr;//二维码界面
    private View includeCancel;//取消发车界面
    private View includeStatus;//状态界面
    private TextView ticketSuccessStr;
    private ImageView cancelreason;
    private TextView instructionsForUse;   //使用说明

    /**
     * Read from the launch bundle and sent as TICKET_TYPE_ID by both the detail and refund
     * requests.
     */
    private long ticketTypeId;
    private boolean isManual=false;
    /**
     * Read from the launch bundle and sent unchanged as TICKET_STATE on every detail request.
     */
    private int ticketState;//车票状态
    private String nowTime ;
    /**
     * These three values are the only cases layoutStatus handles. Any other value leaves the
     * current layout as it is.
     */
    private final int TICKETQC=1;
    private final int TICKETSTATIC=2;
    private final int TICKETCANCEL=3;
    private int lineId;
    private int lineType;
    private String TICKET_NO;
    /**
     * Set from the last detail response. The manual check, the no-departure reason request and
     * push matching all use it.
     */
    private long ticketId;
    private Bitmap qrBitmap;
    /**
     * Holds the day chosen in the date dialog. It starts at 0 and is reset to 0 when a new intent
     * brings extras.
     */
    private long  departTimeHHMM=0L;
    private Bundle bundle;

    ScreenBrightnessControl screenBrightness=null;




    /**
     * Creates the brightness control on first use, so the raise and the reset act on the same
     * instance.
     */
    protected ScreenBrightnessControl getScreenBrightnessControl() {
        if (screenBrightness == null) {
            screenBrightness = new ScreenBrightnessControl();
        }
        return screenBrightness;
    }

    /**
     * Refunds and manual checks share this instance, so each call installs its own listener on it.
     * Detail and cancel-reason requests each have a separate instance.
     */
    DirectNet refundNet=new DirectNet();
    DirectNet detailNet=new DirectNet();
    /**
     * All three formats get the GMT+08:00 zone in onCreate, so displayed dates do not depend on
     * the device zone. For example, 0 ms formats with nowText as 1970-01-01 08:00.
     */
    SimpleDateFormat sdfText = new SimpleDateFormat("yyyy年M月d日");
    SimpleDateFormat nowText = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat EXPIRE_TIME = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    /**
     * These Date objects are reused by updata through setTime. The date dialog's opening text
     * comes from date, so it shows the departure time of the last response.
     */
    Date date=new Date();
    Date datevalidity=new Date();
    Date dateTicket=new Date();
    private List<Long> dayList=new ArrayList<>();
    DirectNet cancelNet=new DirectNet();



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A new intent may arrive without extras. In that case the previous bundle is reused, so
        // the ticket id and state from the earlier launch stay in effect. A new ticket starts with
        // no push result and no picked day of the previous one.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                bundle = getIntent().getExtras();
                messageType=0;
                departTimeHHMM=0L;
            }
            ticketTypeId = bundle.getLong("ticketTypeId");
            ticketState = bundle.getInt("ticketState");
        }
        getNet();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The time zones are set before getNet runs, so the first response is already formatted in
        // GMT+08:00. Bundle extras must be present here, because the ticket ids are read from them
        // with no null check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_data);
        bundle = getIntent().getExtras();
        sdfText.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        nowText.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        EXPIRE_TIME.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        ticketTypeId = bundle.getLong("ticketTypeId");
        ticketState = bundle.getInt("ticketState");

        titleLine=findViewById(R.id.titleLine);
        ticketStatus=findViewById(R.id.ticketStatus);
        timeTicket=findViewById(R.id.timeTicket);
        ticketStatus2 =findViewById(R.id.ticketStatus2);
        ticketStatus2Str=findViewById(R.id.ticketStatus2Str);
        carTime=findViewById(R.id.carTime);
        ticketTime=findViewById(R.id.ticketTime);
        ticketType=findViewById(R.id.ticketType);
        startAndEnd=findViewById(R.id.startAndEnd);
        validityPeriod=findViewById(R.id.validityPeriod);
        seatNo=findViewById(R.id.seatNo);
        qrCode=findViewById(R.id.qrCode);
        qrStr=findViewById(R.id.qrStr);
        includeQr=findViewById(R.id.includeQr);
        ticketTimeIcon=findViewById(R.id.ticketTimeIcon);
        includeStatus=findViewById(R.id.includeStatus);
        includeCancel=findViewById(R.id.includeCancel);
        ticketSuccessStr=findViewById(R.id.ticketSuccessStr);
        cancelreason=findViewById(R.id.cancelreason);
        // Asks the server for the reason this run was cancelled. The icon is made visible only by
        // the cancelled-today state in updata.
        cancelreason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noDepartReason();
            }
        });

        instructionsForUse=findViewById(R.id.instructionsForUse);
        instructionsForUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBrowserActivity.start(TicketDataActivity.this,
                        "http://static.app.example/download/pages/user_desc.html");
            }
        });

        faceIv=findViewById(R.id.faceIv);
        faceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XbRoute.getInstance()
                        .setInterceptor(new BundleIntercept())
                        .build("xbapp://open/city-app/facepayindex.html?_rv=false&_tv=true&_abs=true&_bbv=true&_im=true")
                        .navigation(TicketDataActivity.this);
            }
        });
        returnIv=findViewById(R.id.returnIv);
        returnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSubmit=findViewById(R.id.btnSubmit);
        btnSubmitLin=findViewById(R.id.btnSubmitLin);
        // Opens the refund confirmation. Its callback ignores the time argument and starts the
        // refund request.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReturnTicketDialog returnDialog = new ReturnTicketDialog(TicketDataActivity.this,
                        R.style.AnimBottom, TICKET_NO,"",1);
                returnDialog.setCancelable(true);
                returnDialog.setCanceledOnTouchOutside(true);
                returnDialog.show();
                returnDialog.setDialogListener(new TimeCallback() {
                    @Override
                    public void sel(long time) {
                        RefundTicket();
                    }
                });
            }
        });
        manualTicket=findViewById(R.id.manualTicket);
        // Opens the manual-check confirmation. Its callback ignores the time argument and sends
        // the manual check request.
        manualTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManualTicketDialog manualDialog = new ManualTicketDialog(TicketDataActivity.this,
                        R.style.AnimBottom, TICKET_NO,"",1);
                manualDialog.setCancelable(true);
                manualDialog.setCanceledOnTouchOutside(true);
                manualDialog.show();
                manualDialog.setDialogListener(new TimeCallback() {
                    @Override
                    public void sel(long time) {
                      ManualTicket();
                    }
                });
            }
        });
        appraisal=findViewById(R.id.appraisal);
        // The rating button stays hidden until a response reports that the ticket has not been
        // rated. Submitting a rating hides it again without a refresh.
        appraisal.setVisibility(View.GONE);
        appraisal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarDialog starDialog = new StarDialog(TicketDataActivity.this,
                        R.style.AnimBottom, TICKET_NO,"",1);
                starDialog.setCancelable(true);
                starDialog.setCanceledOnTouchOutside(true);
                starDialog.show();
                starDialog.setDialogListener(new TimeCallback() {
                    @Override
                    public void sel(long time) {
                        appraisal.setVisibility(View.GONE);
                    }
                });
            }
        });
        mapIv=findViewById(R.id.mapIv);
        mapIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local bundle is separate from the field. lineId and lineType stay at 0 until
                // a detail response has arrived.
                Intent intent=new Intent(TicketDataActivity.this, DirectMapActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("lineId",lineId);
                bundle.putInt("lineType",lineType);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Runs after all views are bound, because updata writes to them as soon as the response
        // arrives.
        getNet();

    }
    private void RefundTicket() {
        DialogToast.showLoadingDialog(this);//显示请求转圈
        // fastjson turns the one-element array into a JSON array, so a ticketTypeId of 42 is sent
        // as [42].
        Object ticketTypeId = JSON.toJSON(new Long[]{this.ticketTypeId});
        Map<Object, Object> argv=new HashMap<>();
        argv.put("TICKET_TYPE_ID", ticketTypeId);
        refundNet.requestHandleTrackData(this, ReturnBean.class,UrlBean.ORDERTICKETREFUND,argv);
        // The listener is set after the request call on the shared refundNet instance.
        // ManualTicket reuses the same instance and replaces this listener.
        refundNet.setDialogListener(new NetCallback() {
            @Override
            public void success(Object entity) {
                DialogToast.dialogdismiss();//关闭请求圈圈
                if (entity != null) {
                    ReturnBean returnBean = (ReturnBean) entity;
                    // Only the success code clears any push result and reloads the ticket. The two
                    // listed codes show a generic message, and any other code shows the server's
                    // own message.
                    if ("000000".equals(returnBean.getRSPCD())) {
                        Toast.makeText(TicketDataActivity.this, "已成功退票", Toast.LENGTH_LONG).show();
                        messageType=0;
                        getNet();
                    } else if (returnBean.getRSPCD().equals("400011")|| returnBean.getRSPCD().equals("400002")){
                        Toast.makeText(TicketDataActivity.this,"服务器开小差了，程序员哥哥正在紧急修复", Toast.LENGTH_SHORT).show(); //通用错误码
                    }else {
                        Toast.makeText(TicketDataActivity.this, returnBean.getRSPMSG(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(TicketDataActivity.this, "系统繁忙，请稍后重试", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void failure(Object entity) {
                DialogToast.dialogdismiss();//关闭请求圈圈
                Toast.makeText(TicketDataActivity.this, "系统繁忙，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the ticket id, not the type id. On success isManual makes the next updata show the
     * check-passed status once.
     */
    private void ManualTicket() {
        DialogToast.showLoadingDialog(this);//显示请求转圈
        Map<Object, Object> argv=new HashMap<>();
        argv.put("TICKET_ID", ticketId);
        refundNet.requestHandleTrackData(this, ReturnBean.class,UrlBean.MANUALTICKET,argv);
        refundNet.setDialogListener(new NetCallback() {
            @Override
            public void success(Object entity) {
                DialogToast.dialogdismiss();//关闭请求圈圈
                if (entity != null) {
                    ReturnBean returnBean = (ReturnBean) entity;
                    if ("000000".equals(returnBean.getRSPCD())) {
                        messageType=0;
                        isManual=true;
                        getNet();
                    } else if (returnBean.getRSPCD().equals("400011")|| returnBean.getRSPCD().equals("400002")){
                        Toast.makeText(TicketDataActivity.this,"服务器开小差了，程序员哥哥正在紧急修复", Toast.LENGTH_SHORT).show(); //通用错误码
                    }else {
                        // A rejected check is shown in a tips dialog with the server message.
                        // Confirming that dialog reloads the ticket.
                        ManualDialog(returnBean.getRSPMSG());
                    }
                }
            }
            @Override
            public void failure(Object entity) {
                // On failure only the loading dialog is closed; no message is shown.
                DialogToast.dialogdismiss();//关闭请求圈圈
            }
        });
    }

    private void ManualDialog(String MSG) {
        ManualTipsDialog manualTipsDialog = new ManualTipsDialog(TicketDataActivity.this,
                R.style.AnimBottom, TICKET_NO,MSG,1);
        manualTipsDialog.setCancelable(true);
        manualTipsDialog.setCanceledOnTouchOutside(true);
        manualTipsDialog.show();
        manualTipsDialog.setDialogListener(new TimeCallback() {
            @Override
            public void sel(long time) {
                getNet();         //请求
            }
        });
    }

    /**
     * This fetches the ticket detail. DEPART_TIME is 0 until the user picks a day in the date
     * dialog. After that, the picked value is sent on every refresh of that ticket, including
     * refreshes triggered by push, timer and refund.
     */
    public void getNet () {
        // The loading dialog is closed in both callbacks. On success it closes before the response
        // code is checked.
        DialogToast.showLoadingDialog(this);//显示请求转圈
        Map<Object, Object> argv=new HashMap<>();
        argv.put("TICKET_STATE", ticketState);
        argv.put("TICKET_TYPE_ID", ticketTypeId);
        argv.put("DEPART_TIME", departTimeHHMM);
        detailNet.requestHandleTrackData(this, TicketDataBean.class,UrlBean.TICKETDETAIL,argv);
        // Every call replaces the listener on the shared detailNet, so only the latest callback
        // handles the response.
        detailNet.setDialogListener(new NetCallback() {
            @Override
            public void success(Object entity) {
                DialogToast.dialogdismiss();//关闭请求圈圈
                if (entity != null) {
                    TicketDataBean detailBean = (TicketDataBean) entity;
                    // The code is compared by calling equals on it, unlike the refund path, which
                    // calls equals on the literal.
                    if (detailBean.getRSPCD().equals("000000")) {
                        updata(detailBean.getBODY());
                    } else if (detailBean.getRSPCD().equals("400011")|| detailBean.getRSPCD().equals("400002")){
                        Toast.makeText(TicketDataActivity.this,"服务器开小差了，程序员哥哥正在紧急修复", Toast.LENGTH_SHORT).show(); //通用错误码
                    }else {
                        Toast.makeText(TicketDataActivity.this,detailBean.getRSPMSG(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void failure(Object entity) {
                DialogToast.dialogdismiss();//关闭请求圈圈
            }
        });
    }



    /**
     * Fills every view from the response body and then picks the status layout. Visibility of the
     * rating, face and refund controls follows flags in the body: the rating button shows when
     * IS_EVALUATE is 0, the face icon when BRUSH_FACE_STATE is 0 and the refund button when
     * IS_REFUND is 1.
     */
    private void updata(TicketDataBean.BODYBean data) {
        if (data.getIS_EVALUATE()==0 ) {//已评价1,未评价0
            appraisal.setVisibility(View.VISIBLE);
        }else {
            appraisal.setVisibility(View.GONE);
        }
        if (data.getBRUSH_FACE_STATE()==0) {
            faceIv.setVisibility(View.VISIBLE);
        }else {
            faceIv.setVisibility(View.GONE);
        }
        if (data.getIS_REFUND()==1) {
            btnSubmit.setVisibility(View.VISIBLE);
            btnSubmitLin.setVisibility(View.VISIBLE);
        }else {
            btnSubmit.setVisibility(View.GONE);
            btnSubmitLin.setVisibility(View.GONE);
        }
        titleLine.setText(data.getROUTE_NAME()); //顶部标题
        ticketId=data.getTICKET_ID();
        lineId=data.getROUTE_ID();
        lineType=data.getDIRECTION();
        TICKET_NO=data.getTICKET_NO();
        // The QR bitmap is rebuilt on every refresh from QR_CODE, sized from dp to pixels for the
        // current screen density.
        qrBitmap = CodeCreator.createQRCode(data.getQR_CODE(),ViewUtil.dp2px(this,202),ViewUtil.dp2px(this,199), null);
        qrCode.setImageBitmap(qrBitmap);       //二维码
        qrStr.setText(data.getTICKET_NO());   //车票编号
        //出发终到站
        startAndEnd.setText(data.getSTART_STATION_NAME()+" - "+data.getEND_STATION_NAME());
        date.setTime(data.getDEPART_TIME());
        nowTime = nowText.format(date);
        seatNo.setText(data.getSEAT_NO()); //座位号
        ticketTime.setText(nowTime); //出发时间
        // A day ticket disables the departure-time row and hides its icon. Week and month tickets
        // leave the row clickable for the date dialog.
        if(data.getTICKET_DATE_TYPE()==1){   //日票
            ticketType.setText("日票");
            carTime.setEnabled(false);
            ticketTimeIcon.setVisibility(View.GONE);

        }else if(data.getTICKET_DATE_TYPE()==2){  //周票
            ticketType.setText("周票");
        }else if(data.getTICKET_DATE_TYPE()==3){  //月票
            ticketType.setText("月票");
        }
        datevalidity.setTime(data.getEXPIRE_TIME());     //有效期
        validityPeriod.setText(" | 有效期至："+EXPIRE_TIME.format(datevalidity));
        dateTicket.setTime(data.getVERIFY_TIME());
        timeTicket.setText(EXPIRE_TIME.format(dateTicket));   //验票时间
        dayList=data.getBETWEEN_DAYS_LONG();
        // The listener is replaced on each refresh so the dialog gets the newest dayList. A picked
        // day is stored and then sent with the refresh it triggers.
        carTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketDateDialog dateDialog = new TicketDateDialog(TicketDataActivity.this,
                        R.style.AnimBottom, sdfText.format(date),dayList,1);
                dateDialog.setCancelable(true);
                dateDialog.setCanceledOnTouchOutside(true);
                dateDialog.show();
                dateDialog.setDialogListener(new TimeCallback() {
                    @Override
                    public void sel(long time) {
                        departTimeHHMM=time;
                        messageType=0;
                        getNet();
                    }
                });
            }
        });
        // Cancels the countdown of an earlier QR layout. If this response shows the QR layout
        // again, layoutStatus creates a new 60-second timer.
        if (timer!=null){
            timer.cancel();
        }

        // Local results take priority over the server state. A push result (1 or 2) wins first,
        // then a passed manual check; only after that does TICKET_FORWARD_STATE decide the layout.
        // The manual flag is cleared, so it applies to one refresh only.
        if (messageType==1) {
            ticketSuccessStr.setText("扫码成功");
            ticketStatus.setImageResource(R.mipmap.pay_success);
            layoutStatus(TICKETSTATIC);
        }else if (messageType==2) {
            ticketSuccessStr.setText("刷脸成功");
            ticketStatus.setImageResource(R.mipmap.pay_success);
            layoutStatus(TICKETSTATIC);
        }else if (isManual){
            isManual=false;
            ticketSuccessStr.setText("验票通过");
            ticketStatus.setImageResource(R.mipmap.pay_success);
            layoutStatus(TICKETSTATIC);
        } else if (data.getTICKET_FORWARD_STATE()==0) { //待车检
            ticketStatus.setImageResource(R.mipmap.ticket_bus_success);
            layoutStatus(TICKETSTATIC);
        }else if (data.getTICKET_FORWARD_STATE()==1){   //已二维码
            ticketSuccessStr.setText("扫码成功");       //展示二维码
            ticketStatus.setImageResource(R.mipmap.pay_success);
            layoutStatus(TICKETQC); //二维码界面状态
        }else if (data.getTICKET_FORWARD_STATE()==2){   //已扫码乘车
            ticketSuccessStr.setText("已扫码乘车");
            ticketStatus.setImageResource(R.mipmap.ticket_bus);
            layoutStatus(TICKETSTATIC);
        }else if (data.getTICKET_FORWARD_STATE()==3){   //已刷脸乘车
            ticketSuccessStr.setText("已刷脸乘车");
            ticketStatus.setImageResource(R.mipmap.ticket_face);
            layoutStatus(TICKETSTATIC);
        }else if (data.getTICKET_FORWARD_STATE()==4){   //已过期
            ticketStatus2Str.setText("已过期");
            ticketStatus2.setImageResource(R.mipmap.ticket_expired);
            layoutStatus(TICKETCANCEL); //取消发车
        }else if (data.getTICKET_FORWARD_STATE()==5){ //已退款
            ticketStatus2Str.setText("已退款");
            ticketStatus2.setImageResource(R.mipmap.ticket_refund);
            layoutStatus(TICKETCANCEL); //取消发车
        }else if (data.getTICKET_FORWARD_STATE()==6){ //今日已取消
            ticketStatus2Str.setText("今日已取消发车");
            ticketStatus2.setImageResource(R.mipmap.ticket_cancel);
            cancelreason.setVisibility(View.VISIBLE);
            layoutStatus(TICKETCANCEL); //取消发车
        } else if (data.getTICKET_FORWARD_STATE()==7){ //不发车
            ticketStatus2Str.setText("今日不发车");
            ticketStatus2.setImageResource(R.mipmap.ticket_cancel);
            layoutStatus(TICKETCANCEL);

        } else if (data.getTICKET_FORWARD_STATE()==-21){ //退票受理中
            ticketStatus2Str.setText("退票受理中");
            ticketStatus2.setImageResource(R.mipmap.ticket_expired);
            layoutStatus(TICKETCANCEL); //取消发车
        }
    }

    /**
     * Unlike the other requests, this one shows no loading dialog. A failure is ignored, and the
     * dialog opens only when the success code comes with a body.
     */
    private void noDepartReason() {
        Map<Object, Object> argv=new HashMap<>();
        argv.put("TICKET_ID", ticketId);
        cancelNet.requestHandleTrackData(this, CancelBean.class,UrlBean.NODEPARTREASON,argv);
        cancelNet.setDialogListener(new NetCallback() {
            @Override
            public void success(Object entity) {
                if (entity != null) {
                    CancelBean cancelBean = (CancelBean) entity;
                    if ("000000".equals(cancelBean.getRSPCD())&&cancelBean.getBODY()!=null) {
                        CancelBusDialog cancelBusDialog= new CancelBusDialog(TicketDataActivity.this,
                                R.style.AnimBottom, TICKET_NO,cancelBean.getBODY().getREASON(),1);
                        cancelBusDialog.setCancelable(true);
                        cancelBusDialog.setCanceledOnTouchOutside(true);
                        cancelBusDialog.show();
                    } else if (cancelBean.getRSPCD().equals("400011")||cancelBean.getRSPCD().equals("400002")){
                        Toast.makeText(TicketDataActivity.this,"服务器开小差了，程序员哥哥正在紧急修复", Toast.LENGTH_SHORT).show(); //通用错误码
                    } else{
                        Toast.makeText(TicketDataActivity.this,cancelBean.getRSPMSG(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void failure(Object entity) {
            }
        });
    }



    /**
     * Exactly one of the three included layouts is made visible.
     */
    private void layoutStatus(int type){
        switch (type){
            case TICKETQC://展示二维码生成界面
                includeQr.setVisibility(View.VISIBLE);
                includeStatus.setVisibility(View.GONE);
                includeCancel.setVisibility(View.GONE);
                // The listener is registered under this key, and the same cached instance is
                // removed later. That lets the push handler, onFinish and onDestroy all remove it.
                ReceivePushIntentService.addPushListener("90201", getPushListener());
                RxScheduler.doOnIOThread(new IOTask<Object>() {
                    @Override
                    public void doOnIOThread() {
                        // Brightness is raised on an IO thread while the QR code is on screen. The
                        // push handler resets it.
                        getScreenBrightnessControl().improveBrightness(TicketDataActivity.this);
                    }
                });
                // CountDown must run before start, because it replaces the timer field. If the
                // ticket is still in the QR state when the 60 seconds end, the refresh shows the
                // QR layout again and the cycle repeats.
                CountDown(60);
                timer.start();
                break;
            case TICKETSTATIC://status2
                includeQr.setVisibility(View.GONE);
                includeStatus.setVisibility(View.VISIBLE);
                includeCancel.setVisibility(View.GONE);
                break;
            case TICKETCANCEL://取消发车
                includeQr.setVisibility(View.GONE);
                includeStatus.setVisibility(View.GONE);
                includeCancel.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * This is set by push messages (1 = scan, 2 = face). It is cleared before refunds, date
     * changes, manual checks, when the timer expires and when a new intent opens another ticket.
     */
    private int messageType=0;  //消息类型
    IPushListener pushListener;
    /**
     * Creates the listener lazily and keeps it, so add and remove calls get the same object.
     */
    private IPushListener getPushListener() {
        if (pushListener == null) {
            pushListener = new IPushListener() {
                @Override
                public void onPushMessage(PushMessage pushMessage, String messageStr) {
                    Gson gson = new Gson();
                    // The message body is JSON parsed with Gson.
                    MessageBean messageBean=gson.fromJson(messageStr, MessageBean.class);
                    // The ticket id is compared as text, so a ticketId of 123 matches only the
                    // string 123.
                    if (messageBean.getTICKET_ID().equals(ticketId+"")){
                        ReceivePushIntentService.removePushListener("90201", getPushListener());
                        // messageType and the refresh must run on the UI thread because getNet and
                        // updata touch views. A destroy type other than 1 or 2 leaves messageType
                        // unchanged but still refreshes.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (messageBean.getDESTROY_TYPE().equals("1")){//销毁类型1.扫码 2.刷脸
                                    messageType=1;
                                } else if (messageBean.getDESTROY_TYPE().equals("2")){
                                    messageType=2;
                                }
                                getNet();
                            }
                        });
                    }
                    // The reset runs for every message received under the key, whether or not the
                    // ticket id matched.
                    RxScheduler.doOnIOThread(new IOTask<Object>() {
                        @Override
                        public void doOnIOThread() {
                            getScreenBrightnessControl().resetBrightness(TicketDataActivity.this);
                        }
                    });
                }
            };
        }
        return pushListener;
    }


    @Override
    protected void onDestroy() {
        // Stops a pending countdown so onFinish cannot start a request after the screen is gone,
        // and removes the push listener.
        super.onDestroy();
        if (timer!=null) {
            timer.cancel();
        }
        ReceivePushIntentService.removePushListener("90201", getPushListener());
    }


    private CountDownTimer timer;
    private void CountDown(long countTime) {
        // Ticks every second over countTime seconds. Only onFinish acts, so 60 gives a single
        // refresh after one minute.
        timer = new CountDownTimer(countTime*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                messageType=0;
                ReceivePushIntentService.removePushListener("90201", getPushListener());
                getNet();
            }
        };
    }
    /**
     * Converts milliseconds to minutes and seconds, padding each to two digits when below ten. For
     * example, 65000 gives 65 s, 1 min 5 s, shown as 01:05, and 754000 gives 12:34. Past 99
     * minutes the minutes field grows to three digits.
     */
    public String formatTime(long millis) {
        long totalSeconds = millis / 1000;
        int minutes = (int) (totalSeconds / 60);
        int seconds = (int) (totalSeconds % 60);

        if (minutes < 10) {
            if (seconds < 10) {
                return "0" + minutes + ":0" + seconds;
            } else {
               return "0" + minutes + ":" + seconds;
            }
        } else {
            if (seconds < 10) {
                return minutes + ":0" + seconds;
            } else {
               return minutes + ":" + seconds;
            }
        }

    }

    public void timerCancel() {
        if (timer!=null) {
            timer.cancel();
        }
    }
    /**
     * Requires a timer already built by CountDown. The timer is created only when the QR layout is
     * shown.
     */
    public void timerStart(){
        timer.start();
    }
}
