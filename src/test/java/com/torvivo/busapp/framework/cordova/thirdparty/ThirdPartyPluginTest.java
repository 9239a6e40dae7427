/*
 * Drives the ThirdPartyPlugin's commands end to end against a MainActivity built by Robolectric,
 * and each test starts from the setup in openMainScreen. Each command is sent through exec or
 * later. Both pass it to the web view's PluginManager under callback id cb, then read the encoded
 * answer from the native-to-JS queue, which strip cuts down to "success,status,[message]".
 * Commands that answer from a dialog are driven with dialog and click, and their answer is then
 * popped from the queue by hand. Package entries added to Robolectric's package manager decide
 * which apps the plugin sees, and started reports which page a command opened.
 */
package com.torvivo.busapp.framework.cordova.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.tordevia.standin.ServerTest;
import com.tordevia.tangshan.page.TcpsMainActivity;
import com.tordevia.tangshan.page.YearlyInspectionActivity;
import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.AppBrowserActivity;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.framework.InitManager;
import com.torvivo.busapp.utils.TipsData;
import com.torvivo.commom.user.MainSetting;
import com.torvivo.thirdpayment.ThirdPaymentService;

import java.io.File;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The plug-in's commands, each called through the PluginManager of the running MainActivity's web view
 *  as the JS bridge hands a page's cordova.exec on; the answers are read from the queue the page reads. */
