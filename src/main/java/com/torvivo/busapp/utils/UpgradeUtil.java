/*
 * Checks the server for a newer app version and decides whether to show an upgrade dialog.
 * checkUpgrade puts the installed version name from getVersion and a fixed model code into a
 * request body. It sends the request on an IO thread and handles the reply or the error on the
 * main thread. The showLoading flag separates a check the user started, which shows progress and
 * result messages, from a silent check, which the one-argument overload uses. closeApp ends the
 * running process.
 */
package com.torvivo.busapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import com.torvivo.busapp.R;
import com.torvivo.busapp.view.UpgradeDialog;
import com.torvivo.commom.http.network.NetWorkConstant;
import com.torvivo.commom.http.network.NetworkClient;
import com.torvivo.commom.http.network.NetworkService;
import com.torvivo.commom.http.network.RequestUtil;
import com.torvivo.commom.http.network.bean.AppUpgradeMsgBean;
import com.torvivo.commom.user.MainSetting;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.apache.cordova.CallbackContext;

public class UpgradeUtil {


    /**
     * The callback, if given, gets success both when a reply arrives and when the request fails,
     * so the caller only learns that the check has finished. When showLoading is false, an
     * optional upgrade is offered at most once per calendar day.
     */
    public static  void  checkUpgrade(Context context, boolean  showLoading, CallbackContext callback){
        // The dialog is created even when it is not shown, because both handlers dismiss it and
        // may reuse it for a one-second status message.
        final AlertDialog  pDialog = new AlertDialog.Builder(context, R.style.warning_dialog).create();
        if (showLoading ) {
            pDialog.setMessage("正在获取最新版本信息...");
            pDialog.show();
        }

        final  UpgradeDialog uDialog = new UpgradeDialog(context);
        Map<Object, Object> map = new HashMap<>();
        map.put("VERSION", getVersion(context));
        map.put("MOBILE_MODEL", 1);
        RequestBody requestBody = RequestUtil.getRequestBody(context, map);
        NetworkClient.getInstance().create(NetworkService.class, NetWorkConstant.getNetApi(context))
                .checkAppUpgrade(requestBody, "tangsx")
                .subscribeOn(Schedulers .io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppUpgradeMsgBean>() {
                    @Override
                    public void accept(final AppUpgradeMsgBean bean) throws Exception {
                        if (callback != null) {
                            callback.success();
                        }
                        pDialog.dismiss();
                        // A required upgrade (NEED_UPDATE 1, UPDATE_WAY 1) opens the upgrade
                        // dialog whatever showLoading is.
                        if (bean.getBODY().getNEED_UPDATE() == 1 && bean.getBODY().getUPDATE_WAY() == 1) {
                            uDialog.show();
                            uDialog.setUpgradeMsg(bean);
                        } else if (bean.getBODY().getNEED_UPDATE() == 1 && bean.getBODY().getUPDATE_WAY() == 0) {
                            // An optional upgrade (UPDATE_WAY 0) is always shown when the user
                            // started the check.
                            if (showLoading ) {
                                uDialog.show();
                                uDialog.setUpgradeMsg(bean);
                            } else {
                                // For a silent check, today's date as yyyy-MM-dd is compared with
                                // the value saved under "checkupgrade". If they match, the dialog
                                // is skipped until the date string changes. The date is saved only
                                // when the dialog is actually shown.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                String date = sdf.format(new Date());
                                String checkupgradeDate = MainSetting.getValue(context, "checkupgrade");
                                if (!checkupgradeDate.equals(date)) {
                                    uDialog.show();
                                    uDialog.setUpgradeMsg(bean);
                                    MainSetting.setValue(context, "checkupgrade", date);
                                }
                            }
                        } else {
                            // Any other reply, such as NEED_UPDATE 0, shows the up-to-date message
                            // only for a user-started check.
                            if (showLoading) {
                                pDialog.setMessage("已是最新版本");
                                pDialog.show();
                                // The Handler is created on the main thread, because results are
                                // observed there, so the delayed dismiss after 1000 ms also runs
                                // on the main thread.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable(){
                                    public void run() {
                                        pDialog.dismiss();
                                    }
                                }, 1000);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error path mirrors the success path: it signals the callback and
                        // closes the progress dialog. Only a user-started check shows the failure
                        // message.
                        if (callback != null) {
                            callback.success();
                        }
                        pDialog.dismiss();
                        if (showLoading) {
                            pDialog.setMessage("获取版本信息失败");
                            pDialog.show();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable(){
                                public void run() {
                                    pDialog.dismiss();
                                }
                            }, 1000);
                        }
                    }
                });
    }


    /**
     * Silent check with no progress dialog and no callback.
     */
    public static  void  checkUpgrade(Context context){
        checkUpgrade(context, false, null);
    }


    /**
     * Returns only the version name. If the package lookup throws, the exception is swallowed and
     * the empty string is returned.
     */
    public static String getVersion(Context context) {
        // 获取packagemanager的实例
        Map<String, String> map = new HashMap<String, String>();
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()为当前应用的包名
        PackageInfo packInfo;
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
            int build = packInfo.versionCode;
            map.put("version", version);
            map.put("build", String.valueOf(build));
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Kills the current process by its pid, then calls System.exit(0) as a second step.
     */
    public static void closeApp(Context context) {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
