/*
 * Application class that sets up the app's libraries only in its main process. Startup runs in two
 * steps. First, the base onCreate calls initOnCreate, which runs init once, but only when
 * InitManager allows it. Then onCreate here starts Fresco, loads the route table and stores the
 * context for getContext. init starts analytics, OSS, map location, customer service, refresh
 * views, the HTTP client and the image loader; InitManager.initSdk can call it again later, and
 * the sAlreadyInit flag turns repeat calls into no-ops.
 */
package com.torvivo.busapp.framework;

import android.app.ActivityManager;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.mob.MobSDK;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.framework.cordova.customersvc.NeteaseCustomerServiceImpl;
import com.torvivo.busapp.framework.cordova.location.AMapLocationService;
import com.torvivo.busapp.framework.cordova.system.AliOSSControl;
import com.torvivo.busapp.framework.cordova.system.citypicker.CityPickerLoader;
import com.torvivo.busapp.framework.widget.SmartRefreshLayout;
import com.torvivo.commom.http.HttpManager;
import com.torvivo.commom.imageutil.ImageLoaderHelper;
import com.torvivo.commom.imageutil.glide.GlideImageLoader;
import com.torvivo.router.route.XbRoute;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class EasySWApp extends InitHelperAppLike{
    private static final String TAG = "EasySWApp";
    private static Context CONTEXT;
    @Override
    public void onCreate() {
        super.onCreate();
            String pkgName = this.getPackageName();// 当前包名
            String pcsName = getCurrentProcessName(this);

            // getCurrentProcessName can return null; an unknown name is taken as the main process.
            if (pcsName != null && !pcsName.equals(pkgName)) {//只在主进程中初始化
                return;
            }
            Fresco.initialize(this);
            XbRoute.getInstance().initRouteTable(this, "RouteTable.json");
            CONTEXT = this;
    }
    /**
     * 获得当前进程的名字 curProcessName
     * @param context
     * @return
     */
    public String getCurrentProcessName(Context context) {

        // Matches this process's pid against the running app processes; returns null when none
        // matches.
        int pid = android.os.Process.myPid();

        String processName = null;

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {

            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }

        return processName;
    }
@Override
protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // attachBaseContext runs before onCreate, so classes from the extra dex files are loadable by
    // the time the SDKs are set up.
    MultiDex.install(base);
}
    /**
     * 初始化各个 SDK，只执行一次
     */
    public volatile boolean sAlreadyInit = false;

    private void init() {
        if (sAlreadyInit) {
            return;
        }
        // Set before the setup work, so a call made while init is still running returns at once.
        sAlreadyInit = true;

        closeAndroidPDialog();
        //友盟统计
        UMConfigure.init(this, 1,
                null);
        UMConfigure.setLogEnabled(false);
        //设置页面统计采集模式"为手动模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        //阿里OSS初始化
        AliOSSControl.init(this);
        //高德地图
        AMapLocationService.getInstance().onCreate(this);
        //Mob SDK
        MobSDK.init(getApplicationContext());
        //城市列表
        CityPickerLoader.getInstance().initCityList(this);

        //Logger配置，关闭日志输出
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });

        //客服
        NeteaseCustomerServiceImpl.init(this, MainActivity.class);

        //上拉加载下拉刷新视图库初始化
        SmartRefreshLayout.init();
        //网络库初始化
        HttpManager.init(this);
        // Base URL and token are set on the instance after HttpManager.init has run.
        HttpManager
                .getInstance()
                .setBaseUrl("https://city.bus.example/city-api/")
                .setToken("YOUR_TOKEN");
        //图片库初始化
        ImageLoaderHelper.init(new GlideImageLoader<>());
    }

    @Override
    protected void initOnCreate() {
        // Called by the base onCreate before the process check there, so it checks for itself.
        String pcsName = getCurrentProcessName(this);
        if (pcsName == null || pcsName.equals(getPackageName())) {//只在主进程中初始化
            init();
        }
    }
    private void closeAndroidPDialog(){
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
        }
        try {
            // Sets mHiddenApiWarningShown on the current ActivityThread through reflection; any
            // failure is printed and startup goes on.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Null until onCreate passes the process check, so this returns null in other processes and
     * before that point.
     */
    public static Context getContext(){
        return CONTEXT;
    }
}