public class ThirdPartyPluginTest extends ServerTest {
    /**
     * Held as a field so that install and the settings calls reach the Robolectric application and
     * its PackageManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private PluginManager plugins;
    private NativeToJsMessageQueue queue;

    /**
     * Settings and SDK set-up run before MainActivity is built. The web view is found as the view
     * of the fragment in fl_content. The TipsData lists are reached through static calls, so they
     * are emptied here; route counts such as the 3 and 2 checked below then start from nothing.
     */
    @Before
    public void openMainScreen() {
        MainSetting.setAppOpenFirst(app, false);
        InitManager.getInstance().initSdk();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CordovaWebView webView = ((SystemWebView) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_content).getView()).getCordovaWebView();
        plugins = webView.getPluginManager();
        // The queue is a private field of the web view, read by reflection. Each answer a command
        // sends waits here until popAndEncodeAsJs takes it, and that call returns null when
        // nothing is queued.
        queue = ReflectionHelpers.getField(webView, "nativeToJsMessageQueue");
        queue.setBridgeMode(0); // as the page's bridge does; answers wait in the queue
        TipsData.getRoute().clear();
        TipsData.getCar().clear();
        TipsData.setLockingBus(null);
    }

    /** Calls the action; returns the answer given by then as "success,status,[message]", or null. */
    private String exec(String action, String args) {
        // The callback id cb is what strip removes from the encoded answer. Idling the main looper
        // runs work the command posted there, so answers sent that way are queued before the pop.
        plugins.exec("ThirdPartyPlugin", action, "cb", args);
        shadowOf(Looper.getMainLooper()).idle();
        return strip(queue.popAndEncodeAsJs());
    }

    /** Calls the action; returns its answer, which comes later, from a worker thread or a dialog
     *  (popping the queue at once could take an answer that comes quickly). */
    private String later(String action, String args) throws InterruptedException {
        plugins.exec("ThirdPartyPlugin", action, "cb", args);
        String[] js = new String[1];
        // Once an answer is popped it is kept in js[0]. The short-circuit then stops any further
        // pop, so a repeated check stays true instead of popping again and losing the answer.
        waitFor(() -> js[0] != null || (js[0] = queue.popAndEncodeAsJs()) != null);
        return strip(js[0]);
    }

    private static String strip(String js) {
        // Cordova encodes an answer as
        // cordova.callbackFromNative('cb',success,status,[message],keepCallback). Cutting the head
        // and the ",false);" tail leaves for example true,1,["OK"], and escaped slashes are
        // restored so paths and URLs compare as written.
        return js == null ? null : js.replace("cordova.callbackFromNative('cb',", "").replace(",false);", "").replace("\\/", "/");
    }

    private void install(String packageName) {
        // Only a PackageInfo with this name is registered, with no activities, so this serves
        // checks that ask whether a package is present.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Dialog dialog() throws InterruptedException {
        // Waits until the newest dialog is showing, since some commands show theirs only after
        // work done off the main thread.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling after the click runs what the click posted, so an answer the dialog sends is
        // queued before the caller pops it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // Removes the next started intent from Robolectric's list, so each call sees a new one; it
        // is null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void paymentListsNameInstalledAppsAndPaymentIsUnpaidUnlessTheTestPays() {
        // Status 1 is Cordova's PluginResult OK and 9 its ERROR. With no packages installed, only
        // UNIONPAY_SDK is listed and the shop list is empty.
        assertEquals("true,1,[[\"UNIONPAY_SDK\"]]", exec("getPaymentSupportList", "[]"));
        assertEquals("true,1,[[]]", exec("getPaymentSupportForShopList", "[]"));
        install("com.tencent.mm");
        install("com.eg.android.AlipayGphone");
        // Installing the two packages puts ALIPAY and WXPAY ahead of UNIONPAY_SDK, and those two
        // alone make up the shop list.
        assertEquals("true,1,[[\"ALIPAY\",\"WXPAY\",\"UNIONPAY_SDK\"]]", exec("getPaymentSupportList", "[]"));
        assertEquals("true,1,[[\"ALIPAY\",\"WXPAY\"]]", exec("getPaymentSupportForShopList", "[]"));

        // With no payment armed, the call ends as a USER_CANCEL error whose message is a JSON
        // string inside the message array.
        assertEquals("false,9,[\"{\\\"code\\\":\\\"USER_CANCEL\\\",\\\"message\\\":\\\"用户取消\\\"}\"]",
                exec("doPayment", "[\"ORDER-1\",\"WXPAY\"]"));
        // Arms only the next payment, so the second call answers with its own order id, ORDER-2.
        ThirdPaymentService.payNextForTest();
        assertEquals("true,1,[\"ORDER-2\"]", exec("doPayment", "[\"ORDER-2\",\"WXPAY\"]"));
        // An unknown action gets status 7, Cordova's INVALID_ACTION.
        assertEquals("false,7,[\"Invalid action\"]", exec("noSuchAction", "[]"));
    }

    @Test
    public void cardModuleNeedsALoginFirst() {
        // Without a session no answer is sent; the login page is opened in AppBrowserActivity
        // instead.
        assertNull(exec("openTSXModule", "[\"openCardRecharge\"]"));
        Intent login = started();
        assertEquals(AppBrowserActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("xbapp://pop/city-app/login.html?_tv=false&_rv=false&_im=true", login.getStringExtra("url"));
    }

    @Test
    public void loggedInUserOpensSeniorsCardCheckAndCardRecharge() {
        // These two stored values count as logged in here: the session id, and a user JSON whose
        // USER_ID and PHONE become intent extras.
        MainSetting.setValue(app, "SESSIONID", "S-1");
        MainSetting.setValue(app, "XIAOBUUSERBEAN", "{\"USER_ID\":\"10001\",\"PHONE\":\"13800000000\"}");

        // This module starts its page without an answer, while openCardRecharge below answers OK
        // and also passes the session id.
        assertNull(exec("openTSXModule", "[\"openSeniorsCardYearCheak\"]"));
        Intent seniors = started();
        assertEquals(YearlyInspectionActivity.class.getName(), seniors.getComponent().getClassName());
        assertEquals("10001", seniors.getStringExtra("userId"));
        assertEquals("13800000000", seniors.getStringExtra("phoneNum"));
        assertTrue(seniors.getBooleanExtra("formal", false));

        assertEquals("true,1,[\"OK\"]", exec("openTSXModule", "[\"openCardRecharge\"]"));
        Intent recharge = started();
        assertEquals(TcpsMainActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("10001", recharge.getStringExtra("userId"));
        assertEquals("S-1", recharge.getStringExtra("sessionId"));
        assertEquals("13800000000", recharge.getStringExtra("phoneNum"));
        assertTrue(recharge.getBooleanExtra("formal", false));

        // A module name the plugin does not handle neither answers nor starts a page.
        assertNull(exec("openTSXModule", "[\"openCloudMonthTicket\"]"));
        assertNull(started());
    }

    @Test
    public void shareAndLoginAnswerAsTheShareSdkReports() throws Exception {
        // The cancelled share is reported both as the answer and as a toast.
        assertEquals("false,9,[\"{\\\"code\\\":\\\"USER_CANCEL\\\",\\\"message\\\":\\\"用户取消\\\"}\"]",
                exec("doOnekeyShare", "[\"title\",\"summary\",\"http://pic\",\"http://page\"]"));
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        // With no sharing app installed, the list is an empty JSON array sent as a string, hence
        // the quoted [].
        assertEquals("true,1,[\"[]\"]", exec("getShareSupportList", "[]"));
        // Login through an app that is not installed fails at once, with the same message shown as
        // a toast.
        assertEquals("false,9,[\"{\\\"code\\\":\\\"AUTH_FAILURE\\\",\\\"message\\\":\\\"您未安装此应用，无法登录\\\"}\"]",
                exec("doAuthorizedLogin", "[\"Wechat\"]"));
        assertEquals("您未安装此应用，无法登录", ShadowToast.getTextOfLatestToast());
        // QQ login does not fail at once; its answer comes later, so it needs later rather than
        // exec.
        assertEquals("false,9,[\"{\\\"code\\\":\\\"AUTH_FAILURE\\\",\\\"message\\\":\\\"获取用户信息失败(8)\\\"}\"]", later("doAuthorizedLogin", "[\"QQ\"]"));

        install("com.tencent.mm");
        // Installing the package offers two share targets, each as a description and platform
        // pair.
        assertEquals("true,1,[\"[{\\\"description\\\":\\\"分享给朋友\\\",\\\"platform\\\":\\\"wechatToFriend\\\"},"
                + "{\\\"description\\\":\\\"分享到朋友圈\\\",\\\"platform\\\":\\\"wechatToTimeline\\\"}]\"]",
                exec("getShareSupportList", "[]"));
        assertEquals("false,9,[\"分享失败\"]", exec("shareToPlatform", "[\"wechatToFriend\",{\"mainTitle\":\"t\",\"url\":\"http://page\"}]"));
        // With the app installed, this login no longer fails at once; it answers later with the
        // same user-info failure as QQ.
        assertEquals("false,9,[\"{\\\"code\\\":\\\"AUTH_FAILURE\\\",\\\"message\\\":\\\"获取用户信息失败(8)\\\"}\"]", later("doAuthorizedLogin", "[\"Wechat\"]"));
    }

    @Test
    public void templatePictureIsDrawnSavedInsideItsFolderAndShared() {
        // The picture is saved under tsxPic as the given name plus .jpg, and the answer carries
        // the full path.
        String saved = exec("downloadTemplatePicture", "[\"ticket\",\"12路\",\"2024-01-01\",\"2.00\"]");
        assertTrue(saved, saved.startsWith("true,1,[\"") && saved.endsWith("tsxPic/ticket.jpg\"]"));
        // The answer starts with true,1,[" (9 characters) and ends with "] (2 characters), so this
        // substring is the saved file's path, and that file must be non-empty.
        assertTrue(new File(saved.substring(9, saved.length() - 2)).length() > 0);
        // A name containing ../ is refused, so nothing is written outside tsxPic.
        assertEquals("false,9,[\"图片名称无效\"]", exec("downloadTemplatePicture", "[\"../ticket\",\"a\",\"b\",\"c\"]"));
        assertEquals("false,9,[\"分享失败\"]", exec("shareTemplatePicture", "[\"qqToFriend\",\"ticket\",\"a\",\"b\",\"c\"]"));
    }

    @Test
    public void arrivalRemindersAskTheBusApiAndStopAtThree() throws Exception {
        // The first reminder answers nothing until its dialog is closed; the dialog reports the
        // nearest bus, A12, two stops away.
        assertNull(exec("setAttentionStation", "[\"12\",\"1\",\"1205\",\"5\",true]"));
        Dialog tip = dialog();
        assertEquals("已设置上车提醒，最近的车辆A12距本站还有2站", ((TextView) tip.findViewById(R.id.wenben)).getText().toString());
        click(tip, R.id.confirmTv);
        // Confirming the dialog sends the OK, which is popped here by hand.
        assertEquals("true,1,[\"OK\"]", strip(queue.popAndEncodeAsJs()));
        assertEquals("true,1,[\"[{\\\"LINE_ID\\\":\\\"12\\\",\\\"STATION_SORT\\\":\\\"5\\\",\\\"LINE_TYPE\\\":\\\"1\\\",\\\"STATION_ID\\\":\\\"1205\\\"}]\"]",
                exec("getAttentionStationList", "[]"));

        // A station the bus data lacks still answers OK later, with only a toast and no reminder
        // added.
        assertEquals("true,1,[\"OK\"]", later("setAttentionStation", "[\"12\",\"1\",\"1209\",\"5\",true]"));
        assertEquals("站点不存在", ShadowToast.getTextOfLatestToast());

        // Station 1201 has no bus coming. Cancelling its dialog still keeps the reminder, as the
        // count of 3 below shows (1205, 1201, 1203).
        exec("setAttentionStation", "[\"12\",\"1\",\"1201\",\"1\",true]");
        tip = dialog();
        assertEquals("已设置上车提醒，暂无车辆驶来", ((TextView) tip.findViewById(R.id.wenben)).getText().toString());
        click(tip, R.id.cancelTv);
        exec("setAttentionStation", "[\"12\",\"1\",\"1203\",\"3\",true]");
        click(dialog(), R.id.confirmTv);
        // Drops the OK from the 1203 dialog so the next exec does not read it in place of its own
        // answer.
        queue.popAndEncodeAsJs();
        assertEquals(3, TipsData.getRoute().size());

        // A fourth station passes the limit: no answer yet, and a dialog with the limit message.
        // That dialog is read without dialog()'s wait, so it must be showing once exec returns.
        assertNull(exec("setAttentionStation", "[\"12\",\"1\",\"1204\",\"4\",true]"));
        tip = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) tip.findViewById(R.id.wenben)).getText().toString().startsWith("上车提醒最多同时设置3站"));
        click(tip, R.id.cancelTv);
        assertEquals("true,1,[\"OK\"]", strip(queue.popAndEncodeAsJs()));

        // false as the last argument removes the 1205 reminder at once, leaving 2 of the 3.
        assertEquals("true,1,[\"OK\"]", exec("setAttentionStation", "[\"12\",\"1\",\"1205\",\"5\",false]"));
        assertEquals(2, TipsData.getRoute().size());
    }

    @Test
    public void dropOffRemindersAndLockedBuses() throws Exception {
        // A bus id of "undefined" fails at once, with that id as the message.
        assertEquals("false,9,[\"undefined\"]", exec("showBusInfoMask", "[\"12\",\"1\",\"undefined\"]"));
        // A bus not on the line answers OK later, with a toast.
        assertEquals("true,1,[\"OK\"]", later("showBusInfoMask", "[\"12\",\"1\",\"Z9\"]"));
        assertEquals("车辆不在该线路", ShadowToast.getTextOfLatestToast());

        // A bus on the line shows a drop-off dialog. Closing it answers OK and adds the bus to the
        // list.
        exec("showBusInfoMask", "[\"12\",\"1\",\"A12\"]");
        Dialog info = dialog();
        assertEquals("12路 A12 下车提醒中", ((TextView) info.findViewById(R.id.busInfoTv)).getText().toString());
        click(info, R.id.closeTv);
        assertEquals("true,1,[\"OK\"]", strip(queue.popAndEncodeAsJs()));
        assertEquals("true,1,[\"[{\\\"LINE_ID\\\":\\\"12\\\",\\\"LINE_TYPE\\\":\\\"1\\\",\\\"BUS_ID\\\":\\\"A12\\\"}]\"]",
                exec("getAttentionBusList", "[]"));

        // Asking again for the same bus shows a dialog with no answer; cancelling it answers OK
        // and empties the list.
        assertNull(exec("showBusInfoMask", "[\"12\",\"1\",\"A12\"]"));
        click(ShadowDialog.getLatestDialog(), R.id.cancelTv);
        assertEquals("true,1,[\"OK\"]", strip(queue.popAndEncodeAsJs()));
        assertEquals("true,1,[\"[]\"]", exec("getAttentionBusList", "[]"));

        exec("focusBus", "[\"A12\"]");
        exec("focusBus", "[\"B7\"]");
        // Focusing A12 again answers OK without adding it twice, and the list keeps the order in
        // which buses were first focused.
        assertEquals("true,1,[\"OK\"]", exec("focusBus", "[\"A12\"]"));
        exec("focusBus", "[\"A1\"]"); // a part of A12, yet another bus
        assertEquals("true,1,[\"[\\\"A12\\\",\\\"B7\\\",\\\"A1\\\"]\"]", exec("getFocusedBusList", "[]"));
    }

    @Test
    public void mapsPaymentAppsAndThirdAppsOpenOnlyWhenInstalled() {
        // With nothing installed, each of these fails at once with a message.
        assertEquals("false,9,[\"未检测到可使用的第三方应用\"]", exec("selectMap", "[\"39.6\",\"118.2\",\"火车站\"]"));
        assertEquals("false,9,[\"请先安装对应的第三方应用\"]", exec("openPay", "[0]"));
        assertEquals("false,9,[\"未检测到可使用的第三方应用\"]", exec("openThirdApp", "[0,\"alipays://platformapi/startapp?appId=1\"]"));

        install("com.baidu.BaiduMap");
        // Once a map app is installed, selectMap offers it in a dialog and answers only when an
        // option is clicked.
        assertNull(exec("selectMap", "[\"39.6\",\"118.2\",\"火车站\"]"));
        click(ShadowDialog.getLatestDialog(), R.id.baiduTv);
        assertEquals("true,1,[\"OK\"]", strip(queue.popAndEncodeAsJs()));
        // The URI puts 39.6 and 118.2 into latlng and the place name into name.
        assertEquals("baidumap://map/direction?destination=latlng:39.6,118.2|name:火车站", started().getData().toString());

        install("com.tencent.mm");
        // With that package installed, index 1 opens its LauncherUI activity.
        assertEquals("true,1,[\"OK\"]", exec("openPay", "[1]"));
        assertEquals("com.tencent.mm.ui.LauncherUI", started().getComponent().getClassName());

        // A PackageInfo alone carries no activity to handle a URI, so a ResolveInfo for the VIEW
        // intent is registered with Robolectric's package manager.
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.eg.android.AlipayGphone.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        assertEquals("true,1,[\"OK\"]", exec("openThirdApp", "[0,\"alipays://platformapi/startapp?appId=1\"]"));
        // The started intent carries the full URI passed in, query included.
        assertEquals("alipays://platformapi/startapp?appId=1", started().getData().toString());
    }

    @Test
    public void adsSoundRecognitionAndEventsAnswerAsTheirSdks() throws Exception {
        // Both answer from off the main thread, so later waits for them; each answer is an error.
        assertEquals("false,9,[\"广告请求失败\"]", later("getAdInfo", "[\"home\"]"));
        assertEquals("false,9,[\"{\\\"errCode\\\":\\\"NO_RECORDER\\\"}\"]", later("startSoundSDK", "[]"));
        // these never answer; an error answer would tell of a failed call
        assertNull(exec("stopSoundSDK", "[]"));
        assertNull(exec("adClick", "[\"ad-1\"]"));
        assertNull(exec("doRecordEvent", "[\"open\",\"{\\\"page\\\":1}\",5]"));
        assertNull(exec("doMapBusLineShow", "[\"line\",3,118.2,39.6]"));
        assertNull(exec("openMiniProgram", "[\"app\",\"path\",\"\"]"));
    }
}
