/*
 * Bridges JavaScript actions from the Cordova web layer to native features: payment, sharing,
 * third-party login, analytics events, ads, sound recognition, bus and station reminders, map-app
 * selection, and launching other apps. pluginInitialize registers every action string. Each
 * handler answers through its CallbackContext, some directly and some from a Cordova thread-pool
 * task or an SDK listener. The reminder handlers share static state in TipsData: a route map, a
 * car map keyed by bus id, and a comma-joined string of locked bus ids. List results are built as
 * an org.json JSONArray and returned as JSON array text.
 */
package com.torvivo.busapp.framework.cordova.thirdparty;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenneLin.views.NativeAdUtil;
import com.soundbus.swsdk.SoundSdk;
import com.soundbus.swsdk.bean.SoundData;
import com.tordevia.tangshan.page.YearlyInspectionActivity;
import com.umeng.analytics.MobclickAgent;
import com.torvivo.app.plugin.PersonalPluginImpl;
import com.torvivo.busapp.R;
import com.torvivo.busapp.direct.adapter.MapDialog;
import com.torvivo.busapp.framework.cordova.FailedResponse;
import com.torvivo.busapp.framework.cordova.thirdparty.bus.BusInfoDialog;
import com.torvivo.busapp.framework.cordova.thirdparty.tsx.TsxArrivalNet;
import com.torvivo.busapp.framework.cordova.thirdparty.tsx.TsxBusInfoMaskNet;
import com.torvivo.busapp.framework.cordova.tips.GetOffCallback;
import com.torvivo.busapp.framework.cordova.tips.MaxTipsDialog;
import com.torvivo.busapp.framework.cordova.tips.TipsCallback;
import com.torvivo.busapp.utils.TipsData;
import com.torvivo.commom.onekeyshare.OneChoiceShare;
import com.torvivo.commom.onekeyshare.ShareControl;
import com.torvivo.commom.pattern_ticket.CreatePicture;
import com.torvivo.commom.user.MainSetting;
import com.torvivo.commom.user.UserBean;
import com.torvivo.commom.user.UserUtils;
import com.torvivo.commom.utils.ApplicationUtil;
import com.torvivo.commom.utils.StringUtils;
import com.torvivo.router.route.XbRoute;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.LOG;
import org.json.JSONArray;

/**
 * 第三方的一些功能，如支付、分享、登录
 */
public class ThirdPartyPlugin extends PersonalPluginImpl {
    /**
     * Public action names, so other classes can refer to them; the private constants below are
     * referenced only inside this class.
     */
    public static final String TAG = "ThirdPartyPlugin";
    public static final String ACT_EVENT_RECORD = "doRecordEvent";
    public static final String ACT_EVENT_MAPBUSLINE = "doMapBusLineShow";
    public static final String ACT_GET_NEWS_LIST = "getNewsList";
    public static final String ACT_OPEN_NEWS_DETAIL = "openNewsDetail";
    public static final String ACT_GET_AD_INFO = "getAdInfo";
    public static final String ACT_AD_CLICK = "adClick";

    private static final String ACT_PAYMENT_SUPPORTLIST = "getPaymentSupportList";
    private static final String ACT_LOGIN = "doAuthorizedLogin";
    private static final String ACT_SHARE = "doOnekeyShare";
    private static final String ACT_PAYMENT_SUPPORTFORSHOPLIST = "getPaymentSupportForShopList";//商城第三方
    private static final String ACT_PAYMENT = "doPayment";//支付

    /**
     * Non-final, package-visible strings that openTSXModule compares with its typeStr argument to
     * choose a module.
     */
    static String kTSCardRechargePluginName = "openCardRecharge";//唐山市民充值
    static String kTSCloudMonthTicketPluginName = "openCloudMonthTicket";//唐山云闸机月票
    static String kTSSeniorsCardPluginName = "openSeniorsCardYearCheak";//唐山老人卡

