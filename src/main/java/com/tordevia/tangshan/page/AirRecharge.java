/*
 * Checks a tapped NFC card before an over-the-air recharge: foreground dispatch delivers each tap,
 * unsupported cards are rejected, and the stored phase picks the next step. Phase 2 runs a
 * compatibility test with server-supplied commands and records pass or fail; phase 1 fetches read
 * commands, runs them on the card, uploads the replies and gets the card's details. Server and
 * card work runs on new threads that report back through three main-thread handlers, while tag,
 * outApdu and readResult carry data between steps. After a successful read it fills AppConfig,
 * opens the recharge page chosen by cardType and closes itself.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tordevia.cardpay.table.AKeyApdus;
import com.tordevia.nfc.Chip;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseNfcActivity;
import com.tordevia.tangshan.bean.AKeyTestBean;
import com.tordevia.tangshan.bean.ProofreadCardBean;
import com.tordevia.tangshan.bean.ReadCardResultBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.fragment.ReadCardFragment;
import com.tordevia.tangshan.fragment.ReadCardStopFragment;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.IntentNavigator;
import com.tordevia.tangshan.util.NotifyHelper;
import com.tordevia.tangshan.util.StatePrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求空中充值
 */
public class AirRecharge extends BaseNfcActivity {
    /**
     * Built on the first unsupported card and reused; a tap while it is showing is ignored so it
     * is not shown twice.
     */
    private AlertDialog cardUnsupportedDialog = null;
    /**
     * Shared by the phase 0 branch and a failed test; built once and reused.
     */
    private AlertDialog payRequiredDialog = null; //需要补登缴费提示
    /**
     * Tag from the latest tap; both chip objects are built on it and are dropped in onPause, so
     * the next use builds them on the current tag.
     */
    private Tag tag;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private static IntentFilter[] intentFilters;
    private static String[][] techLists;
    private LoadingDialog loadingDialog;
    private Context context;
    /**
     * Cleared before each test so each AkeyTests call gets exactly one entry.
     */
    private ArrayList<AKeyApdus> aKeyApdus = new ArrayList<>();
    /**
     * Command strings sent to the card, in server order; retData holds the card's replies at the
     * same indexes.
     */
    private ArrayList<String> apduData = new ArrayList<>();
    /**
     * Chip result: key status holds the overall status word, and keys 0, 1, 2 and so on hold each
     * command's reply.
     */
    HashMap<String, String> queryResult = null;
    /**
     * Persisted phase read on each tap: 2 runs the compatibility test, 1 is stored after a passed
     * test and reads the card, 0 is stored after a failed test.
     */
    private String state;
    ArrayList<String> retData = new ArrayList<>();
    private FragmentManager fragmentManager;
    private String cardType;
    private Chip aKeyChip;
    private Chip queryChip;
    /**
     * Written by fetchOutApdu and read by processApdus on another thread; readHandler message 2000
     * orders the two.
     */
    private ProofreadCardBean.OutApdu outApdu;
    /**
     * Number of replies actually uploaded, counted in processApdus.
     */
    private int apduCount = 0;
    /**
     * Set by uploadInApdu before message 2001 so the main thread can read it.
     */
    private ReadCardResultBean readResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_airrecharge);
        // Not cancelable, so a running step cannot be dismissed with the back button.
        loadingDialog = new LoadingDialog(AirRecharge.this, "");
        loadingDialog.setCancelable(false);
        context = this;
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Kept both here and in AppConfig; readHandler uses it to pick the non-monthly or monthly
        // recharge page.
        cardType = AppConfig.cardType = getIntent().getStringExtra("cardType");
        // A device with no adapter skips this warning; onResume then fails quietly.
        if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
            NotifyHelper.show(context, "请在系统设置中先启用NFC功能！");
        }
        // SINGLE_TOP makes later taps reach this running instance through onNewIntent instead of
        // starting a new one.
        pendingIntent = PendingIntent.getActivity(
                this, 0, new Intent(this, AirRecharge.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    /**
     * 页面处于前台并有tag标签时被回调
     */
    @Override
    protected void onNewIntent(Intent intent) {
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        showLoading();
        if (tag != null) {
            NfcA nfc = NfcA.get(tag);
            // A tag without NfcA gets SAK 0 and so continues to the normal flow.
            final short sak = nfc == null ? 0 : nfc.getSak();
            if (sak == 0x08) {//不支持SAK=08的卡片
                hideLoading();
                if (cardUnsupportedDialog == null) {
                    cardUnsupportedDialog = new AlertDialog
                            .Builder(context)
                            .setTitle("")
                            .setMessage("本应用暂不支持此卡片的刷卡功能")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                } else if (cardUnsupportedDialog.isShowing()) {
                    return;
                }
                cardUnsupportedDialog.show();
            } else {
                // The phase is read fresh on each tap, since a test on an earlier tap may have
                // changed it.
                state = StatePrefs.getInstance(context).getState();
                Log.e("state===", state);
                // The decision runs on the main thread; the work itself starts on new threads from
                // stateHandler.
                stateHandler.sendEmptyMessage(0);
            }
        } else {
            hideLoading();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops routing tags here while the page is not in front.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        // Dropping the chips forces the next step to build new ones on the tag of the next tap.
        if (queryChip != null) {
            queryChip = null;
        }
        if (aKeyChip != null) {
            aKeyChip = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // intentFilters and techLists are never assigned, so both are null, which lets every
            // discovered tag reach this activity; if nfcAdapter is null the exception is swallowed
            // and no taps arrive.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
        } catch (Exception ee) {
            if (AppConfig.debug)
                System.out.println("");
        }
    }

    //刷新UI界面
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0 shows the server's RETMSG carried in obj; 1008 is sent when a server step throws;
            // 9002 leaves loading as is because its senders have already hidden it.
            switch (msg.what) {
                case 0:
                    hideLoading();
                    NotifyHelper.show(context, msg.obj.toString());
                    break;
                case 5555:
                    hideLoading();
                    NotifyHelper.show(context, "");
                    break;
                case 1008: // 连接服务器超时
                    hideLoading();
                    NotifyHelper.show(context, "连接服务器超时，请稍后再试");
                    break;
                case 9002://服务器返回数据为空
                    NotifyHelper.show(context, "");
                    break;
            }
        }
    };
    /**
     * 请求空中充值
     */
    @SuppressLint("HandlerLeak")
    Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 comes from a tap; 1 and 2 come from runAKeyTest after a pass or a fail.
            switch (msg.what) {
                case 0:
                    // Phase 2: run the compatibility test off the main thread, since it does
                    // network and card I/O.
                    if ("2".equals(state)) {
                        new Thread() {
                            @Override
                            public void run() {
                                runAKeyTest();
                            }
                        }.start();
                    } else if ("0".equals(state)) {
                        // Phase 0: let the user retry the test or leave for the page opened by
                        // openAirRechargeCardNoFill; the dialog is built once and reused.
                        if (payRequiredDialog != null) {
                            if (payRequiredDialog.isShowing()) {
                                return;
                            }
                        } else {
                            payRequiredDialog = new AlertDialog
                                    .Builder(context)
                                    .setTitle("")
                                    .setMessage("您的手机暂不支持此卡的充值功能,请进行补登缴费。")
                                    .setCancelable(false)
                                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                                        // Retry runs the test again on the same tag.
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    runAKeyTest();
                                                }
                                            }.start();
                                        }
                                    })
                                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Closes this page before opening the other, so back
                                            // does not return here.
                                            dialog.dismiss();
                                            finish();
                                            IntentNavigator.openAirRechargeCardNoFill(context);
                                        }
                                    })
                                    .create();
                        }
                        payRequiredDialog.show();
                    } else if ("1".equals(state)) {
                        // Phase 1: the test already passed, so go straight to reading the card.
                        new Thread() {
                            @Override
                            public void run() {
                                fetchOutApdu();
                            }
                        }.start();
                    }
                    // Any other stored phase starts no step.
                    break;
                case 1:
                    // Test passed: remember it so later taps skip the test, then read the card.
                    StatePrefs.getInstance(context).setState("1");
                    new Thread() {
                        @Override
                        public void run() {
                            fetchOutApdu();
                        }
                    }.start();
                    break;
                case 2:
                    // Test failed: store phase 0 so the next tap shows the prompt instead of
                    // rerunning the test.
                    StatePrefs.getInstance(context).setState("0");
                    // Same dialog as phase 0 of message 0, sharing the payRequiredDialog instance.
                    if (payRequiredDialog != null) {
                        if (payRequiredDialog.isShowing()) {
                            return;
                        }
                    } else {
                        payRequiredDialog = new AlertDialog
                                .Builder(context)
                                .setTitle("")
                                .setMessage("您的手机暂不支持此卡的充值功能,请进行补登缴费。")
                                .setCancelable(false)
                                .setNegativeButton("", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                runAKeyTest();
                                            }
                                        }.start();
                                    }
                                })
                                .setPositiveButton("", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                        IntentNavigator.openAirRechargeCardNoFill(context);
                                    }
                                })
                                .create();
                    }
                    payRequiredDialog.show();
            }
        }
    };

    /**
     * 切换Fragment
     */
    private void switchFragment(Fragment fragment) {
        // Each call replaces the container content with a new fragment; commit is asynchronous, so
        // the swap happens on a later main-thread pass.
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    /**
     * Reports the compatibility test outcome, 1 for pass and 0 for fail, along with device
     * details; the response is ignored.
     */
    private void uploadTestResult(String isOk) {
        try {

            // Device details are joined by slashes; JSONObject writes each slash as an escaped
            // slash, which the replace below undoes, so A/B serializes as A\/B and is sent as A/B.
            String phoneModel = Build.MANUFACTURER +
                    "/" + Build.MODEL + "/" + Build.DISPLAY + "/" + TcpsMainActivity.getBasebandVersion()
                    + "/" + TcpsMainActivity.getKernelVersion();

            JSONObject sourceParams = new JSONObject();
            sourceParams.put("IMEI", AppConfig.imei);
            sourceParams.put("PHONEMODEL", phoneModel);
            sourceParams.put("USERID", AppConfig.userId);
            sourceParams.put("CALLTIME", System.currentTimeMillis());
            sourceParams.put("ISOK", isOk);
            // SIGN is computed over the parameters put so far, so it is not part of its own input
            // and must stay the last put.
            sourceParams.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(sourceParams, new String[]{})));
            ServiceClient.sendRequest("", sourceParams.toString().replace("\\", ""));
        } catch (Exception ee) {
            if (AppConfig.debug) {
                Log.e("一键测试捕获异常", ee.toString());
                ee.printStackTrace();
            }
            resultHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * 一键测试
     */
    private void runAKeyTest() {
        try {

            JSONObject sourceParams = new JSONObject();
            sourceParams.put("IMEI", AppConfig.imei);
            sourceParams.put("CITYNO", AppConfig.cityNo);
            sourceParams.put("CALLTIME", System.currentTimeMillis());
            sourceParams.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(sourceParams, new String[]{})));
            // Blocking request, so this method must run off the main thread; each caller starts it
            // on a new thread.
            final String result = ServiceClient.sendRequest("", sourceParams.toString().replace("\\", ""));
            AKeyTestBean aKeyTestBean = GsonUtil.jsonToBean(result, AKeyTestBean.class);
            String RETCODE = aKeyTestBean.getRETCODE();
            String RETMSG = aKeyTestBean.getRETMSG();
            // Any other RETCODE shows the server message and ends the test, leaving the phase
            // unchanged.
            if ("9000".equals(RETCODE)) {
                if (tag == null) {
                    if (AppConfig.debug) {
                        Log.e("tag", "TAG IS NULL");
                    }
                }
                // Built once per tag, and onPause clears it. If construction throws, the test ends
                // without a message to stateHandler.
                if (aKeyChip == null) {
                    try {
                        aKeyChip = new Chip(AppConfig.toChipParam(AppConfig.terminalId), tag, 5000);
                    } catch (Exception e) {
                        hideLoading();
                        e.printStackTrace();
                        return;
                    }
                }
                List<AKeyTestBean.UNION> union = aKeyTestBean.getUNION();
                int size = union.size();
                // The connection is opened once for all entries and closed on the pass and fail
                // branches.
                aKeyChip.NFC_Open();
                AKeyApdus aKeyApdu;
                // Entries are tried in order: 9000 passes at once; a result starting with yy moves
                // on to the next entry unless this is the last; anything else fails. With three
                // entries answering yy, yy, yy, the third counts as a fail.
                for (int i = 0; i < size; i++) {
                    aKeyApdus.clear();
                    String APDUSXYY = union.get(i).getAPDUSXYY();
                    String APDUSXF = union.get(i).getAPDUSXF();
                    String TIME = union.get(i).getTIME();
                    String TIMEOVERAPDUSXF = union.get(i).getTIMEOVERAPDUSXF();
                    aKeyApdu = new AKeyApdus(APDUSXYY, APDUSXF, TIME, TIMEOVERAPDUSXF);
                    aKeyApdus.add(aKeyApdu);
                    // This local state shadows the phase field and holds the chip's result for
                    // this entry.
                    String state = aKeyChip.AkeyTests(aKeyApdus);
                    if (AppConfig.debug) {
                        Log.e("0000", "---state----->>" + state);
                    }
                    if ("9000".equals(state)) {
                        aKeyChip.NFC_Close();
                        // The result is uploaded on this worker thread before the phase change is
                        // posted.
                        uploadTestResult("1");
                        stateHandler.sendEmptyMessage(1);
                        return;
                    } else if (state.startsWith("yy") && (i != size - 1)) {
                        continue;
                    } else {
                        aKeyChip.NFC_Close();
                        hideLoading();
                        uploadTestResult("0");
                        stateHandler.sendEmptyMessage(2);
                        return;
                    }
                }
            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = RETMSG;
                resultHandler.sendMessage(msg);
            }
        } catch (Exception ee) {
            if (AppConfig.debug) {
                Log.e("一键测试捕获异常", ee.toString());
            }
            resultHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * 校卡与获取传底参数
     */
    private void fetchOutApdu() {
        try {

            JSONObject sourceParams = new JSONObject();
            sourceParams.put("IMEI", AppConfig.imei);
            sourceParams.put("CITYNO", AppConfig.cityNo);
            sourceParams.put("UID", "");
            sourceParams.put("CALLTIME", System.currentTimeMillis());
            sourceParams.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(sourceParams, new String[]{})));
            // Blocking request returning the card-check response; on 9000 its OUTAPDU holds the
            // commands to run on the card.
            String result = ServiceClient.sendRequest("", sourceParams.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(result)) {
                ProofreadCardBean proofreadCardBean = GsonUtil.jsonToBean(result, ProofreadCardBean.class);
                String RETCODE = proofreadCardBean.getRETCODE();
                String RETMSG = proofreadCardBean.getRETMSG();
                if ("9000".equals(RETCODE)) {
                    // Stored for processApdus, which readHandler starts on a new thread after
                    // message 2000.
                    outApdu = proofreadCardBean.getOUTAPDU();
                    readHandler.sendEmptyMessage(2000);
                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = RETMSG;
                    resultHandler.sendMessage(msg);
                }
            } else {
                hideLoading();
                resultHandler.sendEmptyMessage(9002);
            }
        } catch (JSONException e) {
            if (AppConfig.debug) {
                Log.e("", e.toString());
                e.printStackTrace();
            }
            resultHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Runs the server's commands on the card in one chip call, then keeps the replies flagged 01
     * and uploads them with their count. For three commands flagged 01, 00, 01 the array holds
     * entries 0 and 2 and APDUSUM is 2; when the chip reports 9000, a null command list gives an
     * empty array and APDUSUM 0.
     */
    private void processApdus() {
        if (tag == null) {
            if (AppConfig.debug) {
                System.out.println("TAG IS NULL!!!");
            }
        }
        if (queryChip == null) {
            try {
                // Uses the same chip arguments as the test chip, bound to the current tag.
                queryChip = new Chip(AppConfig.toChipParam(AppConfig.terminalId), tag, 5000);
            } catch (Exception e) {
                hideLoading();
                e.printStackTrace();
                return;
            }
        }
        ArrayList<ProofreadCardBean.OutApdu.APDU> APDULIST = (ArrayList<ProofreadCardBean.OutApdu.APDU>) outApdu.getAPDU();
        final int size = APDULIST == null ? 0 : APDULIST.size();
        // Both lists are reused across reads, so they are cleared first to keep their indexes
        // aligned with APDULIST.
        apduData.clear();
        retData.clear();
        if (APDULIST != null && size != 0) {
            for (int i = 0; i < size; i++) {
                ProofreadCardBean.OutApdu.APDU apdu = APDULIST.get(i);
                String apduData1 = apdu.getAPDUDATA();
                apduData.add(apduData1);
                if (AppConfig.debug) {
                    Log.e("传底层的指令", apduData.toString());
                }
            }
        }
        try {
            queryResult = queryChip.getQueryRecords(apduData);
            if (AppConfig.debug)
                Log.e("readResult", queryResult.toString());
            JSONArray jsonArray = new JSONArray();
            String status = queryResult.get("status");
            if ("9000".equals(status)) {
                // Replies are read by index key, so retData.get(i) matches APDULIST.get(i).
                for (int i = 0; i < size; i++) {
                    String data = queryResult.get(String.valueOf(i));
                    retData.add(data);
                }
                int retDataSize = retData.size();
                apduCount = 0;
                for (int i = 0; i < retDataSize; i++) {
                    if ("01".equals(APDULIST.get(i).getDATAFLAG())) {
                        JSONObject subJson = new JSONObject();
                        subJson.put("APDUDATA", APDULIST.get(i).getAPDUDATA());
                        // Each entry reports the overall status, since the chip returns one status
                        // for the whole batch.
                        subJson.put("APDUSW", status);
                        subJson.put("RETDATA", retData.get(i));
                        jsonArray.put(subJson);
                        apduCount++;
                    }
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("", jsonArray);
                jsonObject.put("APDUSUM", apduCount);
                // The upload is a blocking request and runs on another new thread; its result
                // comes back through message 2001.
                new Thread() {
                    @Override
                    public void run() {
                        uploadInApdu(jsonObject);
                    }
                }.start();
            } else {
                hideLoading();
                NotifyHelper.show(context, "");
            }
        } catch (JSONException e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 提交卡片返回的指令数据并获取读卡结果
     */
    public void uploadInApdu(Object jsonObject) {
        try {
            JSONObject sourceParams = new JSONObject();
            sourceParams.put("IMEI", AppConfig.imei);
            sourceParams.put("CITYNO", AppConfig.cityNo);
            // Put as an object, so the card replies are nested in the request JSON rather than
            // sent as a string.
            sourceParams.put("INAPDU", jsonObject);
            sourceParams.put("CALLTIME", System.currentTimeMillis());
            sourceParams.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(sourceParams, new String[]{})));
            String result = ServiceClient.sendRequest("", sourceParams.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(result)) {
                ReadCardResultBean readCardResultBean = GsonUtil.jsonToBean(result, ReadCardResultBean.class);
                String RETCODE = readCardResultBean.getRETCODE();
                String RETMSG = readCardResultBean.getRETMSG();
                if ("9000".equals(RETCODE)) {
                    // Stored before the message is sent, so the main thread reads the new result
                    // in case 2001.
                    readResult = readCardResultBean;
                    readHandler.sendEmptyMessage(2001);

                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = RETMSG;
                    resultHandler.sendMessage(msg);
                }
            } else {
                hideLoading();
                resultHandler.sendEmptyMessage(9002);
            }
        } catch (Exception ee) {
            if (AppConfig.debug) {
                Log.e("", ee.toString());
                ee.printStackTrace();
            }
            resultHandler.sendEmptyMessage(1008);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler readHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Card commands are ready: run them off the main thread.
                case 2000:
                    new Thread() {
                        @Override
                        public void run() {
                            processApdus();
                        }
                    }.start();
                    break;
                // Read succeeded: copy CARDNO, WMONEY and CMTYPE to AppConfig for the next page,
                // then route by cardType; this page finishes whether or not recharge is allowed.
                case 2001:
                    hideLoading();
                    if (readResult != null) {
                        AppConfig.cardNo = readResult.getCARDNO();
                        AppConfig.cardMoney = readResult.getWMONEY();
                        AppConfig.cmType = readResult.getCMTYPE();
                        if ("0".equals(cardType)) {//非包月卡的充值
                            if ("1".equals(readResult.getMONEYALLOW())) {
                                IntentNavigator.openAirRechargeCardNo(context);
                            } else {
                                NotifyHelper.show(context, "该卡不允许充值");
                            }
                        } else if ("1".equals(cardType)) {//包月卡的充值
                            if ("".equals(readResult.getMONTHALLOW())) {
                                // Monthly balance and date fields travel to the monthly recharge
                                // page in a Bundle.
                                Bundle bundle = new Bundle();
                                bundle.putString("MTMONTHBALANCE", readResult.getMTMONTHBALANCE());
                                bundle.putString("MTTOTALBALANCE", readResult.getMTTOTALBALANCE());
                                bundle.putString("MONTHMONEY", readResult.getMONTHMONEY());
                                bundle.putString("MTSDATE", readResult.getMTSDATE());
                                bundle.putString("MTEDATE", readResult.getMTEDATE());
                                bundle.putString("YCDATE", readResult.getYCDATE());
                                IntentNavigator.openAirRechargeCardNoForYuePiao(context, bundle);
                            } else {
                                NotifyHelper.show(context, "该卡不允许充值");
                            }
                        }
                        // Reached for every cardType, including values other than 0 and 1, which
                        // open no page.
                        finish();
                    }
                    break;
            }
        }
    };


    /**
     * Call this before calling the API method.
     */
    @Override
    public void showLoading() {
        // Also swaps in ReadCardStopFragment, and hideLoading swaps back to ReadCardFragment, so
        // the fragment tracks whether a step is running.
        if (loadingDialog != null) {
            loadingDialog.show();
            switchFragment(new ReadCardStopFragment());
        }
    }

    /**
     * Call this after finishing the API method.
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            switchFragment(new ReadCardFragment());
        }
    }

}
