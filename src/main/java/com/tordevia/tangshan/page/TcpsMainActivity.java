/*
 * Runs the main menu screen and, on start, drives a chain of requests to a remote service that
 * must finish before the menu entries open other screens. Launch extras supply the user, session
 * and phone values. Once permissions are granted, a certificate is downloaded, then a pubkey and a
 * tkey are requested, followed by login, the city list and the list of amount limits. Each step
 * runs on a new worker thread and reports back by sending a numbered message to handler, which
 * runs on the main thread and either starts the next step, retries the failed one while its
 * attempt count is below five, or stops with a notice. Results are kept in static fields of
 * AppConfig, and a connectivity receiver resumes the chain from the first unfinished step.
 */
package com.tordevia.tangshan.page;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseNfcActivity;
import com.tordevia.tangshan.bean.GetPubkeyBean;
import com.tordevia.tangshan.bean.GetSupportRechargeCityBean;
import com.tordevia.tangshan.bean.GetTKeyBean;
import com.tordevia.tangshan.bean.LoginBean;
import com.tordevia.tangshan.bean.getSupportMoneysBean;
import com.tordevia.tangshan.database.CityDao;
import com.tordevia.tangshan.dialog.CommonDialog;
import com.tordevia.tangshan.dialog.SimpleLoadingDialog;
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
import com.tordevia.tangshan.view.ShowItemDialog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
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
import java.util.Map;

import org.json.JSONObject;

public class TcpsMainActivity extends BaseNfcActivity {
    /**
     * Set to this activity in onCreate. Worker threads and inner listeners use it for notices,
     * dialogs and storage lookups, so it must be assigned before any request starts.
     */
    private Context context;
    /**
     * Created non-cancelable in onCreate and shown by requestCertificate. It is closed only
     * through dismissLoading, which the handler calls when the chain ends, either after the limit
     * list is stored or with a notice.
     */
    private SimpleLoadingDialog loadingDialog;
    private ImageView returnImage;
    private GridView gridView;
    private GridAdapter adapter;
    private CommonDialog nfcDialog;
    /**
     * Null on devices without NFC; the NFC grid entry, onPause and onResume all depend on that
     * null.
     */
    private NfcAdapter nfcAdapter = null;
    /**
     * Each becomes false once its request has returned RETCODE 9000. Later 9000 or 1012 messages,
     * for instance after a reconnect reruns login, then do not fetch the city list or limit list a
     * second time, and failures of those steps are no longer retried.
     */
    private boolean canRetryCity = true, canRetryLimit = true;
    /**
     * Set by the receiver when a broadcast finds no network; only while it is true does a later
     * broadcast with a network call onNetworkRestored.
     */
    private boolean networkLost = false;
    private BroadcastReceiver receiver;
    /**
     * Attempt counters, each incremented at the start of its request; the handler stops retrying
     * once the count reaches 5, so a step that keeps failing is tried five times. Nothing in this
     * class resets them, so a step that has used up its attempts ends the chain on its next
     * failure, even after a reconnect.
     */
    private int certRetryCount = 0, pubkeyRetryCount = 0, tkeyRetryCount = 0, cityRetryCount = 0, limitRetryCount =
            0;

    /**
     * Caches the two child views of a grid cell in the cell's tag so that recycled cells skip
     * findViewById.
     */
    class ViewHolder {
        ImageView icon;
        TextView title;
    }

    /**
     * 自定义GridAdapter
     */
    class GridAdapter extends BaseAdapter {
        /**
         * Each map must hold an Integer drawable resource under "image" and a value under "title".
         * getView casts the first and turns the second into text by string concatenation, so a
         * missing title would show as null.
         */
        private List<Map<String, Object>> items;
        private Context context;

        public GridAdapter(Context context,
                           List<Map<String, Object>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty rather than failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the map; the click listener in onCreate reads the
            // data from its own items list instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and tags a new cell only when there is no view to recycle; otherwise the
            // holder saved in the tag is reused, so the cell layout must keep the ids mimage and
            // mtv.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.maingv_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.mimage);
                holder.title = (TextView) convertView.findViewById(R.id.mtv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> item = items.get(position);
            holder.icon.setImageResource((Integer) (item.get("image")));
            holder.title.setText(item.get("title") + "");
            return convertView;
        }

    }

    /**
     * Counts taps on the tip dialog text. On the fifth tap it is reset to 0 and the missing launch
     * values are reported, so the next report needs five more taps.
     */
    private int clickCount = 0;
    /**
     * True when userId, sessionId or phoneNum is missing at launch. It keeps onCreate,
     * checkPermissions and the permission result from loading the device id and requesting the
     * certificate.
     */
    private boolean missingParams = false;