    /**
     * Action names for starting and stopping the sound recognition SDK, paired with startSoundSDK
     * and stopSoundSDK.
     */
    public static final String ACT_START_SOUND_SDK = "startSoundSDK";//语音识别
    public static final String ACT_STOP_SOUND_SDK = "stopSoundSDK";//关闭语音识别
    private static final String GET_SHARE_SUPPORT_LIST = "getShareSupportList"; //获得第三方分享列表 字段如下：platform wechatToFriend微信好友；wechatToTimeline微信朋友圈；qqToFriendqq好友；qqToZoneqq空间
    private static final String SHARE_TO_PLATFORM = "shareToPlatform";  //分享到某个第三方平台
    private static final String DOWNLOAD_TEMPLATE_PICTURE = "downloadTemplatePicture"; //下载图片模版并返回本地路径
    private static final String SHARE_TEMPLATE_PICTURE = "shareTemplatePicture"; //分享模版图片到第三方平台 参数 第三方平台类型、模版数据
    private static final String GETATTENTIONSTATIONLIST = "getAttentionStationList";    //获取关注站点 无参 返回{LINE_ID, LINE_TYPE, STATION_ID }
    private static final String GETATTENTIONBUSLIST = "getAttentionBusList";    //获取关注车辆 无参 返回{LINE_ID，LINE_TYPE，BUS_ID}
    private static final String GETFOCUSEDBUSLIST = "getFocusedBusList";    //获取安全锁定的车辆列表 无参 返回{BUS_ID}
    private static final String OPENMINIPROGRAM = "openMiniProgram";  //打开第三方小程序 参数 appId path extData
    private static final String FOCUSBUS = "focusBus";  //锁定指定车辆 参数 车辆ID
    private static final String SETATTENTIONSTATION = "setAttentionStation";    //设置关注站点 参数 LINE_ID，LINE_TYPE，STATION_ID，站序号，关注&取消关注
    private static final String SHOWBUSINFOMASK = "showBusInfoMask";    //显示下车提醒界面 参数 LINE_ID，LINE_TYPE，BUS_ID
    private static final String SELECTMAP = "selectMap";    //选择应使用的第三方地图应用 参数 坐标 目标地址 返回成功和失败（当没有第三方应用时返回失败）
    private static final String OPENPAY = "openPay";//打开第三方的支付宝或微信        0：支付宝、1：微信
    private static final String OPENTHIRDAPP = "openThirdApp";//打开对应的第三方app应用        0：支付宝
    private static final String OPENTSXMODULE = "openTSXModule";//打开唐山新增的功能模块
    /**
     * 初始化插件
     */
    @Override
    protected void pluginInitialize() {
        // personalPlugin() runs before any registration. Each registerMethod call then passes the
        // same string twice, and every string equals the name of a public method below, so
        // renaming a method or a constant on its own breaks the pairing.
        personalPlugin();
        registerMethod(ACT_PAYMENT, ACT_PAYMENT);
        registerMethod(ACT_SHARE, ACT_SHARE);
        registerMethod(ACT_LOGIN, ACT_LOGIN);
        registerMethod(ACT_PAYMENT_SUPPORTLIST, ACT_PAYMENT_SUPPORTLIST);
        registerMethod(ACT_PAYMENT_SUPPORTFORSHOPLIST, ACT_PAYMENT_SUPPORTFORSHOPLIST);
        registerMethod(ACT_EVENT_RECORD, ACT_EVENT_RECORD);
        registerMethod(ACT_EVENT_MAPBUSLINE, ACT_EVENT_MAPBUSLINE);

        registerMethod(ACT_GET_NEWS_LIST, ACT_GET_NEWS_LIST);
        registerMethod(ACT_OPEN_NEWS_DETAIL, ACT_OPEN_NEWS_DETAIL);

        registerMethod(ACT_GET_AD_INFO, ACT_GET_AD_INFO);
        registerMethod(ACT_AD_CLICK, ACT_AD_CLICK);
        registerMethod(ACT_START_SOUND_SDK, ACT_START_SOUND_SDK);
        registerMethod(ACT_STOP_SOUND_SDK, ACT_STOP_SOUND_SDK);

        registerMethod(GET_SHARE_SUPPORT_LIST, GET_SHARE_SUPPORT_LIST);
        registerMethod(SHARE_TO_PLATFORM, SHARE_TO_PLATFORM);
        registerMethod(DOWNLOAD_TEMPLATE_PICTURE, DOWNLOAD_TEMPLATE_PICTURE);
        registerMethod(SHARE_TEMPLATE_PICTURE, SHARE_TEMPLATE_PICTURE);
        registerMethod(GETATTENTIONSTATIONLIST, GETATTENTIONSTATIONLIST);
        registerMethod(GETATTENTIONBUSLIST, GETATTENTIONBUSLIST);
        registerMethod(GETFOCUSEDBUSLIST, GETFOCUSEDBUSLIST);
        registerMethod(FOCUSBUS, FOCUSBUS);
        registerMethod(SETATTENTIONSTATION, SETATTENTIONSTATION);
        registerMethod(SHOWBUSINFOMASK, SHOWBUSINFOMASK);
        registerMethod(SELECTMAP, SELECTMAP);
        registerMethod(OPENPAY, OPENPAY);
        registerMethod(OPENTHIRDAPP, OPENTHIRDAPP);
        registerMethod(OPENMINIPROGRAM, OPENMINIPROGRAM);
        registerMethod(OPENTSXMODULE, OPENTSXMODULE);
    }

