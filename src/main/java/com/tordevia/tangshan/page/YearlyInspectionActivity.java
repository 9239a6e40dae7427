/*
 * Drives a yearly-inspection screen for a card that is read over NFC or looked up by a typed card
 * number. On creation, when a user id and phone number are known, a chain of worker threads
 * downloads a certificate, fetches a public key, obtains a T-Key and logs in; each step starts the
 * next and reports failures to mainHandler, which retries up to a limit or shows a message. When a
 * tag arrives, the locally stored test state decides whether the one-key test runs first. A
 * passing test leads to fetching APDU commands, running them on the card and posting the results,
 * and the server's reply then picks the next screen. Static fields in AppConfig carry the
 * identity, keys and ids between these steps.
 */
package com.tordevia.tangshan.page;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.tordevia.cardpay.table.AKeyApdus;
import com.tordevia.nfc.Chip;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseNfcActivity;
import com.tordevia.tangshan.bean.AKeyTestBean;
import com.tordevia.tangshan.bean.GetPubkeyBean;
import com.tordevia.tangshan.bean.GetTKeyBean;
import com.tordevia.tangshan.bean.LoginBean;
import com.tordevia.tangshan.bean.ProofreadCardBean;
import com.tordevia.tangshan.bean.ReadCardResultBean;
import com.tordevia.tangshan.dialog.CommonDialog;
import com.tordevia.tangshan.network.CertificateDownloader;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.IntentNavigator;
import com.tordevia.tangshan.util.NetworkUtil;
import com.tordevia.tangshan.util.NotifyHelper;
import com.tordevia.tangshan.util.RsaUtil;
import com.tordevia.tangshan.util.StatePrefs;
import com.tordevia.tangshan.view.InputCardNoDialog;
import com.tordevia.tangshan.view.ShowItemDialog;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 年检
 */
public class YearlyInspectionActivity extends BaseNfcActivity implements View.OnClickListener {


    //---Activity Members------------------------------------------------------------------------
    private AlertDialog permissionDialog;
    //---NFC Members------------------------------------------------------------------------------
    private NfcAdapter nfcAdapter;
    /**
     * Built in onCreate with FLAG_ACTIVITY_SINGLE_TOP and handed to foreground dispatch in
     * onResume, so a scanned tag reaches onNewIntent of this running instance instead of opening a
     * new one.
     */
    private PendingIntent pendingIntent;
    /**
     * Neither nfcFilters nor nfcTechLists is assigned in this class, so both reach
     * enableForegroundDispatch in onResume as null.
     */
    private static IntentFilter[] nfcFilters;
    private static String[][] nfcTechLists;
    private Tag nfcTag;

    //---Business Members-------------------------------------------------------------------------
    private GifImageView gifView;
    private Context context;
    private TextView inspectCardNoView;
    private GifDrawable gifDrawable;
    /**
     * Created lazily by runAkeyTest around the current nfcTag and reused until onNewIntent sets it
     * back to null for a new card; queryChip follows the same rule in getChipPower.
     */
    private Chip akeyChip;//一键測試
    private Chip queryChip;//查询记录
    private RSAPublicKey rsaPublicKey;
    /**
     * Read from StatePrefs on each tag. For "2" akeyHandler runs the one-key test, for "0" it goes
     * straight to the unsupported-recharge dialog, and for "1" it goes straight to fetching APDUs;
     * any other value, null included, leads to no action.
     */
    private String akeyState;
    private CommonDialog messageDialog;
    private InputCardNoDialog inputCardNoDialog;
    /**
     * Written by fetchProofreadApdu on success and read by queryRecords, so a read depends on a
     * successful fetch for the current card; the apduHandler message 2000 is what keeps that
     * order.
     */
    private ProofreadCardBean.OutApdu outApdu;
    /**
     * Cleared and refilled with a single entry for each command group in runAkeyTest, so every
     * AkeyTests call sees exactly one group.
     */
    private ArrayList<AKeyApdus> akeyApduList = new ArrayList<>();
    /**
     * Holds the APDUDATA strings passed to the chip in queryRecords; it is cleared together with
     * retDataList at the start of each query so results from different cards never mix.
     */
    private ArrayList<String> apduDataList = new ArrayList<>();
    /**
     * Map returned by getQueryRecords: the key "status" holds the overall status word, and the
     * keys "0", "1", … hold the response for the command at that index.
     */
    HashMap<String, String> queryResult = null;
    ArrayList<String> retDataList = new ArrayList<>();
    /**
     * Number of responses actually included in the upload, that is those whose DATAFLAG is "01";
     * it is reset to zero before each count.
     */
    private int apduSum = 0;
    /**
     * All three are checked together by hasPermissions and requested together with request code
     * 0x01; adding an entry here makes startup wait for that permission as well.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_PHONE_STATE
            , Manifest.permission.CAMERA
    };
    /**
     * Set in onCreate when the user id or phone number is missing; while it is true, the
     * certificate, key and login chain is never started, even after permissions are granted.
     */
    private boolean infoMissing = false;

    /**
     * Each counter is raised at the start of its own attempt and compared with 5 in mainHandler
     * before a retry; none is reset in this class, so each limit covers the whole life of the
     * activity.
     */
    private int certRetryCount = 0;
    private int pubkeyRetryCount = 0;
    private int tkeyRetryCount = 0;