    /**
     * Created during construction on the main thread, so handleMessage runs there. Every branch
     * that continues or retries a network step starts a new Thread, so no request is made on this
     * thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent after the certificate is loaded and its modulus stored. The device id is
                // read again, and an empty or null id stops the chain here with a notice, since
                // every later request sends it as IMEI.
                case 999:
                    AppConfig.certLoaded = true;
                    loadAndroidId();
                    if ("".equals(AppConfig.imei) || AppConfig.imei == null) {
                        NotifyHelper.show(context, "");
                        break;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            requestPubkey();
                        }
                    }.start();
                    break;
                // Sent by login on any exception, including a failed network call or a reply that
                // cannot be parsed; login is not retried.
                case 1008:
                    dismissLoading();
                    NotifyHelper.show(context, "连接服务器超时，请稍后再试");
                    break;
                // Sent by login when no userId came with the launch intent.
                case 1007:
                    dismissLoading();
                    NotifyHelper.show(context, "未获取到用户号，请退出重试");
                    break;
                // Sent by requestTkey on a non-9000 reply or an exception. After the fifth attempt
                // the chain stops; otherwise the tkey request is repeated with the pubkey kept in
                // AppConfig.
                case 1001:
                    if (tkeyRetryCount >= 5) {
                        dismissLoading();
                        NotifyHelper.show(context, "");
                        break;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            requestTkey();
                        }
                    }.start();
                    break;
                // Sent by requestCertificate when the download did not report yes or the file
                // could not be read as an RSA certificate. certLoaded is cleared first so that
                // onNetworkRestored starts again from the certificate.
                case 1000:
                    AppConfig.certLoaded = false;
                    if (certRetryCount >= 5) {
                        dismissLoading();
                        NotifyHelper.show(context, "证书下载失败，请退出重试");
                        break;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            requestCertificate();
                        }
                    }.start();
                    break;
                // Sent by requestPubkey on a non-9000 reply, an exception or an empty formatted
                // time; the request is repeated until five attempts have been made.
                case 9001:
                    if (pubkeyRetryCount >= 5) {
                        dismissLoading();
                        NotifyHelper.show(context, "私有参数不正确");
                        break;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            requestPubkey();
                        }
                    }.start();
                    break;
                // Sent by login after the reply's signature matched. serviceReady is set here,
                // which unlocks the grid entries, before the city list is asked for; canRetryCity
                // skips the fetch once the list is already loaded.
                case 9000:
                    AppConfig.serviceReady = true;
                    if (!canRetryCity) break;
                    new Thread() {
                        @Override
                        public void run() {
                            requestCityList();
                        }
                    }.start();
                    break;
                // Sent by login when the returned SIGN does not match the one recomputed from the
                // reply fields.
                case 5555:
                    dismissLoading();
                    NotifyHelper.show(context, "");
                    break;
                // Generic failure from any request: msg.obj carries the server's RETMSG and is
                // shown as the notice.
                case 0:
                    dismissLoading();
                    NotifyHelper.show(context, msg.obj.toString());
                    break;
                // Sent by requestCityList on RETCODE 9997 or an exception; retrying stops once the
                // list is loaded or five attempts have been made.
                case 9997:
                    if (!canRetryCity || cityRetryCount >= 5) {
                        dismissLoading();
                        NotifyHelper.show(context, "");
                        break;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            requestCityList();
                        }
                    }.start();
                    break;
                // Carries the city list from requestCityList. A non-empty list replaces the stored
                // cities and its first entry becomes the current city; for example, a list of
                // three cities leaves three rows and uses the first one's CITYNO and SCITYCODE. An
                // empty or null list changes nothing and starts no further request.
                case 1012:
                    AppConfig.serviceReady = true;
                    ArrayList<GetSupportRechargeCityBean.CITYS> lists =
                            (ArrayList<GetSupportRechargeCityBean.CITYS>) msg.obj;
                    int size = lists == null ? 0 : lists.size();
                    if (null != lists && size != 0) {
                        CityDao.getInstance(context).clearCities();
                        for (int i = 0; i < size; i++) {
                            GetSupportRechargeCityBean.CITYS item = lists.get(i);
                            CityDao.getInstance(context).insertCity(item);
                            if (AppConfig.debug) {
                                Log.d("0000", item.getCITYNO() + "===另一个城市代码：" + item.getSCITYCODE() + item.getCNAME());
                            }
                        }
                        AppConfig.cityNo = lists.get(0).getCITYNO();
                        AppConfig.sCityCode = lists.get(0).getSCITYCODE();
                        // With a city number, the limit list is fetched unless it is already
                        // loaded; a first city without a number instead asks for the city list
                        // again.
                        if (!TextUtils.isEmpty(AppConfig.cityNo)) {
                            if (!canRetryLimit) break;
                            new Thread() {
                                @Override
                                public void run() {
                                    requestLimitInfo();
                                }
                            }.start();
                            break;
                        }
                        new Thread() {
                            @Override
                            public void run() {
                                requestCityList();
                            }
                        }.start();
                    }
                    break;
                // Sent after the limit list is stored. This is the normal end of the startup
                // chain, so only the loading dialog is closed.
                case 1025:
                    dismissLoading();
                    break;
                case 1026:
                    // Sent by requestLimitInfo on an exception; once the limits are loaded or five
                    // attempts have been made, the chain ends here.
                    if (!canRetryLimit || limitRetryCount >= 5) break;
                    new Thread() {
                        @Override
                        public void run() {
                            requestLimitInfo();
                        }
                    }.start();
                    break;
            }
        }

    };

    /**
     * Nothing in this class assigns these, so enableForegroundDispatch in onResume receives null
     * filters and tech lists, which makes this activity the target for every discovered tag while
     * it is in front.
     */
    private static String[][] nfcTechLists;
    private static IntentFilter[] nfcIntentFilters;
    /**
     * Checked together by hasAllPermissions and requested together with request code 1; the
     * rationale checks look only at the first two.
     */
    private static final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};