    //打开唐山项目新增加的模块
    public void openTSXModule(String typeStr, final CallbackContext callback) {
        // A user who is not logged in is sent to the login page and the method returns without
        // answering the callback; the web side has to call again after login.
        final Activity activity = this.cordova.getActivity();
        if (!UserUtils.isLogin(activity)) {
            XbRoute.getInstance().build("xbapp://pop/city-app/login.html?_tv=false&_rv=false&_im=true").navigation(activity);
            return;
        }
        // An empty UserBean is the fallback when nothing is cached under XIAOBUUSERBEAN, so userId
        // and phoneNum can be null and are passed on like that.
        UserBean mUserBean = new UserBean();
        String cacheString = MainSetting.getValue(activity, "XIAOBUUSERBEAN");
        if (!(cacheString == null || StringUtils.isEmpty(cacheString))) {
            mUserBean = JSON.parseObject(cacheString, UserBean.class);
        }
        String sessionId = UserUtils.getSessionid(activity);
        String phoneNum = mUserBean.getPHONE();
        String userId = mUserBean.getUSER_ID();

        Log.d("xiaoguang",typeStr);

        // Only the seniors-card and card-recharge names are acted on. The seniors-card branch
        // starts YearlyInspectionActivity with formal=true and leaves the callback unanswered,
        // while recharge hands the callback to openCardRecharge.
        if (TextUtils.equals(kTSSeniorsCardPluginName, typeStr)) {
            //打开老人卡
            Intent intent = new Intent(activity, YearlyInspectionActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("phoneNum", phoneNum);
            intent.putExtra("formal", true);
            activity.startActivity(intent);
        } else if (TextUtils.equals(kTSCardRechargePluginName, typeStr)) {
            //市民卡充值
            openCardRecharge(userId,sessionId,callback);
        }
    }

    //市民卡充值
    @Override
    public void openCardRecharge(String userId,String sessionId,CallbackContext callback) {
        // Delegates to the base implementation with the user id and session id that openTSXModule
        // read from the cached user and UserUtils.
        super.openCardRecharge(userId, sessionId,callback);
    }

    //支付
    @Override
    public void doPayment(String json,String mode, CallbackContext callback) {
        // Delegates to the base payment flow unchanged; json and mode are passed through as the
        // web layer sent them.
        super.doPayment(json,mode, callback);
    }

    //获得支持的支付列表
    public List<String> getPaymentSupportList() {
        // Returns the list directly rather than through a callback; it comes from Payment for the
        // current activity.
        return Payment.getPaymentSupportList(cordova.getActivity());
    }

    //获得商城支持的支付列表
    public List<String> getPaymentSupportForShopList() {
        // Same shape as getPaymentSupportList, but the list for the shop comes from
        // PaymentNotLong.
        return PaymentNotLong.getPaymentSupportList(cordova.getActivity());
    }

    //第三方分享
    public void doOnekeyShare(final String contentType, String json, String mode, String extra, final CallbackContext cb) {
        // The share SDK reports its outcome through the listener. Each branch shows a toast and
        // then answers the callback once: success with no payload, SHARE_FAILURE with the SDK code
        // in the message, or the shared user-cancel error.
        ShareControl.doOnekeyShare(this.cordova.getActivity(), contentType, json, mode, extra, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                Toast.makeText(cordova.getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
                cb.success();
                LOG.d(TAG, "doOnekeyShare success, title:%s", contentType);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(cordova.getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
                // The platform's integer code is kept in the message, e.g. code 5 gives the
                // message "分享失败(5)" inside a SHARE_FAILURE response serialized by fastjson.
                FailedResponse fr = new FailedResponse("SHARE_FAILURE", String.format("分享失败(%d)", i));
                cb.error(JSON.toJSONString(fr));
                LOG.d(TAG, "doOnekeyShare error, title:%s,err:%s", contentType, JSON.toJSONString(fr));
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(cordova.getActivity(), "分享取消", Toast.LENGTH_SHORT).show();
                cb.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                LOG.d(TAG, "doOnekeyShare cancel, title:%s", contentType);
            }
        });
    }

    //第三方登录
    public void doAuthorizedLogin(final String thirdPartyName, final CallbackContext callback) {
        // WeChat login needs package com.tencent.mm; other platforms go to the share SDK. If that
        // package is missing, a toast is shown and the callback is answered with AUTH_FAILURE.
        if (!Wechat.NAME.equals(thirdPartyName) || ApplicationUtil.isAppAvilible(cordova.getActivity(), "com.tencent.mm")) {
            // The login call runs on the Cordova thread pool rather than the calling thread. Only
            // the listener answers the callback.
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    ShareControl.login(thirdPartyName, new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                            // On success the SDK's user-info map is returned as one JSON string,
                            // so its keys depend on the platform that was used.
                            callback.success(JSON.toJSONString(stringObjectHashMap));
                            LOG.d(TAG, "doLogin success. %s", JSON.toJSONString(stringObjectHashMap));
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            // Errors carry the SDK code in the message, e.g. code 8 gives
                            // "获取用户信息失败(8)" under AUTH_FAILURE.
                            FailedResponse fr = new FailedResponse("AUTH_FAILURE", String.format("获取用户信息失败(%d)", i));
                            callback.error(JSON.toJSONString(fr));
                            LOG.d(TAG, "doLogin error. errcode %d", i);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                            LOG.d(TAG, "doLogin cancel");
                        }
                    });
                }
            });
        } else {
            Toast.makeText(this.cordova.getActivity(), "您未安装此应用，无法登录", Toast.LENGTH_SHORT).show();
            callback.error(JSON.toJSONString(new FailedResponse("AUTH_FAILURE", "您未安装此应用，无法登录")));
        }
    }

    //行为记录
    public void doRecordEvent(final String eventId, final String eventinfo, final long value, final CallbackContext cb) {
        // The event is sent on the thread pool. The callback is not used here.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // An empty or null eventinfo leaves this empty map, so the event is still recorded
                // with no attributes.
                Map map = new HashMap<>();
                if (!StringUtils.isEmpty(eventinfo)) {
                    map = JSON.parseObject(eventinfo, Map.class);
                    //集合内的数据必须转成字符串再传入友盟
                    for (Map.Entry entity : (Set<Map.Entry>) map.entrySet()) {
                        // Numbers, booleans and nested objects parsed by fastjson are replaced by
                        // their toString() text, e.g. {"count":3} becomes {"count":"3"}; null
                        // values are left as null.
                        if (!(entity.getValue() instanceof String) && entity.getValue() != null) {
                            entity.setValue(entity.getValue().toString());
                        }
                    }
                }
                // The long value is narrowed with an int cast, so only values inside the int range
                // arrive unchanged.
                MobclickAgent.onEventValue(ThirdPartyPlugin.this.cordova.getActivity(), eventId, map, (int) value);
            }
        });
    }

    //地图显示公交线路，当前为空实现
    public void doMapBusLineShow(final String eventId, final int time, final double longitude, final double latitude, CallbackContext cb) {
        this.cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    //TODO 获得新闻列表
    public void getNewsList(final String channel, final int page, final boolean preLoad, final CallbackContext cb) {
    }

    //TODO 打开新闻详情页面
    public void openNewsDetail(String newsId, CallbackContext cb) {
    }

    //根据渠道获得广告
    public void getAdInfo(String channelCode, final CallbackContext cb) {
        // The ad request runs on the thread pool. The callback is answered once, when the ad
        // listener reports a result.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                NativeAdUtil.getsInstance().requestAd(channelCode, -1, -1,
                        new NativeAdUtil.MNativeAdListener() {
                            @Override
                            public void onComplete(NativeAdUtil.MNativeAdItem mNativeAdItem) {
                                // A null item is the failure case and yields a plain error string.
                                // Otherwise show is called with the item's ad id before the item
                                // itself is returned as fastjson text.
                                if (mNativeAdItem != null) {
                                    NativeAdUtil.getsInstance().show(mNativeAdItem.getAdId());
                                    cb.success(JSON.toJSONString(mNativeAdItem));
                                } else {
                                    cb.error("广告请求失败");
                                }
                            }
                        });
            }
        });

    }

    //广告点击
    public void adClick(String uniqueId, CallbackContext cb) {
        // Forwards the click for uniqueId to NativeAdUtil with the current activity. The callback
        // is not answered.
        NativeAdUtil.getsInstance().click(cordova.getActivity(), uniqueId, 0, 0, -1, -1);
    }

    public void startSoundSDK(final CallbackContext callbackContext) {
        // The listener is set before start() so that results produced after this start reach this
        // callbackContext.
        cordova.getThreadPool().execute(new Runnable() {//后台线程执行
            @Override
            public void run() {
                SoundSdk sdk = SoundSdk.getInstance();
                sdk.setSoundListener(new SoundSdk.onSoundListener() {
                    @Override
                    public void onUpdateResFinish() {
                    }

                    /**
                     * @param s
                     * @param soundData 查询结果，带错误码时回调失败
                     */
                    @Override
                    public void onReceive(String s, SoundData soundData) {
                        Log.e("SoundSDK", "soundsdk result is: " + s);
                        // A non-null, non-empty error code marks the result as failed. In both
                        // cases the raw string s is what the web side receives.
                        if (soundData.getErrCode() != null && !soundData.getErrCode().equals("")) {
                            callbackContext.error(s);
                        } else {
                            callbackContext.success(s);
                        }
                    }
                });
                sdk.start();
            }
        });
    }

    public void stopSoundSDK(CallbackContext callbackContext) {
        // Stopping runs on the thread pool like starting. No callback answer is sent.
        cordova.getThreadPool().execute(new Runnable() {//后台线程执行
            @Override
            public void run() {
                // 结束已申请的识别
                SoundSdk.getInstance().stop();
            }
        });
    }


    //获得支持的分享列表 字段如下：platform wechatToFriend微信好友；wechatToTimeline微信朋友圈；qqToFriendqq好友；qqToZoneqq空间  description 这个字段是对应的描述
    public void getShareSupportList(final CallbackContext cb) {
        // Entries depend on which packages are installed: two WeChat entries for com.tencent.mm
        // and two QQ entries for com.tencent.mobileqq. The result can hold zero, two or four
        // items, always in that order.
        JSONArray jsonArray = new JSONArray();
        if (ApplicationUtil.isAppAvilible(cordova.getActivity(), "com.tencent.mm")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("platform", "wechatToFriend");
            map.put("description", "分享给朋友");
            jsonArray.put(map);
            Map<String, String> map2 = new HashMap<String, String>();
            map2.put("platform", "wechatToTimeline");
            map2.put("description", "分享到朋友圈");
            jsonArray.put(map2);
        }

        if (ApplicationUtil.isAppAvilible(cordova.getActivity(), "com.tencent.mobileqq")) {
            Map<String, String> map3 = new HashMap<String, String>();
            map3.put("platform", "qqToFriend");
            map3.put("description", "分享到QQ");
            jsonArray.put(map3);
            Map<String, String> map4 = new HashMap<String, String>();
            map4.put("platform", "qqToZone");
            map4.put("description", "分享到空间");
            jsonArray.put(map4);
        }

        // Gson serializes the org.json JSONArray by its fields, which gives an object with a
        // "values" member holding the entries. That member's text is the plain array, e.g.
        // [{"platform":"qqToFriend","description":"分享到QQ"}], or [] when no app is installed.
        String jsonString = new Gson().toJson(jsonArray);
        JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);
        String values = jsonObject.get("values").toString();

        cb.success(values);
    }

    // 分享到指定平台 wechatToFriend微信好友；wechatToTimeline微信朋友圈；qqToFriendqq好友；qqToZoneqq空间