    //---Handlers---------------------------------------------------------------------------------
    /***
     * 一键测试（0 按本地状态开始处理，1 一键测试成功，2 一键测试失败）
     */
    @SuppressLint("HandlerLeak")
    Handler akeyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, because the handler is built with the no-argument
            // constructor while the activity is being constructed; the network work in each case
            // is therefore moved onto a new thread.
            switch (msg.what) {
                case 0:
                    // Example: a stored state of "2" runs runAkeyTest, which posts 1 back here on
                    // a pass and 2 on a failure, so both outcomes loop back through this switch.
                    if ("2".equals(akeyState)) {
                        new Thread() {
                            @Override
                            public void run() {
                                runAkeyTest();
                            }
                        }.start();
                    } else if ("0".equals(akeyState)) {
                        showRechargeUnsupported();
                    } else if ("1".equals(akeyState)) {
                        new Thread() {
                            @Override
                            public void run() {
                                fetchProofreadApdu();
                            }
                        }.start();
                    }
                    break;
                case 1:
                    // Persisting "1" means the next tag read skips the test and goes straight to
                    // fetching APDU commands.
                    StatePrefs.getInstance(context).setState("1");
                    new Thread() {
                        @Override
                        public void run() {
                            fetchProofreadApdu();
                        }
                    }.start();
                    break;
                case 2://一键测试
                    // Persisting "0" sends every later tag directly to the unsupported dialog,
                    // until a login stores another TESTOVERFLAG or a retry from that dialog
                    // passes.
                    StatePrefs.getInstance(context).setState("0");
                    showRechargeUnsupported();
                    break;
                default:
                    break;
            }
        }
    };

    /***
     * 上传一键测试结果（1 成功，0 失败）
     */
    private void uploadAkeyResult(String isOk) {
        // Posts the outcome of the one-key test together with a device description. The response
        // is not read, so only an exception changes the flow, by posting the timeout message 1008.
        try {
            // The device description joins, with "/", the manufacturer, the model, the display
            // build id, and then the baseband and kernel versions from TcpsMainActivity; login
            // builds the same string.
            String phoneModel = Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.DISPLAY + "/" +
                    TcpsMainActivity.getBasebandVersion() + "/" + TcpsMainActivity.getKernelVersion();
            //3.发送服务器请求
            JSONObject map = new JSONObject();
            map.put("IMEI", AppConfig.imei);
            map.put("PHONEMODEL", phoneModel);
            map.put("USERID", AppConfig.userId);
            map.put("CALLTIME", System.currentTimeMillis());
            map.put("ISOK", isOk);
            // SIGN is computed from the map after all other fields are in place and is added last,
            // so a field put in after this line would not be covered by the signature. Every
            // request in this class follows the same pattern except those in fetchPubkey and
            // fetchTkey.
            String sign = ServiceClient.buildSignString(map, new String[]{});
            map.put("SIGN", AppDes.MD5(sign));

            //发送请求
            String responseJson = ServiceClient.sendRequest("", map.toString().replace("\\", ""));
        } catch (Exception ex) {
            if (AppConfig.debug) {
                Log.e("一键测试捕获异常", ex.toString());
                ex.printStackTrace();
            }
            mainHandler.sendEmptyMessage(1008);
        }
    }

    /***
     * 获取一键测试指令集，逐条在卡上执行并上传测试结果
     */
    private void runAkeyTest() {
        // Runs on a worker thread. Fetches the test command groups and runs them on the card one
        // group at a time, stopping at the first group that passes or at the first one that fails
        // without the "yy" continue status.
        try {
            //3.发送服务器请求
            JSONObject map = new JSONObject();
            map.put("IMEI", AppConfig.imei);
            map.put("CITYNO", AppConfig.cityNo); //城市编号
            map.put("CALLTIME", System.currentTimeMillis());
            String sign = ServiceClient.buildSignString(map, new String[]{});
            map.put("SIGN", AppDes.MD5(sign));
            //发送请求
            String str = map.toString().replace("\\", "");
            String responseJson = ServiceClient.sendRequest("", str);
            AKeyTestBean keyTestBean = GsonUtil.jsonToBean(responseJson, AKeyTestBean.class);

            String retCode = keyTestBean.getRETCODE();
            String retMsg = keyTestBean.getRETMSG();

            // Any other code sends retMsg to mainHandler case 0, which hides the loading view and
            // shows the message as a toast.
            if ("9000".equals(retCode)) {
                //1.打开标签
                if (nfcTag == null && AppConfig.debug) {
                    Log.e("tag", "TAG IS NULL");
                }
                try {
                    // If the Chip constructor throws, the loading view is hidden and the method
                    // returns without sending a message to any handler.
                    if (akeyChip == null) {
                        akeyChip = new Chip(AppConfig.toChipParam(AppConfig.terminalId), nfcTag, 5000);
                    }
                } catch (Exception e1) {
                    hideLoading();
                    e1.printStackTrace();
                    return;
                }

                //2.遍历apdu指令集，执行apdu指令
                List<AKeyTestBean.UNION> TEST = keyTestBean.getUNION();
                int size = TEST.size();
                // The channel is opened once before the loop and closed by whichever return ends
                // the loop.
                akeyChip.NFC_Open();
                for (int i = 0; i < size; i++) {
                    // Clearing before each add makes every AkeyTests call run a single group
                    // rather than all the groups seen so far.
                    akeyApduList.clear();
                    //AKeyTestBean封装的数据
                    String ApduSxyy = TEST.get(i).getAPDUSXYY();
                    String ApduSxf = TEST.get(i).getAPDUSXF();
                    String TIME = TEST.get(i).getTIME();
                    String TimeOverApduSxf = TEST.get(i).getTIMEOVERAPDUSXF();
                    AKeyApdus apdus = new AKeyApdus(ApduSxyy, ApduSxf, TIME, TimeOverApduSxf);

                    akeyApduList.add(apdus);
                    String state = akeyChip.AkeyTests(akeyApduList);
                    if (AppConfig.debug) {
                        Log.e("0000", "---state----->>" + state);
                    }
                    // Each group has three possible outcomes. Example with three groups: the
                    // results "yy…", "9000" stop after the second group as a pass. The results
                    // "yy…", "yy…", "yy…" fail on the third group, because a "yy" status only
                    // continues when the group is not the last one. Any other status fails at
                    // once.
                    if ("9000".equals(state)) {
                        akeyChip.NFC_Close();
                        // The result is uploaded synchronously on this thread before akeyHandler
                        // is told, so the stored state changes only after the upload call returns.
                        uploadAkeyResult("1");
                        akeyHandler.sendEmptyMessage(1);
                        return;
                    } else if (state.startsWith("yy") && i != (size - 1)) {
                        //不是最后一组指令时继续执行下一组
                        continue;
                    } else {
                        akeyChip.NFC_Close();
                        hideLoading();
                        uploadAkeyResult("0");
                        akeyHandler.sendEmptyMessage(2);
                        return;
                    }
                }

            } else {
                Message message = new Message();
                message.what = 0;
                message.obj = retMsg;
                mainHandler.sendMessage(message);
            }

        } catch (Exception ex) {
            if (AppConfig.debug) {
                Log.e("一键测试捕获异常", ex.toString());
            }
            // Any exception from the request, the parsing or the chip calls ends as the timeout
            // toast through message 1008.
            mainHandler.sendEmptyMessage(1008);
        }
    }

    /***
     * 弹窗提示手机暂不支持此卡的充值功能
     */
    private void showRechargeUnsupported() {
        // Offers two ways on: the negative button closes this screen and opens the card-number
        // payment page, and the positive button reruns the one-key test on a new thread.
        String exin = "您的手机暂不支持此卡的充值功能,请进行补登缴费。";
        messageDialog.setMessageText(exin).setTitleText("").setPositiveText("")
                .setNegativeText("").setListener(new CommonDialog.DialogClickListener() {
                    @Override
                    public void onNegativeClick() {
                        messageDialog.dismiss();
                        finish();
                        IntentNavigator.openAirRechargeCardNoFill(context);
                    }

                    @Override
                    public void onPositiveClick() {
                        // This retry calls runAkeyTest directly, whatever the stored state is, so
                        // a pass stores "1" through akeyHandler case 1.
                        messageDialog.dismiss();
                        new Thread() {
                            @Override
                            public void run() {
                                runAkeyTest();
                            }
                        }.start();
                    }
                });
        messageDialog.show();
    }

    /**
     * Handler，主线程的任务提交类
     */
    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Restarts the animation on every message, because onNewIntent stops it when a tag
            // arrives; error paths and success paths both pass through here.
            gifDrawable.start();
            switch (msg.what) {
                case 1000://获取证书异常重新请求
                    AppConfig.certLoaded = false;
                    // Worked count: the first download sets certRetryCount to 1, and each failure
                    // below 5 starts another download. At most five downloads therefore run, and
                    // the fifth failure (count 5) shows the message instead of retrying.
                    if (certRetryCount < 5) {
                        new Thread() {
                            @Override
                            public void run() {
                                downloadCertificate();
                            }
                        }.start();
                    } else {
                        hideLoading();
                        NotifyHelper.show(context, "证书下载失败，请退出重试");
                    }
                    break;
                case 1001://获取tkey异常重新请求
                    // Uses the same five-attempt limit as the certificate download, with
                    // tkeyRetryCount raised by fetchTkey itself.
                    if (tkeyRetryCount < 5) {
                        new Thread() {
                            @Override
                            public void run() {
                                fetchTkey();
                            }
                        }.start();
                    } else {
                        hideLoading();
                        NotifyHelper.show(context, "");
                    }
                    break;
                // This is the final step of startup, and it is also the first message the
                // read-result paths send before they navigate, so it only clears the loading view.
                case 9000:
                    //登录成功
                    hideLoading();
                    break;
                case 9001:
                    // Failures from fetchPubkey land here and are limited to five attempts through
                    // pubkeyRetryCount.
                    if (pubkeyRetryCount < 5) {
                        new Thread() {
                            @Override
                            public void run() {
                                fetchPubkey();
                            }
                        }.start();
                    } else {
                        hideLoading();
                        NotifyHelper.show(context, "私有参数不正确");
                    }
                    break;
                case 9002:
                    //返回结果为空
                    NotifyHelper.show(context, "");
                    break;
                // Once the certificate is loaded, this reads the device id again and starts
                // fetchPubkey only when that id is non-null and non-empty; fetchPubkey leads on to
                // fetchTkey and then login.
                case 999:
                    AppConfig.certLoaded = true;
                    loadImei();
                    //加载完证书加载公钥
                    if (!"".equals(AppConfig.imei) && AppConfig.imei != null) {
                        new Thread() {
                            @Override
                            public void run() {
                                fetchPubkey();
                            }
                        }.start();
                    } else {
                        NotifyHelper.show(context, "");
                    }
                    break;
                case 5555://login签名验证失败
                    hideLoading();
                    NotifyHelper.show(context, "");
                    break;
                // msg.obj carries a server RETMSG; a null obj shows an empty text.
                case 0:
                    hideLoading();
                    NotifyHelper.show(context, msg.obj == null ? "" : msg.obj.toString());
                    break;
                //超时
                case 1008:
                    hideLoading();
                    NotifyHelper.show(context, "连接服务器超时，请稍后再试");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handler，用于接收获取 apdu指令集的任务提交
     */
    @SuppressLint("HandlerLeak")
    private Handler apduHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Bridges fetchProofreadApdu to the card read: it receives 2000 on the main looper and
            // immediately moves getChipPower onto a new thread.
            switch (msg.what) {
                //查询记录
                case 2000:
                    new Thread() {
                        @Override
                        public void run() {
                            getChipPower();
                        }
                    }.start();
                    break;
                default:
                    break;
            }
        }
    };

    /***
     * 显示权限说明对话框
     */
    private void showPermissionRationale() {
        // Any earlier rationale dialog is dismissed first, so repeated calls show only one. The
        // dialog cannot be cancelled, so the user can only go on to the permission request.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("")
                .setMessage(getString(R.string.permission_read_phone_state_rationale))
                .setCancelable(false)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // requestPermissions on Activity exists only from API 23, hence the
                        // version check; below that version nothing is requested.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            YearlyInspectionActivity.this.requestPermissions(permissions, 0x01);
                        }
                    }
                });
        permissionDialog = builder.show();
    }

    /***
     * 权限验证
     */
    private void checkPermissions() {
        // Either starts the permission request, whose result continues in
        // onRequestPermissionsResult, or, when all permissions are held, moves straight to reading
        // the device id and downloading the certificate.
        if (!hasPermissions()) {
            // Request runtime permissions if needed
            requestPermissionsIfNeeded();
        } else {
            if (!infoMissing) {
                loadImei();
                downloadCertificate();
            }
        }
    }

    /***
     * 获取imei
     */
    @SuppressLint("HardwareIds")
    private void loadImei() {
        // Stores the Settings.Secure ANDROID_ID in AppConfig.imei; every request's IMEI field and
        // the PRIPARAM plaintext in fetchPubkey use this value.
        String android_id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        AppConfig.imei = android_id;
        Log.e("0000", "IMEI==" + AppConfig.imei);
    }

    /***
     * 权限判断
     */
    private boolean hasPermissions() {
        // Uses PackageManager.checkPermission for this package. The first permission that is not
        // granted returns false, so true means all three are granted.
        final PackageManager pm = getPackageManager();
        for (String p : permissions) {
            if (pm.checkPermission(p, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取 apdu 指令集
     */
    private void fetchProofreadApdu() {
        // Worker-thread step after a passed test: requests the command set for reading the card,
        // keeps OUTAPDU in outApdu and signals apduHandler to run the read.
        try {
            //Step 1: 发送服务器请求
            org.json.JSONObject map = new org.json.JSONObject();
            map.put("IMEI", AppConfig.imei);
            map.put("CITYNO", AppConfig.cityNo); //城市编号
            map.put("UID", "");
            map.put("CALLTIME", System.currentTimeMillis());
            String sign = ServiceClient.buildSignString(map, new String[]{});
            map.put("SIGN", AppDes.MD5(sign));

            String str = map.toString().replace("\\", "");
            //发送请求
            String responseJson = ServiceClient.sendRequest("", str);

            //Step 2: 验证后台返回结果，并处理
            if (!TextUtils.isEmpty(responseJson)) {
                ProofreadCardBean cardBean = GsonUtil.jsonToBean(responseJson, ProofreadCardBean.class);
                String RETCODE = cardBean.getRETCODE();
                String RETMSG = cardBean.getRETMSG();
                if ("9000".equals(RETCODE)) {
                    // outApdu must be set before the 2000 message is sent, because queryRecords on
                    // another thread reads it.
                    outApdu = cardBean.getOUTAPDU();
                    apduHandler.sendEmptyMessage(2000);
                } else {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = RETMSG;
                    mainHandler.sendMessage(message);
                }
            } else {
                // An empty response hides the loading view and shows a notice through 9002,
                // without the retry used during startup.
                hideLoading();
                mainHandler.sendEmptyMessage(9002);
            }
        } catch (Exception ex) {
            if (AppConfig.debug) {
                Log.e("", ex.toString());
                ex.printStackTrace();
            }
            mainHandler.sendEmptyMessage(1008);
        }
    }


    /**
     * 打开芯片并查询卡的记录
     */
    private void getChipPower() {
        //1.打开标签
        if (nfcTag == null && AppConfig.debug) {
            System.out.println("TAG IS NULL!!!");
        }
        // Runs on a worker thread started by apduHandler. The query chip is built once per card
        // and reused; if building it throws, the loading view is hidden and the read is abandoned
        // without a message.
        try {
            if (queryChip == null) {
                queryChip = new Chip(AppConfig.toChipParam(AppConfig.terminalId), nfcTag, 5000);
            }
        } catch (Exception e) {
            hideLoading();
            e.printStackTrace();
            return;
        }
        queryRecords();
    }

    //读取卡的信息
    private void queryRecords() {
        // Sends every APDUDATA to the card in one getQueryRecords call, then keeps only the
        // flagged responses for the upload.
        ArrayList<ProofreadCardBean.OutApdu.APDU> apdu = (ArrayList<ProofreadCardBean.OutApdu.APDU>) outApdu.getAPDU();
        // 将APDU指令取出来
        int size = apdu == null ? 0 : apdu.size();
        apduDataList.clear();
        retDataList.clear();
        if (apdu != null && size != 0) {
            for (int i = 0; i < size; i++) {
                ProofreadCardBean.OutApdu.APDU bean = apdu.get(i);
                apduDataList.add(bean.getAPDUDATA());
                if (AppConfig.debug) {
                    Log.e("传底层的指令", apduDataList.toString());
                }
            }
        }

        try {
            // The response map from the chip; each command's response is looked up by that
            // command's index written as a string key.
            queryResult = queryChip.getQueryRecords(apduDataList);
            if (AppConfig.debug) {
                Log.e("readResult", queryResult.toString());
            }
            JSONArray readResult = new JSONArray();
            String SW = queryResult.get("status");
            // Only the overall "status" decides success; the per-command responses are then
            // collected in command order.
            if ("9000".equals(SW)) {
                for (int i = 0; i < size; i++) {
                    String retData = queryResult.get(String.valueOf(i));
                    retDataList.add(retData);
                }
                apduSum = 0;
                for (int i = 0, len = retDataList.size(); i < len; i++) {
                    // Worked example: three commands with DATAFLAG "01", "00" and "01" give two
                    // result objects, for commands 0 and 2, and APDUSUM is 2. Each object repeats
                    // the overall status as APDUSW.
                    if ("01".equals(apdu.get(i).getDATAFLAG())) {
                        JSONObject apduResult = new JSONObject();
                        apduResult.put("APDUDATA", apdu.get(i).getAPDUDATA());
                        apduResult.put("APDUSW", SW);
                        apduResult.put("RETDATA", retDataList.get(i));
                        readResult.put(apduResult);
                        apduSum = apduSum + 1;
                    }
                }
                JSONObject resultObj = new JSONObject();
                resultObj.put("", readResult);
                // APDUSUM tells the server how many entries the array stored just above holds.
                resultObj.put("APDUSUM", apduSum);
                // submitReadResult makes a blocking network request, so it is started on its own
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        submitReadResult(resultObj);
                    }
                }.start();
            } else {
                // A status other than "9000" ends the read here with a notice.
                gifDrawable.start();
                hideLoading();
                NotifyHelper.show(context, "");
            }
        } catch (JSONException e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }
    }

    /***
     * 权限请求
     */
    private void requestPermissionsIfNeeded() {
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // The explanation dialog appears only when the system reports that a rationale is due
            // for all three permissions; otherwise, on API 23 and up, the request goes out
            // directly.
            showPermissionRationale();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 0x01);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks all permissions again instead of reading grantResults, so startup continues only
        // when every permission is held and the user info is present; a partial grant stops the
        // flow here.
        if (requestCode == 0x01 && hasPermissions() && !infoMissing) {
            loadImei();
            downloadCertificate();
        }
    }

    /**
     * 提交读卡结果
     */
    public void submitReadResult(final Object inApdu) {
        // Uploads the filtered card-read results as INAPDU and routes to the next screen from the
        // reply; readCardByNo applies the same routing to a card number the user types.
        try {
            //3.发送请求
            JSONObject map = new JSONObject();
            map.put("IMEI", AppConfig.imei);
            map.put("CITYNO", AppConfig.cityNo); //城市编号
            map.put("USERID", AppConfig.userId);
            map.put("UID", "");
            map.put("IS_FLAG", "0");
            // inApdu is the JSONObject built by queryRecords, so it is nested in the request as an
            // object, not as a string.
            map.put("INAPDU", inApdu);
            map.put("CALLTIME", System.currentTimeMillis());
            String sign = ServiceClient.buildSignString(map, new String[]{});
            map.put("SIGN", AppDes.MD5(sign));

            //发送请求
            String str = map.toString().replace("\\", "");
            String responseJson = ServiceClient.sendRequest("", str);

            //4.验证后台返回结果，并处理
            if (!TextUtils.isEmpty(responseJson)) {
                ReadCardResultBean cardResultBean = GsonUtil.jsonToBean(responseJson, ReadCardResultBean.class);

                String retCode = cardResultBean.getRETCODE();
                String retMsg = cardResultBean.getRETMSG();
                if ("9000".equals(retCode)) {
                    // 9000 is sent before routing, so the loading view is hidden even when no
                    // navigation follows.
                    mainHandler.sendEmptyMessage(9000);
                    // Only a YEARCHECK of "1" navigates; with any other value the activity stays
                    // open with the animation running.
                    boolean isYearCheck = "1".equals(cardResultBean.getYEARCHECK());
                    if (isYearCheck) {
                        // Without an order number, the detail page shows the server's SAFESTATE
                        // and DISCERNSTATE as received.
                        if (TextUtils.isEmpty(cardResultBean.getORDERNO())) {
                            IntentNavigator.openCardDetail(context, cardResultBean.getONAME(), cardResultBean.getOIDNO(), "", cardResultBean.getCARDNO(), cardResultBean.getYCDATE(), cardResultBean.getSAFESTATE(), cardResultBean.getDISCERNSTATE(), cardResultBean.getCMTYPE(), cardResultBean.getYEARCHECKVALUE(), cardResultBean.getEDATE());
                        } else {
                            // Example: SAFESTATE "1", DISCERNSTATE "1" and IS_OK "0" open the
                            // write-card page. With IS_OK "1" instead, the detail page opens with
                            // both states passed as "0". SAFESTATE "1" with DISCERNSTATE "0" or
                            // empty uploads the year-check data first. Every other combination
                            // opens the detail page with the order number.
                            if ("1".equals(cardResultBean.getSAFESTATE()) && "1".equals(cardResultBean.getDISCERNSTATE()) && "0".equals(cardResultBean.getIS_OK())) {
                                IntentNavigator.openYearlyWriteCard(context, cardResultBean.getORDERNO(), cardResultBean.getCARDNO(), cardResultBean.getYCDATE());
                            } else if ("1".equals(cardResultBean.getSAFESTATE()) && "1".equals(cardResultBean.getDISCERNSTATE()) && "1".equals(cardResultBean.getIS_OK())) {
                                IntentNavigator.openCardDetail(context, cardResultBean.getONAME(), cardResultBean.getOIDNO(), "", cardResultBean.getCARDNO(), cardResultBean.getYCDATE(), "0", "0", cardResultBean.getCMTYPE(), cardResultBean.getYEARCHECKVALUE(), cardResultBean.getEDATE());
                            } else if ("1".equals(cardResultBean.getSAFESTATE()) && ("0".equals(cardResultBean.getDISCERNSTATE()) || TextUtils.isEmpty(cardResultBean.getDISCERNSTATE()))) {
                                // The loading view is shown again, because message 9000 above
                                // hides it while submitYearCheck still has a request to make on
                                // this thread.
                                showLoading();
                                //上传年检参数
                                submitYearCheck(cardResultBean.getONAME(), cardResultBean.getOIDNO(), cardResultBean.getORDERNO(), cardResultBean.getCARDNO(), cardResultBean.getYCDATE(),
                                        cardResultBean.getCMTYPE(), cardResultBean.getYEARCHECKVALUE(), cardResultBean.getEDATE());
                                // The return skips the finish below; submitYearCheck finishes the
                                // activity itself once it gets a response.
                                return;
                            } else {
                                IntentNavigator.openCardDetail(context, cardResultBean.getONAME(), cardResultBean.getOIDNO(), cardResultBean.getORDERNO(), cardResultBean.getCARDNO(), cardResultBean.getYCDATE(), cardResultBean.getSAFESTATE(), cardResultBean.getDISCERNSTATE(), cardResultBean.getCMTYPE(), cardResultBean.getYEARCHECKVALUE(), cardResultBean.getEDATE());
                            }
                        }
                        // Closes this screen after any of the navigations above.
                        finish();
                    }
                } else {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = retMsg;
                    mainHandler.sendMessage(message);
                }
            } else {
                hideLoading();
                mainHandler.sendEmptyMessage(9002);
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("", e.toString());
                e.printStackTrace();
            }
            mainHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * 年检上传
     */

    public void submitYearCheck(String oname, String oidno, String orderno, final String accId, String ycdate, String cmtype, String yearcheckvalue, String edate) {

        // Posts the holder name, id number and order number. A RETCODE of 9000 leads to the
        // write-card page, and any other code leads to the detail page with states "1" and "0".
        // With a non-empty response the activity finishes either way.
        try {
            //3.发送服务器请求
            JSONObject map = new JSONObject();
            map.put("IMEI", AppConfig.imei);
            map.put("USERID", AppConfig.userId);
            map.put("", oidno);
            map.put("ONAME", oname);
            map.put("ORDERNO", orderno);
            map.put("CALLTIME", System.currentTimeMillis());
            String sign = ServiceClient.buildSignString(map, new String[]{});
            map.put("SIGN", AppDes.MD5(sign));

            //发送请求
            String str = map.toString().replace("\\", "");
            String responseJson = ServiceClient.sendRequest("", str);

            //4.验证后台返回结果，并处理
            if (!TextUtils.isEmpty(responseJson)) {
                JSONObject json = new JSONObject(responseJson);
                // getString throws when RETCODE is absent, which ends in the 1008 timeout message
                // instead of a navigation.
                String retCode = json.getString("RETCODE");
                mainHandler.sendEmptyMessage(9000);
                if ("9000".equals(retCode)) {
                    IntentNavigator.openYearlyWriteCard(context, orderno, accId, ycdate);
                } else {
                    IntentNavigator.openCardDetail(context, oname, oidno, orderno, accId, ycdate, "1", "0", cmtype, yearcheckvalue, edate);
                }
                finish();
            } else {
                hideLoading();
                mainHandler.sendEmptyMessage(9002);
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("", e.toString());
                e.printStackTrace();
            }
            mainHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * 通过卡号查询车辆信息
     */
    public void readCardByNo(final String ACCTSN) {

        // Makes the same request and applies the same routing as submitReadResult, but keyed by a
        // typed card number instead of card responses; onClick calls it on a worker thread.
        try {

            //3.发送服务器请求
            JSONObject map = new JSONObject();
            map.put("IMEI", AppConfig.imei);
            map.put("CITYNO", AppConfig.cityNo); //城市编号
            map.put("USERID", AppConfig.userId);
            map.put("CARDNO", ACCTSN);
            map.put("CALLTIME", System.currentTimeMillis());
            String sign = ServiceClient.buildSignString(map, new String[]{});
            map.put("SIGN", AppDes.MD5(sign));

            //发送请求
            String str = map.toString().replace("\\", "");
            String responseJson = ServiceClient.sendRequest("", str);

            //4.验证后台返回结果，并处理
            if (!TextUtils.isEmpty(responseJson)) {
                ReadCardResultBean cardResultBean = GsonUtil.jsonToBean(responseJson, ReadCardResultBean.class);

                String retCode = cardResultBean.getRETCODE();
                String retMsg = cardResultBean.getRETMSG();
                if ("9000".equals(retCode)) {
                    mainHandler.sendEmptyMessage(9000);
                    boolean isYearCheck = "1".equals(cardResultBean.getYEARCHECK());
                    if (isYearCheck) {
                        if (TextUtils.isEmpty(cardResultBean.getORDERNO())) {
                            //没有订单号，去年检结果页面
                            IntentNavigator.openCardDetail(context, cardResultBean.getONAME(), cardResultBean.getOIDNO(), "", cardResultBean.getCARDNO(), cardResultBean.getYCDATE(), cardResultBean.getSAFESTATE(), cardResultBean.getDISCERNSTATE(), cardResultBean.getCMTYPE(), cardResultBean.getYEARCHECKVALUE(), cardResultBean.getEDATE());
                        } else {
                            if ("1".equals(cardResultBean.getSAFESTATE()) && "1".equals(cardResultBean.getDISCERNSTATE()) && "0".equals(cardResultBean.getIS_OK())) {
                                IntentNavigator.openYearlyWriteCard(context, cardResultBean.getORDERNO(), cardResultBean.getCARDNO(), cardResultBean.getYCDATE());
                            } else if ("1".equals(cardResultBean.getSAFESTATE()) && "1".equals(cardResultBean.getDISCERNSTATE()) && "1".equals(cardResultBean.getIS_OK())) {
                                IntentNavigator.openCardDetail(context, cardResultBean.getONAME(), cardResultBean.getOIDNO(), "", cardResultBean.getCARDNO(), cardResultBean.getYCDATE(), "0", "0", cardResultBean.getCMTYPE(), cardResultBean.getYEARCHECKVALUE(), cardResultBean.getEDATE());
                            } else if ("1".equals(cardResultBean.getSAFESTATE()) && ("0".equals(cardResultBean.getDISCERNSTATE()) || TextUtils.isEmpty(cardResultBean.getDISCERNSTATE()))) {
                                //上传年检参数
                                submitYearCheck(cardResultBean.getONAME(), cardResultBean.getOIDNO(), cardResultBean.getORDERNO(), cardResultBean.getCARDNO(), cardResultBean.getYCDATE(),
                                        cardResultBean.getCMTYPE(), cardResultBean.getYEARCHECKVALUE(), cardResultBean.getEDATE());
                                return;
                            } else {
                                IntentNavigator.openCardDetail(context, cardResultBean.getONAME(), cardResultBean.getOIDNO(), cardResultBean.getORDERNO(), cardResultBean.getCARDNO(), cardResultBean.getYCDATE(), cardResultBean.getSAFESTATE(), cardResultBean.getDISCERNSTATE(), cardResultBean.getCMTYPE(), cardResultBean.getYEARCHECKVALUE(), cardResultBean.getEDATE());
                            }
                        }
                        finish();
                    }
                } else {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = retMsg;
                    mainHandler.sendMessage(message);
                }
            } else {
                // An empty response is shown here as the timeout message 1008, whereas
                // submitReadResult posts 9002.
                mainHandler.sendEmptyMessage(1008);
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("", e.toString());
                e.printStackTrace();
            }
            mainHandler.sendEmptyMessage(1008);
        }
    }


    //---证书下载---------------------------------------------------------------------------------

    /**
     * 加载证书，返回其中的公钥。
     */
    public PublicKey loadCertificate(String certificatePath) throws IOException, CertificateException {
        // Reads one X.509 certificate from the file and returns its key. Callers cast the key to
        // RSAPublicKey, so a non-RSA key fails in the caller with a ClassCastException.
        CertificateFactory cf = CertificateFactory.getInstance("");
        FileInputStream in = new FileInputStream(certificatePath);

        X509Certificate cert = (X509Certificate) cf.generateCertificate(in);
        if (AppConfig.debug) {
            System.out.println(cert);
        }
        in.close();
        return cert.getPublicKey();
    }

    /**
     * 下载证书。
     */
    public void downloadCertificate() {
        // Shows the loading view, then downloads and parses the certificate on a worker thread;
        // success posts 999 to continue startup, and failure posts 1000 to retry. Without a
        // network only a long toast appears and no thread starts.
        showLoading();
        boolean isNetAvailable = NetworkUtil.isNetworkAvailable(context);
        if (isNetAvailable) {
            new Thread() {
                @Override
                public void run() {
                    // Incremented inside the thread before the download, so case 1000 sees the
                    // number of attempts already made.
                    certRetryCount++;
                    String result = CertificateDownloader.downloadCertificate(context);
                    if ("yes".equals(result)) {
                        try {
                            // The downloader saves to a fixed file under its storage path, and
                            // that file is parsed here; the ClassCastException from a non-RSA key
                            // is caught below and also leads to 1000.
                            rsaPublicKey = (RSAPublicKey) loadCertificate(CertificateDownloader.getStoragePath(context) + "/download/tangshan.cer");
                            // Stored in AppConfig.modulus; this class does not read it again.
                            AppConfig.modulus = rsaPublicKey.getModulus();
                            mainHandler.sendEmptyMessage(999);
                            if (AppConfig.debug) {
                                System.out.println("" + AppConfig.modulus);
                            }
                        } catch (Exception ex) {
                            mainHandler.sendEmptyMessage(1000);
                            if (AppConfig.debug) {
                                Log.e("下证书捕获的异常", ex.toString());
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        mainHandler.sendEmptyMessage(1000);
                    }
                }
            }.start();
        } else {
            NotifyHelper.showWithDuration(context, "没有可用的网络，请检查！", Toast.LENGTH_LONG);
        }
    }

    /**
     * 获取PUBKEY
     */
    public void fetchPubkey() {
        // Encrypts a string built from the device id and the current date with
        // AppDes.TripDESencrypt1 and sends it as PRIPARAM; on 9000 it stores the returned public
        // key and starts fetchTkey. Unlike most requests here, this one carries no SIGN.
        try {
            pubkeyRetryCount++;
            SimpleDateFormat sdf = new SimpleDateFormat("", Locale.CHINESE);
            String date = sdf.format(new Date());
            Log.e("", date);
            if ("".equals(date)) {
                mainHandler.sendEmptyMessage(9001);
            } else {
                //生成需要加密的原文
                String src = "" + AppConfig.imei + "|" + date + "";
                //加密
                String SRC = null;
                if (!"".equals(src)) {
                    SRC = AppDes.TripDESencrypt1("", src);
                }
                //3.发送服务器请求
                org.json.JSONObject map = new org.json.JSONObject();
                map.put("IMEI", AppConfig.imei);
                map.put("PRIPARAM", SRC);
                map.put("CALLTIME", System.currentTimeMillis());

                //发送请求
                String str = map.toString().replace("\\", "");
                String responseJson = ServiceClient.sendRequest("", str);
                GetPubkeyBean bean = GsonUtil.jsonToBean(responseJson, GetPubkeyBean.class);
                String PUBKEY = bean.getPUBKEY();
                String RETCODE = bean.getRETCODE();
                // pubkeyReady and pubkey are set before fetchTkey starts, because fetchTkey parses
                // AppConfig.pubkey.
                if ("9000".equals(RETCODE)) {
                    AppConfig.pubkeyReady = true;
                    // Newlines are removed so the key text reaches RsaUtil.parsePublicKey as one
                    // continuous string.
                    AppConfig.pubkey = PUBKEY.replaceAll("\n", "");
                    //获取到公钥之后再去获取T-Key
                    new Thread() {
                        @Override
                        public void run() {
                            fetchTkey();
                        }
                    }.start();
                } else {
                    mainHandler.sendEmptyMessage(9001);
                }
            }
        } catch (Exception ex) {
            if (AppConfig.debug) {
                System.out.println(ex);
                Log.e("获取pubkey捕获的异常", ex.toString());
            }
            mainHandler.sendEmptyMessage(9001);
        }
    }

    /**
     * 申请T-Key，成功后登录
     */
    public void fetchTkey() {
        // Counts the attempt first, so mainHandler case 1001 can cap retries at five. It then
        // encrypts a framed request with the server's public key, decrypts the returned T-Key with
        // the same key and, on success, starts login.
        tkeyRetryCount++;
        try {
            String src;
            // One of two framing prefixes is chosen depending on whether AppConfig.tkey is still
            // empty, and the current T-Key goes between the prefix and the trailer.
            if (AppConfig.tkey.equals("")) {
                src = "!!02" + AppConfig.tkey + "@@";
            } else {
                src = "!!04" + AppConfig.tkey + "@@";
            }
            //加密组件
            RSAPublicKey pubKey = RsaUtil.parsePublicKey(AppConfig.pubkey);
            //加密明文
            String SRC = RsaUtil.encryptWithPublicKey(pubKey, src);
            // Newlines are stripped, as with the public key, before the text is put into the
            // request.
            SRC = SRC.replaceAll("\n", "");
            org.json.JSONObject map = new org.json.JSONObject();
            map.put("IMEI", AppConfig.imei);
            map.put("PRIPARAM", SRC);
            map.put("CALLTIME", System.currentTimeMillis());

            //发送请求
            String str = map.toString().replace("\\", "");
            String responseJson = ServiceClient.sendRequest("", str);
            GetTKeyBean bean = GsonUtil.jsonToBean(responseJson, GetTKeyBean.class);
            String TKEY = bean.getTKEY();
            if ("9000".equals(bean.getRETCODE())) {
                String tkey = RsaUtil.decryptWithPublicKey(pubKey, TKEY);
                // Drops two characters at each end of the decrypted value: a value of length 10
                // keeps the six characters at indices 2 to 7. A value shorter than 4 characters
                // makes substring throw, which is reported through case 1001.
                AppConfig.tkey = tkey.substring(2, tkey.length() - 2);
                // tkeyReady is set only after tkey is stored and before login starts.
                AppConfig.tkeyReady = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        login();
                    }
                }).start();
            } else {
                mainHandler.sendEmptyMessage(1001);
            }
        } catch (Exception ex) {
            if (AppConfig.debug) {
                Log.e("获取tkey捕获的异常", ex.toString());
            }
            mainHandler.sendEmptyMessage(1001);
        }

    }

    /**
     * Must run after setContentView in onCreate. It takes the GifDrawable from the image view,
     * starts it and routes taps on the card-number text to onClick.
     */
    public void bindViews() {
        gifView = (GifImageView) findViewById(R.id.imageView);
        inspectCardNoView = (TextView) findViewById(R.id.tv_card_no_inspect);
        gifDrawable = (GifDrawable) gifView.getDrawable();
        gifDrawable.start();

        inspectCardNoView.setOnClickListener(this);
    }

    /**
     * 登录app
     */
    public void login() {
        // The last startup step. Sends the user id, device description and device id; on 9000 it
        // checks the response SIGN against an MD5 of the response's USERID, TEMINALID and
        // TESTOVERFLAG, and stores them only on a match.
        try {
            //3.发送服务器请求
            String phoneModel = Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.DISPLAY + "/" +
                    TcpsMainActivity.getBasebandVersion() + "/" + TcpsMainActivity.getKernelVersion();
            JSONObject map = new JSONObject();
            map.put("USERID", AppConfig.userId);
            map.put("PHONEMODEL", phoneModel);
            map.put("IMEI", AppConfig.imei);
            map.put("CALLTIME", System.currentTimeMillis());
            String sign = ServiceClient.buildSignString(map, new String[]{});
            map.put("SIGN", AppDes.MD5(sign));

            //发送请求
            String str = map.toString().replace("\\", "");
            String responseJson = ServiceClient.sendRequest("", str);
            LoginBean loginBean = GsonUtil.jsonToBean(responseJson, LoginBean.class);

            String retCode = loginBean.getRETCODE();
            String retMsg = loginBean.getRETMSG();

            if ("9000".equals(retCode)) {
                String SIGN = loginBean.getSIGN();
                String USERID = loginBean.getUSERID();
                String TEMINALID = loginBean.getTEMINALID();
                String TESTOVERFLAG = loginBean.getTESTOVERFLAG();
                //验证签名
                JSONObject signObject = new JSONObject();
                signObject.put("USERID", USERID);
                signObject.put("TEMINALID", TEMINALID);
                signObject.put("TESTOVERFLAG", TESTOVERFLAG);

                // Case is ignored in the comparison, so digests in upper-case or lower-case hex
                // both match.
                if (SIGN.equalsIgnoreCase(AppDes.MD5(ServiceClient.buildSignString(signObject, new String[]{})))) {
                    AppConfig.userId = USERID;
                    AppConfig.terminalId = TEMINALID;
                    // The server's TESTOVERFLAG becomes the stored test state that akeyHandler
                    // reads on the next tag.
                    StatePrefs.getInstance(context).setState(TESTOVERFLAG);
                    //login sign验证通过！
                    mainHandler.sendEmptyMessage(9000);
                } else {
                    //login sign验证失败！
                    mainHandler.sendEmptyMessage(5555);
                }
            } else {
                Message message = new Message();
                message.what = 0;
                message.obj = retMsg;
                mainHandler.sendMessage(message);
            }

        } catch (Exception ex) {
            if (AppConfig.debug) {
                Log.e("登录捕获的异常", ex.toString());
            }
            mainHandler.sendEmptyMessage(1008);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the card-number text is registered as a click source; a fresh InputCardNoDialog is
        // built on every tap.
        switch (v.getId()) {
            case R.id.tv_card_no_inspect:
                inputCardNoDialog = new InputCardNoDialog(this)
                        .setOnClickBottomListener(new InputCardNoDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                final String cardNo = inputCardNoDialog.getCardNo();

                                // An empty card number keeps the dialog open and shows a hint.
                                if (TextUtils.isEmpty(cardNo)){
                                    NotifyHelper.show(context,getString(R.string.please_input_card_no));
                                }else {
                                    inputCardNoDialog.dismiss();
                                    showLoading();

                                    // readCardByNo blocks on a network request, so it runs on its
                                    // own thread, since Android does not allow network calls on
                                    // the main thread.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            readCardByNo(cardNo);
                                        }
                                    }.start();
                                }
                            }

                            @Override
                            public void onNegativeClick() {
                                inputCardNoDialog.dismiss();
                            }
                        });
                inputCardNoDialog.show();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yearly_inspection);
        // context and messageDialog are assigned before anything else, because the dialogs, toasts
        // and NFC setup below all use them; bindViews relies on the layout set just above.
        context = this;
        messageDialog = new CommonDialog(context);
        bindViews();

        final Intent intent = getIntent();

        // Extras override the values already in AppConfig only when they are present, so a launch
        // without extras keeps the earlier user id and phone number.
        if (intent.hasExtra("userId")) {
            AppConfig.userId = intent.getStringExtra("userId");
        }
        if (intent.hasExtra("phoneNum")) {
            AppConfig.phoneNum = intent.getStringExtra("phoneNum");
        }
        // The "formal" extra picks one of two service addresses for ServiceClient; without this
        // extra, the address is left as it was.
        if (intent.hasExtra("formal")) {
            AppConfig.formal = intent.getBooleanExtra("formal", false);
            ServiceClient.serviceUrl = AppConfig.formal ? "https://203.0.113.10:7082/tsonline/web/appService"
                    : "http://203.0.113.11:8016/tsonline/web/appService";
        }

        // A missing user id or phone number blocks startup: a non-cancelable tip dialog appears
        // whose button only closes the activity.
        if (TextUtils.isEmpty(AppConfig.userId)
                || TextUtils.isEmpty(AppConfig.phoneNum)) {
            infoMissing = true;
            final AlertDialog tipDlg = new AlertDialog.Builder(context, R.style.dialog_comment).create();
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
            tipDlg.setView(v);
            tipDlg.show();

            // The content is set on the dialog's window after show(), and btn_sure is looked up
            // afterwards, so it is found in that layout.
            Window window = tipDlg.getWindow();
            window.setContentView(R.layout.dialog_tip);
            tipDlg.setCancelable(false);
            Button btnSure = (Button) tipDlg.findViewById(R.id.btn_sure);
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDlg.dismiss();
                    finish();
                }
            });
        }

        // Startup waits for the positive click of ShowItemDialog. Below API 23 permissions are
        // granted at install time, so that path goes straight to reading the device id and
        // downloading the certificate.
        if (!infoMissing) {
            final ShowItemDialog itemDialog = new ShowItemDialog(context);
            itemDialog.setOnClickBottomListener(new ShowItemDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    itemDialog.dismiss();
                    // Android Version
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkPermissions();
                    } else {
                        if (!infoMissing) {
                            loadImei();
                            downloadCertificate(); //下载证书
                        }
                    }
                }
            }).show();
        }

        //获取Defatult NfcAdapter
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // An absent or disabled NFC adapter only produces a toast; card-number lookup through
        // onClick still works.
        if (nfcAdapter == null) {
            NotifyHelper.show(context, "设备不支持NFC！");
        }
        if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
            NotifyHelper.show(context, "请在系统设置中先启用NFC功能！");
        }
        //有nfc事件传入时回到本Activity的PendingIntent
        pendingIntent = PendingIntent.getActivity(
                this, 0,
                new Intent(this, YearlyInspectionActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0
        );
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Reached through the single-top pending intent. The tag is kept in nfcTag for the chips
        // built later; an intent without a tag sets nfcTag to null and does nothing else.
        nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        if (nfcTag != null) {
            //停止gif播放
            gifDrawable.stop();
            showLoading();
            NfcA nfcA = NfcA.get(nfcTag);
            // Cards whose NfcA SAK is 8 are refused with a dialog whose button only resumes the
            // animation, so the user can present another card.
            if (nfcA != null && nfcA.getSak() == 8) {//SAK为8的卡暂不支持刷卡功能
                hideLoading();
                String msg = "本应用暂不支持此卡片的刷卡功能";
                messageDialog.setMessageText(msg).setTitleText("").setHideNegative(true).setListener(new CommonDialog.DialogClickListener() {
                            @Override
                            public void onNegativeClick() {
                            }

                            @Override
                            public void onPositiveClick() {
                                messageDialog.dismiss();
                                //恢复播放
                                gifDrawable.start();
                            }
                        });
                messageDialog.show();
            } else {
                //新卡片用新的Chip
                akeyChip = null;
                // Both chips are dropped, together with akeyChip just above, so the next test or
                // read builds a Chip around this new tag.
                queryChip = null;
                //判断该手机一键测试状态
                akeyState = StatePrefs.getInstance(context).getState();
                Log.e("本地存储的一键测试的结果state", akeyState);
                // Message 0 makes akeyHandler pick the path from the akeyState just read.
                akeyHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // With a null adapter this call throws, and the exception is caught, so the screen
            // still opens on devices without NFC. Null filters and null tech lists make the
            // dispatch take any tag while the activity is resumed.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, nfcFilters, nfcTechLists);
        } catch (Exception ex) {
            if (AppConfig.debug) {
                System.out.println("");
            }
        }
    }
}