    /**
     * Only one permission dialog is kept; each show method dismisses the previous one before
     * building its own.
     */
    private AlertDialog permissionDialog;

    /**
     * Shown when permissions were refused and no rationale is due. Its only button opens the app's
     * settings page and finishes this activity, so the startup chain runs again only from a new
     * onCreate.
     */
    private void showRestartDialog(String deniedSummary) {
        if (permissionDialog != null) permissionDialog.dismiss();
        permissionDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("")
                .setMessage(getString(R.string.permission_read_phone_restart)).setCancelable(false)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                }).show();
    }

    /**
     * Non-cancelable, so the user must press its button, which asks for all three permissions
     * again; the answer arrives in onRequestPermissionsResult.
     */
    private void showRationaleDialog() {
        if (permissionDialog != null) permissionDialog.dismiss();
        permissionDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("")
                .setMessage(getString(R.string.permission_read_phone_state_rationale)).setCancelable(false)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(permissions, 1);
                        }
                    }
                }).show();
    }

    /**
     * Used on Android M and later. When every permission is already granted, the chain starts
     * directly unless launch values are missing; otherwise requestPermissions2 takes over and the
     * chain starts from onRequestPermissionsResult.
     */
    private void checkPermissions() {
        if (hasAllPermissions()) {
            if (!missingParams) {
                loadAndroidId();
                requestCertificate();
            }
        } else {
            requestPermissions2();
        }
    }

    /**
     * Does nothing while the dialog has not been created yet.
     */
    private void dismissLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reads the system property gsm.version.baseband by calling SystemProperties.get(key, default)
     * through reflection, so a missing property yields the text no message. Any reflection failure
     * is swallowed and an empty string is returned. login puts the result into PHONEMODEL.
     */
    public static String getBasebandVersion() {
        String str = "";
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            Object obj = c.newInstance();
            str = (String) get.invoke(obj, "gsm.version.baseband", "no message");
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 读取ANDROID_ID作为设备标识
     */
    @SuppressLint("HardwareIds")
    private void loadAndroidId() {
        // The ANDROID_ID value is kept in AppConfig.imei and sent as the IMEI field of every
        // request in this class; it is read again on message 999, before the pubkey request.
        AppConfig.imei =
                Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("0000", "IMEI==" + AppConfig.imei);

    }

    /**
     * Runs cat /proc/version and returns the token that follows version and ends at the next
     * space. For output such as Linux version 4.14.1-x (builder) it returns 4.14.1-x. If no space
     * follows the token, the substring call throws and the method returns an empty string.
     */
    public static String getKernelVersion() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("cat /proc/version");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // get the output line
        InputStream outs = process.getInputStream();
        InputStreamReader isrout = new InputStreamReader(outs);
        BufferedReader brout = new BufferedReader(isrout, 8 * 1024);
        String result = "";
        String line;
        // get the whole standard output string
        try {
            // All output lines are joined without separators before parsing.
            while ((line = brout.readLine()) != null) {
                result += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result != "") {
            try {
                String Keyword = "version ";
                int index = result.indexOf(Keyword);
                line = result.substring(index + Keyword.length());
                index = line.indexOf(" ");
                return line.substring(0, index);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Fetches the list of supported cities. RETCODE 9000 posts the list as message 1012, 9997 and
     * any exception post 9997, and any other code posts message 0 with RETMSG.
     */
    private void requestCityList() {
        cityRetryCount++;
        String url = "";
        String result;
        try {
            JSONObject json = new JSONObject();
            json.put("IMEI", AppConfig.imei);
            json.put("ISIOS", "0");
            json.put("CALLTIME", System.currentTimeMillis());
            // SIGN is the MD5 of ServiceClient.buildSignString over the object as filled so far,
            // so it has to be the last field put; the same pattern is used by requestLimitInfo and
            // login.
            String signStr = ServiceClient.buildSignString(json, new String[]{});
            json.put("SIGN", AppDes.MD5(signStr));
            //发送http请求
            result = ServiceClient.sendRequest(url, json.toString().replace("\\", ""));
            GetSupportRechargeCityBean bean = GsonUtil.jsonToBean(result, GetSupportRechargeCityBean.class);
            String retCode = bean.getRETCODE();
            String retMsg = bean.getRETMSG();
            if ("9000".equals(retCode)) {
                // Cleared on the worker thread before the list is posted, so the 1012 case and any
                // later 9000 message find the city step done.
                canRetryCity = false;
                List<GetSupportRechargeCityBean.CITYS> cityList = bean.getCITYS();
                Message msg = new Message();
                msg.obj = cityList;
                msg.what = 1012;
                handler.sendMessage(msg);
            } else if ("9997".equals(retCode)) {
                handler.sendEmptyMessage(9997);
            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = retMsg;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("", e.toString());
            }
            handler.sendEmptyMessage(9997);
        }
    }

    /**
     * Fetches the amount limits for AppConfig.cityNo, signed like the city request. RETCODE 9997
     * closes the loading dialog directly, another code clears the options and posts message 0, and
     * an exception posts 1026 for a retry.
     */
    private void requestLimitInfo() {
        limitRetryCount++;
        String url = "";
        String result;
        try {
            JSONObject json = new JSONObject();
            json.put("IMEI", AppConfig.imei);
            json.put("CITYNO", AppConfig.cityNo);
            json.put("CALLTIME", System.currentTimeMillis());
            String signStr = ServiceClient.buildSignString(json, new String[]{});
            json.put("SIGN", AppDes.MD5(signStr));
            result = ServiceClient.sendRequest(url, json.toString().replace("\\", ""));
            getSupportMoneysBean bean = GsonUtil.jsonToBean(result, getSupportMoneysBean.class);
            String retCode = bean.getRETCODE();
            String retMsg = bean.getRETMSG();
            if ("9000".equals(retCode)) {
                canRetryLimit = false;
                String limitInfo = bean.getLIMITINFO();
                // LIMITINFO is comma-separated and replaces AppConfig.moneyOptions in order:
                // 50,100,200 gives three options. String.split drops trailing empty entries, so
                // 50,100, gives two.
                String[] limits = limitInfo.split(",");
                int size = limits.length;
                AppConfig.moneyOptions.clear();
                for (int i = 0; i < size; i++) {
                    AppConfig.moneyOptions.add(limits[i]);
                }
                handler.sendEmptyMessage(1025);
            } else if ("9997".equals(retCode)) {
                dismissLoading();
            } else {
                AppConfig.moneyOptions.clear();
                Message msg = new Message();
                msg.what = 0;
                msg.obj = retMsg;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("", e.toString());
            }
            handler.sendEmptyMessage(1026);
        }
    }

    /**
     * Asks PackageManager about each permission for this package and stops at the first one not
     * granted.
     */
    private boolean hasAllPermissions() {
        PackageManager packageManager = getPackageManager();
        for (String each : permissions) {
            if (packageManager.checkPermission(each, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The rationale dialog appears only when both the storage and phone-state permissions call for
     * a rationale. Otherwise the system request is made directly, and only on M and later, where
     * requestPermissions exists.
     */
    private void requestPermissions2() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
            showRationaleDialog();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, 1);
            }
        }
    }

    /**
     * Opens this app's details page in system settings, then finishes the activity.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Every asked permission must be granted; an interrupted request comes back empty.
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    granted = granted && result == PackageManager.PERMISSION_GRANTED;
                }
                // When granted, the chain starts as in onCreate unless launch values are missing.
                // When refused, the rationale dialog is shown again while the system still allows
                // one for both permissions; otherwise the settings dialog is shown, which also
                // covers a refusal with do-not-ask-again.
                if (granted) {
                    if (!missingParams) {
                        loadAndroidId();
                        requestCertificate();
                    }
                } else {
                    boolean shouldShowRationale1 =
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
                    if (shouldShowRationale1) {
                        showRationaleDialog();
                    } else {
                        showRestartDialog("");
                    }
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Resumes the startup chain at the first step that has not finished: the certificate, then the
     * pubkey, then the tkey. When the tkey is ready, nothing is requested, so login and the later
     * steps are not repeated from here. requestCertificate starts its own thread; the other two
     * get one here because the receiver runs on the main thread.
     */
    private void onNetworkRestored() {
        if (!AppConfig.certLoaded) {
            requestCertificate();
        } else {
            if (!AppConfig.pubkeyReady) {
                new Thread() {
                    @Override
                    public void run() {
                        requestPubkey();
                    }
                }.start();
            } else {
                if (!AppConfig.tkeyReady) {
                    new Thread() {
                        @Override
                        public void run() {
                            requestTkey();
                        }
                    }.start();
                }
            }
        }
    }

    /**
     * Taken from the launch extra userId; login posts 1007 instead of calling the service when it
     * is empty.
     */
    private String userId = "";

    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * 生成公钥
     *
     * @param path 证书路径
     * @return 返回公约钥
     * @throws IOException          造成读文件失败的异常
     * @throws CertificateException 造成公钥不正确的异常
     */
    public PublicKey loadCertificate(String path) throws IOException, CertificateException {
        CertificateFactory certificatefactory = CertificateFactory.getInstance("");
        FileInputStream fileinputstream = new FileInputStream(path);
        // Reads one X.509 certificate from the file; content that is not a certificate raises
        // CertificateException to the caller. Callers cast the returned key to RSAPublicKey, so a
        // non-RSA key fails with ClassCastException.
        X509Certificate x509certificate = (X509Certificate) certificatefactory.generateCertificate(fileinputstream);
        if (AppConfig.debug) {
            System.out.println(x509certificate);
        }
        fileinputstream.close();
        return x509certificate.getPublicKey();
    }

    /**
     * Holds the key from the downloaded certificate; only its modulus is published, through
     * AppConfig.modulus. requestTkey parses its own local key from AppConfig.pubkey and does not
     * use this field.
     */
    private RSAPublicKey publicKey;

    /**
     * 获取密钥
     */
    public void requestCertificate() {
        showLoading();
        // Without a network, only a toast is shown and no retry is scheduled; MyBroadcastReceiver
        // calls this again through onNetworkRestored once a network comes back.
        if (NetworkUtil.isNetworkAvailable(context)) {
            new Thread() {
                @Override
                public void run() {
                    certRetryCount++;

                    // The downloader reports success with the status yes, and anything else counts
                    // as a failed attempt. After a success the file is read from the downloader's
                    // storage path, and message 999 is sent only after the modulus is stored.
                    String certStatus = CertificateDownloader.downloadCertificate(context);
                    if ("yes".equals(certStatus)) {
                        try {
                            String path = CertificateDownloader.getStoragePath(context);
                            publicKey =
                                    (RSAPublicKey) loadCertificate(path + "/download/tangshan.cer");
                            AppConfig.modulus = publicKey.getModulus();
                            handler.sendEmptyMessage(999);
                            if (AppConfig.debug) {
                                System.out.println("" + AppConfig.modulus);
                            }
                        } catch (Exception ie) {
                            handler.sendEmptyMessage(1000);
                            if (AppConfig.debug) {
                                Log.e("下证书捕获的异常", ie.toString());
                                ie.printStackTrace();
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(1000);
                    }
                }
            }.start();
        } else {
            NotifyHelper.showWithDuration(context, "没有可用的网络，请检查！", Toast.LENGTH_LONG);
        }
    }

    /**
     * Encrypts the device id and the formatted current time with AppDes.TripDESencrypt1 as
     * PRIPARAM and sends it with IMEI and CALLTIME. On RETCODE 9000, the tkey request starts on a
     * new thread; any other code, an empty formatted time or an exception posts 9001 for a retry.
     */
    public void requestPubkey() {
        String res = "";
        try {
            pubkeyRetryCount++;
            SimpleDateFormat sDateFormat = new SimpleDateFormat("", Locale.CHINESE);
            String now = sDateFormat.format(new Date());
            Log.e("", now);
            if ("".equals(now)) {
                handler.sendEmptyMessage(9001);
                return;
            }
            // The plain text joins the two values with a bar: for a device id abc and a formatted
            // time t it is abc|t.
            String str = "" + AppConfig.imei + "|" + now + "";
            String encryType = "";
            String priparam = null;
            if (!"".equals(str)) {
                priparam = AppDes.TripDESencrypt1(encryType, str);
            }
            JSONObject json = new JSONObject();
            json.put("IMEI", AppConfig.imei);
            json.put("PRIPARAM", priparam);
            json.put("CALLTIME", System.currentTimeMillis());
            res = ServiceClient.sendRequest(res, json.toString().replace("\\", ""));
            GetPubkeyBean bean = GsonUtil.jsonToBean(res, GetPubkeyBean.class);
            String pubKey = bean.getPUBKEY();
            String retCode = bean.getRETCODE();
            if ("9000".equals(retCode)) {
                AppConfig.pubkeyReady = true;
                // Stored as one line, with every newline removed; requestTkey parses the key from
                // here.
                AppConfig.pubkey = pubKey.replaceAll("\n", "");
                new Thread() {
                    @Override
                    public void run() {
                        requestTkey();
                    }
                }.start();

            } else {
                handler.sendEmptyMessage(9001);
            }
        } catch (Exception ie) {
            if (AppConfig.debug) {
                System.out.println(ie);
                Log.e("获取pubkey捕获的异常", ie.toString());
            }
            handler.sendEmptyMessage(9001);
        }
    }

    /**
     * Wraps the current AppConfig.tkey between a !!02 or !!04 prefix and @@, encrypts that with
     * the key parsed from AppConfig.pubkey, and sends it as PRIPARAM. On RETCODE 9000, the
     * returned TKEY is decrypted with the same key, becomes the new AppConfig.tkey, and login
     * starts on a new thread; other codes and exceptions post 1001.
     */
    public void requestTkey() {
        tkeyRetryCount++;
        String res;
        try {
            String priparam = "";
            String tt = "";
            // !!02 is used while AppConfig.tkey is empty, giving !!02@@; a stored tkey switches
            // the prefix to !!04 and is sent inside the marker.
            if (AppConfig.tkey.equals("")) {
                tt = "!!02" + AppConfig.tkey + "@@";
            } else {
                tt = "!!04" + AppConfig.tkey + "@@";
            }

            String str = tt;
            String tkeyRet = null;
            RSAPublicKey publicKey = RsaUtil.parsePublicKey(AppConfig.pubkey);
            tkeyRet = RsaUtil.encryptWithPublicKey(publicKey, str);
            priparam = tkeyRet.replaceAll("\n", "");
            JSONObject json = new JSONObject();
            json.put("IMEI", AppConfig.imei);
            json.put("PRIPARAM", priparam);
            json.put("CALLTIME", System.currentTimeMillis());
            res = ServiceClient.sendRequest("", json.toString().replace("\\", ""));
            GetTKeyBean bean = GsonUtil.jsonToBean(res, GetTKeyBean.class);
            String rettkey = bean.getTKEY();
            String retCode = bean.getRETCODE();
            if ("9000".equals(retCode)) {
                String decryptInfo = RsaUtil.decryptWithPublicKey(publicKey, rettkey);

                // The decrypted text loses two characters at each end: a 12-character result keeps
                // the characters at positions 2 to 9, eight in all. A result shorter than four
                // characters makes substring throw, which lands in the catch and posts 1001.
                int start = 2;
                int end = decryptInfo.length() - 2;
                AppConfig.tkey = decryptInfo.substring(start, end);
                AppConfig.tkeyReady = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        login();
                    }
                }).start();
            } else {
                handler.sendEmptyMessage(1001);
                return;
            }
        } catch (Exception ie) {
            if (AppConfig.debug) {
                Log.e("获取tkey捕获的异常", ie.toString());
            }
            handler.sendEmptyMessage(1001);
        }
    }

    /**
     * Sends USERID, PHONEMODEL, IMEI and CALLTIME with an MD5 SIGN. On success the user and
     * terminal ids go to AppConfig, TESTOVERFLAG goes to StatePrefs, and message 9000 continues
     * with the city list. A mismatch posts 5555, another code posts message 0 with RETMSG, and any
     * exception posts 1008.
     */
    public void login() {
        String result;
        String url = "";
        try {
            if (TextUtils.isEmpty(userId)) {
                handler.sendEmptyMessage(1007);
                return;
            }
            // Manufacturer, model, display build, baseband and kernel version are joined with
            // slashes, for example maker/model/build/baseband/4.14.1-x.
            String phonemodel =
                    Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.DISPLAY + "/" + getBasebandVersion()
                            + "/" + getKernelVersion();
            JSONObject json = new JSONObject();
            json.put("USERID", userId);
            json.put("PHONEMODEL", phonemodel);
            json.put("IMEI", AppConfig.imei);
            json.put("CALLTIME", System.currentTimeMillis());
            String signStr = ServiceClient.buildSignString(json, new String[]{});
            json.put("SIGN", AppDes.MD5(signStr));
            result = ServiceClient.sendRequest(url, json.toString().replace("\\", ""));
            LoginBean loginBean = GsonUtil.jsonToBean(result, LoginBean.class);
            String RETCODE = loginBean.getRETCODE();
            String RETMSG = loginBean.getRETMSG();
            if ("9000".equals(RETCODE)) {
                String sign = loginBean.getSIGN();
                String usersv = loginBean.getUSERID();
                String temsv = loginBean.getTEMINALID();
                String testOverFlag = loginBean.getTESTOVERFLAG();
                JSONObject signJson = new JSONObject();
                signJson.put("USERID", usersv);
                signJson.put("TEMINALID", temsv);
                signJson.put("TESTOVERFLAG", testOverFlag);
                String signJsonStr = ServiceClient.buildSignString(signJson, new String[]{});
                // A 9000 reply is accepted only if its SIGN matches, ignoring case, the MD5 of
                // buildSignString over the returned USERID, TEMINALID and TESTOVERFLAG; a reply
                // without SIGN throws here and posts 1008.
                if (sign.equalsIgnoreCase(AppDes.MD5(signJsonStr))) {
                    AppConfig.userId = usersv;
                    AppConfig.terminalId = temsv;
                    StatePrefs.getInstance(context).setState(testOverFlag);
                    handler.sendEmptyMessage(9000);
                } else {
                    handler.sendEmptyMessage(5555);
                }
            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = RETMSG;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("登录捕获的异常", e.toString());
            }
            handler.sendEmptyMessage(1008);// 网络失败
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        context = this;
        loadingDialog = new SimpleLoadingDialog(context);
        loadingDialog.setCancelable(false);
        Intent mIntent = getIntent();
        // userId stays in this activity, while sessionId and phoneNum go to AppConfig; each is
        // read only when its extra is present.
        if (mIntent.hasExtra("userId")) {
            userId = mIntent.getStringExtra("userId");
        }
        if (mIntent.hasExtra("sessionId")) {
            AppConfig.sessionId = mIntent.getStringExtra("sessionId");
        }
        if (mIntent.hasExtra("phoneNum")) {
            AppConfig.phoneNum = mIntent.getStringExtra("phoneNum");
        }
        // When present, the formal flag also picks which of two service endpoints ServiceClient
        // uses; without it the endpoint stays as it was.
        if (mIntent.hasExtra("formal")) {
            AppConfig.formal = mIntent.getBooleanExtra("formal", false);
            ServiceClient.serviceUrl =
                    AppConfig.formal ? "https://203.0.113.10:7082/tsonline/web/appService" : "http://192.168.90.113:8016/tsonline/web/appService";
        }
        // A missing launch value sets missingParams and shows a non-cancelable tip dialog whose
        // button finishes the activity. The rest of onCreate still builds the screen, but onCreate
        // does not start the chain.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(AppConfig.sessionId) || TextUtils.isEmpty(AppConfig.phoneNum)) {
            missingParams = true;
            final AlertDialog.Builder builder1 = new AlertDialog.Builder(context, R.style.dialog_comment);
            final AlertDialog dialog1 = builder1.create();
            //关联自定义dialog布局文件
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_tip, null);
            dialog1.setView(view);
            dialog1.show();
            // The layout is set on the dialog window after show(), and the views are looked up
            // afterwards from that window content.
            Window window = dialog1.getWindow();
            window.setContentView(R.layout.dialog_tip);
            dialog1.setCancelable(false);
            TextView textView1 = (TextView) dialog1.findViewById(R.id.et_content);
            textView1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view1) {
                    clickCount++;
                    if (clickCount == 5) {
                        clickCount = 0;
                        if (TextUtils.isEmpty(userId)) {
                            NotifyHelper.show(context, "");
                        }
                        if (TextUtils.isEmpty(AppConfig.sessionId)) {
                            NotifyHelper.show(context, "sessionId为空");
                        }
                        if (TextUtils.isEmpty(AppConfig.phoneNum)) {
                            NotifyHelper.show(context, "phoneNum为空");
                        }
                        // This check adds a further notice after the separate ones for userId and
                        // sessionId when both are missing.
                        if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(AppConfig.sessionId)) {
                            NotifyHelper.show(context, "userId和sessionId为空");
                        }

                    }
                }
            });
            Button bnt = (Button) dialog1.findViewById(R.id.btn_sure);
            bnt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                    finish();
                }
            });
        }
        Log.e("session_debug", AppConfig.sessionId + ";" + AppConfig.formal);

        // Before M, permissions are granted at install time, so the chain starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            if (!missingParams) {
                loadAndroidId();
                requestCertificate();
            }
        }
        returnImage = findViewById(R.id.iv_return);
        returnImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        //创建数据源
        int[] icno = {R.drawable.fill, R.drawable.record, R.drawable.card_collection, R.drawable.recharge,
                R.drawable.fill_place, R.drawable.common_question};
        String[] icName = {"", "", "", "",
                "", ""};
        // Icons and titles are paired by index, and the fill loop runs over the first six entries,
        // so both arrays must hold at least six.
        final List<Map<String, Object>> items = new ArrayList<>();

        //往数据源里填充数据
        for (int i = 0; i < 6; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("image", icno[i]);
            item.put("title", icName[i]);
            items.add(item);
        }
        gridView = findViewById(R.id.gv);
        adapter = new GridAdapter(context, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // menuClicked is set on every tap, before any check.
                AppConfig.menuClicked = true;
                // The tapped entry is identified by its title. The checks below are separate if
                // statements, not else-if, so each comparison is still evaluated after a match
                // unless the NFC branch returns. Apart from the missing-NFC dialog, every branch
                // requires serviceReady, which the handler sets on message 9000 or 1012.
                String name = (String) items.get(i).get("title");
                if (name.equals("")) {
                    if (!AppConfig.serviceReady) {
                        NotifyHelper.show(context, "");
                    } else {
                        IntentNavigator.openSelectFillType(context);

                    }
                }
                if (name.equals("")) {
                    if (!AppConfig.serviceReady) {
                        NotifyHelper.show(context, "");
                    } else {
                        IntentNavigator.openTransactionRecordsNew(context);
                    }
                }
                if (name.equals("")) {
                    if (!AppConfig.serviceReady) {
                        NotifyHelper.show(context, "");

                    } else {

                        IntentNavigator.openTransactionRecords(context, "", "");
                    }
                }
                if (name.equals("")) {
                    // Without an NFC adapter, a one-button dialog explains that the feature is
                    // unavailable and the listener returns; the serviceReady check is reached only
                    // on devices with NFC.
                    if (nfcAdapter == null) {
                        nfcDialog = new CommonDialog(context);
                        nfcDialog.setMessageText("本手机无NFC功能，不支持此功能").setTitleText("").setNegativeText("")
                                .setHideNegative(true).setListener(new CommonDialog.DialogClickListener() {
                            @Override
                            public void onNegativeClick() {

                            }

                            @Override
                            public void onPositiveClick() {
                                nfcDialog.dismiss();
                            }
                        });
                        nfcDialog.show();
                        return;
                    } else {
                        if (!AppConfig.serviceReady) {
                            NotifyHelper.show(context, "");

                        } else {
                            IntentNavigator.openSelectCardType(context);
                        }
                    }
                }
                if (name.equals("")) {
                    if (!AppConfig.serviceReady) {
                        NotifyHelper.show(context, "");

                    } else {
                        IntentNavigator.openCollect(context);
                    }
                }
                if (name.equals("")) {
                    if (!AppConfig.serviceReady) {
                        NotifyHelper.show(context, "");

                    } else {
                        IntentNavigator.openFillPlace(context);
                    }
                }
                if (name.equals("")) {
                    if (!AppConfig.serviceReady) {
                        NotifyHelper.show(context, "");

                    } else {
                        IntentNavigator.openCommonQuestion(context);
                    }
                }
                if (name.equals("")) {
                    if (!AppConfig.serviceReady) {
                        NotifyHelper.show(context, "");

                    } else {
                        // This entry first shows a ShowItemDialog and navigates only from its
                        // positive button, dismissing the dialog before opening the next screen.
                        final ShowItemDialog showItemDialog = new ShowItemDialog(context);
                        showItemDialog.setOnClickBottomListener(new ShowItemDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                showItemDialog.dismiss();
                                IntentNavigator.openYearlyInspection(context);
                            }
                        }).show();
                    }
                }
            }
        });

        // 检测网络情况
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // When there is no network at start, this dialog offers the system settings screen;
            // the startup chain itself waits for MyBroadcastReceiver.
            new AlertDialog.Builder(context).setTitle("没有可用的网络").setMessage("是否开启网络")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new android.content.Intent("android.settings.SETTINGS");
                            startActivity(intent);
                        }
                    }).setNegativeButton("", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).create().show();
        }

        //broadcastReceiver
        receiver = new MyBroadcastReceiver();
        //intentFilter
        IntentFilter intentFilter = new IntentFilter();
        // The receiver stays registered until onDestroy unregisters it.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册
        registerReceiver(receiver, intentFilter);
        // With NFC turned off, the user only gets a notice; dispatch is still enabled in onResume.
        if (nfcAdapter != null) {
            if (!nfcAdapter.isEnabled()) {
                NotifyHelper.show(context, "请在系统设置中先启用NFC功能！");
            }
        }
        // Tags found while this activity is in front are delivered through this PendingIntent;
        // FLAG_ACTIVITY_SINGLE_TOP makes them reach the running instance through onNewIntent
        // instead of starting a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                TcpsMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        try {
            // The launch intent is passed to onNewIntent as well, so it gets the same handling as
            // later intents; any exception from that handling is ignored.
            onNewIntent(this.getIntent());
        } catch (Exception e) {
        }
    }

    private PendingIntent pendingIntent;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销监听
        if (receiver != null) {
            // Pairs with the registration in onCreate, which happens on every creation, so the
            // receiver is always set by the time this runs.
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null == nfcAdapter) {
            return;
        }
        // Foreground dispatch must be turned off before the activity leaves the foreground;
        // onResume turns it on again.
        nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The catch also covers devices without NFC, where nfcAdapter is null.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent,
                    nfcIntentFilters, nfcTechLists);
        } catch (Exception e) {
            if (AppConfig.debug) {
                System.out.println("");
            }
        }
    }

    /**
     * Runs on the main thread for each connectivity change. Losing the network sets networkLost
     * and shows a notice, and a later broadcast that finds a network resumes the chain through
     * onNetworkRestored.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //网络变化以后，系统会发送广播。
            //判断是否有网络
            if (NetworkUtil.isNetworkAvailable(context)) {
                if (networkLost) {
                    onNetworkRestored();
                }
            } else {
                networkLost = true;
                NotifyHelper.show(context, "网络已断开，请检查");
            }
        }
    }
}