/*参数json说明
{
"mainTitle":"",//主标题
"subTitle":"",//副标题
"cover":"路径", //封面链接（本地或者url）
"url":"" //分享的url
}
*/
    public void shareToPlatform(final String platform, final String json, final CallbackContext cb) {
        // The json object is read into a map. A missing key gives null for that share field and is
        // passed on as null.
        Gson gson = new Gson();
        HashMap<String, String> map = gson.fromJson(json, HashMap.class);

        // Unlike doOnekeyShare, failure and cancel answer with plain strings rather than a
        // FailedResponse JSON, and no toast is shown.
        OneChoiceShare.oneChoiceShare(platform, map.get("mainTitle"), map.get("subTitle"), map.get("cover"), map.get("url"), new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                cb.success();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                cb.error("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                cb.error("分享取消");
            }
        });
    }

    //下载图片模版 并返回图片路径 参数1为模版名称，其余为模版所需的数据
    public void downloadTemplatePicture(final String paramJson1, final String paramJson2, final String paramJson3, final String paramJson4, final CallbackContext cb) {
        //  按模版类型和数据绘制图片
        CreatePicture mCreate = new CreatePicture(cordova.getActivity(),
                paramJson1, paramJson2, paramJson3, paramJson4);

        // Saving happens only after CreatePicture hands back the rendered bitmap, so the callback
        // is answered from inside getPic.
        mCreate.GetCreatePic(new CreatePicture.CreatePicInterface() {
            @Override
            public void getPic(Bitmap mBitmap) {
                //  实现保存到本地功能
                File fileDir = new File(Environment.getExternalStorageDirectory(), "tsxPic");

                //  判断文件夹是否存在
                if (!fileDir.exists()) {
                    //  创建文件夹
                    fileDir.mkdir();
                }
                //  图片名称
                String fileName = paramJson1 + ".jpg";
                // The first parameter, the template name, becomes the file name, e.g. "ticket"
                // gives tsxPic/ticket.jpg under external storage.
                File mFile = new File(fileDir, fileName);
                try {
                    //  图片必须位于 tsxPic 文件夹内
                    if (!isInsideDir(fileDir, mFile)) {
                        cb.error("图片名称无效");
                        return;
                    }
                    // The bitmap is added to the gallery through MediaStore on every call, before
                    // the local file is checked.
                    MediaStore.Images.Media.insertImage(cordova.getActivity().getContentResolver(),mBitmap,fileName,null);
                    Toast.makeText(cordova.getActivity(),"图片已保存",Toast.LENGTH_SHORT).show();
                    //  判断文件是否存在
                    if (mFile.exists()) {
                        cb.success(mFile.getAbsolutePath());
                    } else {
                        //  图片路径
                        FileOutputStream out = new FileOutputStream(mFile);
                        //  进行压缩
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        //  刷新流
                        out.flush();
                        //  关闭流
                        out.close();
                        //  返回图片路径
                        cb.success(mFile.getAbsolutePath());
                    }
                } catch (FileNotFoundException e) {
                    // Write failures answer with the exception message. An IOException from the
                    // canonical-path check in isInsideDir also ends here.
                    cb.error(e.getMessage());
                    e.printStackTrace();
                } catch (IOException e) {
                    cb.error(e.getMessage());
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Resolves both paths canonically so ".." segments and links are followed before comparing.
     * The trailing separator keeps a sibling such as tsxPic2/a.jpg from matching the prefix of
     * tsxPic.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    //分享模版图片到第三方平台 参数 第三方平台类型、模版数据
    public void shareTemplatePicture(final String platform, final String paramJson1, final String paramJson2, final String paramJson3, String paramJson4, final CallbackContext cb) {
        //  按模版类型和数据绘制图片
        CreatePicture mCreate = new CreatePicture(cordova.getActivity(),
                paramJson1, paramJson2, paramJson3, paramJson4);

        // The bitmap goes straight to the share SDK without being saved. The result strings match
        // shareToPlatform.
        mCreate.GetCreatePic(new CreatePicture.CreatePicInterface() {
            @Override
            public void getPic(Bitmap mBitmap) {
                OneChoiceShare.oneChoicePicShare(platform, mBitmap, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        cb.success();
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        cb.error("分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        cb.error("分享取消");
                    }
                });
            }
        });
    }


    //获取关注站点 无参 返回{LINE_ID, LINE_TYPE, STATION_ID, STATION_SORT }
    public void getAttentionStationList(final CallbackContext cb) {
        // Reads the shared route map in TipsData. An empty map gives "[]".
        JSONArray jsonArray = new JSONArray();
        if (TipsData.getRoute().size() != 0) {
            for (String key : TipsData.getRoute().keySet()) {
                TipsData.Route route = TipsData.getRoute().get(key);
                Map<String, String> map = new HashMap<>();
                // Each value is joined to "" so every field is sent as text, and a null id becomes
                // the text "null".
                map.put("LINE_ID", "" + route.getRouteId());
                map.put("LINE_TYPE", "" + route.getRouteType());
                map.put("STATION_ID", "" + route.getRouteStationId());
                // The stored route number is zero-based and is returned one-based, e.g.
                // getRouteNo() 4 is sent as STATION_SORT "5".
                map.put("STATION_SORT", "" + (route.getRouteNo() + 1));
                jsonArray.put(map);
            }
        }
        String jsonString = new Gson().toJson(jsonArray);
        JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);
        String values = jsonObject.get("values").toString();
        cb.success(values);
    }

    //获取关注车辆 无参 返回{LINE_ID，LINE_TYPE，BUS_ID}
    public void getAttentionBusList(final CallbackContext cb) {
        // Reads the shared car map. The same map is looked up by bus id in showBusInfoMask.
        JSONArray jsonArray = new JSONArray();
        if (TipsData.getCar().size() != 0) {
            for (String key : TipsData.getCar().keySet()) {
                Map<String, String> map = new HashMap<>();
                TipsData.Car car = TipsData.getCar().get(key);
                // LINE_ID, LINE_TYPE and BUS_ID are sent as strings, like the station list.
                map.put("LINE_ID", "" + car.getCarLineId());
                map.put("LINE_TYPE", "" + car.getCarLineType());
                map.put("BUS_ID", "" + car.getCarNo());
                jsonArray.put(map);
            }
        }
        String jsonString = new Gson().toJson(jsonArray);
        JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);
        String values = jsonObject.get("values").toString();
        cb.success(values);
    }

    //获取安全锁定的车辆列表 无参 返回{BUS_ID}
    public void getFocusedBusList(final CallbackContext cb) {
        // The locked buses are one comma-joined string. For example "A1,B2" is returned as
        // ["A1","B2"], and a null string gives [].
        JSONArray jsonArray = new JSONArray();
        if (TipsData.getLockingBus() != null) {
            // String.split on an empty string yields one empty element, so an empty locking string
            // is returned as [""].
            String[] focusedBus = TipsData.getLockingBus().split(",");
            for (int i = 0; i < focusedBus.length; i++) {
                jsonArray.put(focusedBus[i]);
            }
        }
        String jsonString = new Gson().toJson(jsonArray);
        JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);
        String values = jsonObject.get("values").toString();
        cb.success(values);
    }

    //锁定指定车辆 参数 车辆ID
    public void focusBus(final String busId, CallbackContext cb) {
        // The first id is stored on its own, with no leading comma. Later ids are appended, e.g.
        // "A1" plus "B2" gives "A1,B2".
        if (TipsData.getLockingBus() == null) {
            TipsData.setLockingBus(busId);
        } else {
            // The check is an exact match against each id of the joined string.
            if (!Arrays.asList(TipsData.getLockingBus().split(",")).contains(busId)) {
                TipsData.setLockingBus(TipsData.getLockingBus() + "," + busId);
            }
        }
        cb.success();
    }

    //设置关注站点 参数 LINE_ID，LINE_TYPE，STATION_ID，站序号，关注&取消关注（true：关注；false：取消关注）
    public void setAttentionStation(final String LINE_ID, final String LINE_TYPE, final String STATION_ID, final String STATION_SORT, boolean flag, final CallbackContext cb) {
        // Cancelling removes the route under LINE_ID + LINE_TYPE + STATION_ID joined with no
        // separator, e.g. "12", "1" and "305" give the key "121305". It answers success at once.
        if (!flag) {
            TipsData.removeRoute(LINE_ID + LINE_TYPE + STATION_ID);
            cb.success();
        } else {
            // At most 3 station reminders are allowed. With 0 to 2 stored, the arrival request
            // runs and success is sent when its dialog closes. With 3 or more, a limit dialog is
            // shown instead.
            if (3 > TipsData.getRoute().size()) {
                TsxArrivalNet mArrivalNet = new TsxArrivalNet();
                mArrivalNet.requestHandleTrackData(cordova.getActivity(), LINE_ID, LINE_TYPE, STATION_ID, STATION_SORT);
                mArrivalNet.setDialogListener(new TipsCallback() {
                    @Override
                    public void close() {
                        cb.success();
                    }
                });
            } else {
                MaxTipsDialog dialog = new MaxTipsDialog(cordova.getActivity(), R.style.warning_dialog, "上车提醒最多同时设置3站，请取消原先的提醒或等车辆到达后再设置！");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                // Confirm and cancel both answer success, so a success result does not mean a
                // station was added.
                dialog.setDialogListener(new GetOffCallback() {
                    @Override
                    public void confirm() {
                        cb.success();
                    }

                    @Override
                    public void cancel() {
                        cb.success();
                    }
                });
            }
        }
    }

    //显示下车提醒界面 参数 LINE_ID，LINE_TYPE，BUS_ID
    public void showBusInfoMask(final String lineId, final String lineType, final String busId, final CallbackContext cb) {
        // An empty id or the literal text "undefined", which a JavaScript undefined becomes when
        // turned into a string, is rejected before any lookup.
        if (busId.isEmpty() || busId.equals("undefined")) {
            cb.error("undefined");
            return;
        }

        // A bus that is not yet in the car map is new. It is added through the network request
        // while fewer than 3 buses are stored, otherwise the limit dialog is shown.
        if (TipsData.getCar().get(busId) == null) {
            if (3 > TipsData.getCar().size()) {
                TsxBusInfoMaskNet mNet = new TsxBusInfoMaskNet();
                mNet.requestHandleTrackData(cordova.getActivity(), lineId, lineType, busId);
                mNet.setDialogListener(new TipsCallback() {
                    @Override
                    public void close() {
                        cb.success();
                    }
                });
            } else {
                MaxTipsDialog dialog = new MaxTipsDialog(cordova.getActivity(), R.style.warning_dialog, "下车提醒最多同时设置3辆，请取消原先的提醒或等车辆到达后再设置！");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                dialog.setDialogListener(new GetOffCallback() {
                    @Override
                    public void confirm() {
                        cb.success();
                    }

                    @Override
                    public void cancel() {
                        cb.success();
                    }
                });
            }
        } else {
            // A bus that is already tracked opens its info dialog instead of a new request.
            // Success is sent when that dialog closes.
            BusInfoDialog dialog = new BusInfoDialog(cordova.getActivity(), R.style.AnimBottom, busId);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // Below API 19 the dialog window goes fullscreen. From 19 on, the status and
            // navigation bars are made translucent instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { //19
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            dialog.show();
            dialog.setDialogListener(new TipsCallback() {
                @Override
                public void close() {
                    cb.success();
                }
            });
        }
    }


    //选择应使用的第三方地图应用 参数 坐标 目标地址 返回成功和失败（当没有第三方应用时返回失败）
    public void selectMap(String lat, String lng, String destName, final CallbackContext cb) {

        // Both coordinates are parsed before the try block, so only exceptions from building or
        // showing the dialog are caught and logged.
        Double latitude = Double.parseDouble(lat);
        Double longitude = Double.parseDouble(lng);
        try {
            MapDialog dialog = new MapDialog(cordova.getActivity(), R.style.AnimBottom, latitude, longitude, destName);
            // isMap() decides whether any map app can take the route. When it is false, the
            // callback is answered with an error and a toast is shown.
            if (dialog.isMap()) {
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                dialog.setDialogListener(new TipsCallback() {
                    @Override
                    public void close() {
                        cb.success();
                    }
                });
            } else {
                cb.error("未检测到可使用的第三方应用");
                Toast.makeText(cordova.getActivity(), "未检测到可使用的第三方应用", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开对应的第三方app
    public void openThirdApp(int type, String schemeUrl, CallbackContext cb) {
        // Type 0 opens schemeUrl with ACTION_VIEW once the scheme check passes. Any exception from
        // parsing or starting it answers with an error and a toast.
        if (type == 0) {
            if (checkAliPayInstalled(cordova.getActivity())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
                    cordova.getActivity().startActivity(intent);
                    cb.success();

                } catch (Exception e) {
                    cb.error("操作失败，请重试");
                    Toast.makeText(cordova.getActivity(), "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }
            } else {
                cb.error("未检测到可使用的第三方应用");
                Toast.makeText(cordova.getActivity(), "未检测到可使用的第三方应用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //打开第三方小程序 参数 appId path extData，当前为空实现
    public void openMiniProgram(String appId, String path, String extData, CallbackContext cb) {
    }


    //根据类型打开对应支付  0：支付宝、1：微信
    public void openPay(int type, CallbackContext cb) {
        //前往支付宝首页
        if (type == 0) {
            // The Alipay branch catches every exception. The WeChat branch below catches only
            // ActivityNotFoundException.
            if (checkAliPayInstalled(cordova.getActivity())) {
                try {
                    // The fixed scheme URL is opened only after checkAliPayInstalled finds an app
                    // that handles the alipays scheme.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipayqr://platformapi/startapp?appId=20000056"));
                    cordova.getActivity().startActivity(intent);
                    cb.success();
                } catch (Exception e) {
                    cb.error("支付宝拉起失败");
                }
            } else {
                cb.error("请先安装对应的第三方应用");
                Toast.makeText(cordova.getActivity(), "请先安装对应的第三方应用", Toast.LENGTH_SHORT).show();
            }
        }
        //前往微信首页
        else if (type == 1) {
            if (isWeixinAvilible(cordova.getActivity())) {
                try {
                    // Starts the WeChat launcher activity by explicit component in a new task, so
                    // the package check beforehand decides whether this is tried.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp); //component指定激活指定包名下的activity
                    cordova.getActivity().startActivity(intent);
                    cb.success();
                } catch (ActivityNotFoundException e) {
                    cb.error("微信拉起失败");
                }
            } else {
                cb.error("请先安装对应的第三方应用");
                Toast.makeText(cordova.getActivity(), "请先安装对应的第三方应用", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Scans every installed package for com.tencent.mm. A null list counts as not installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    //检测支付宝是否安装
    public static boolean checkAliPayInstalled(Context context) {
        // Installation is judged by whether any activity resolves a VIEW intent for the alipays
        // scheme, not by a package name. A null component means no handler was found.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
}
