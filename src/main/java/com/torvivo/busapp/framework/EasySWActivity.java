/*
 * Base activity that starts the push SDK with its service classes, makes the status bar
 * translucent and creates a DynamicPermissionEmitter for itself, then reports resume and pause to
 * Umeng analytics. dispatchKeyEvent sends the back key one of three ways: to the web page when
 * closeBackflag is set, to the main page from any other top activity, or to a press-twice-to-exit
 * check on the main page. Other keys pass through a shared one-second debounce.
 */
package com.torvivo.busapp.framework;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.framework.fragment.CordovaFragment;
import com.torvivo.busapp.framework.push.PushService;
import com.torvivo.busapp.framework.push.ReceivePushIntentService;
import com.torvivo.commom.permission.DynamicPermissionEmitter;
import com.torvivo.commom.statusbar.StatusBarCompat;
import com.torvivo.router.page.AppManager;
import com.torvivo.router.route.XbRoute;

public class EasySWActivity extends AppCompatActivity {
    public static final String TAG = "EasySWActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //个推
        PushManager.getInstance().initialize(getApplicationContext(), PushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), ReceivePushIntentService.class);

        StatusBarCompat.setTranslucent(getWindow(), true);

        new DynamicPermissionEmitter(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Calls super only for a non-null bundle; with null, nothing is saved.
        if (outState != null) {
            super.onSaveInstanceState(outState);
        }
    }
    /**
     * When true, the back key is consumed and forwarded to the page in fl_content as
     * onBackPressed.
     */
    private boolean closeBackflag = false;

    public boolean isCloseBackflag() {
        return closeBackflag;
    }

    public void setCloseBackflag(boolean closeBackflag) {
        this.closeBackflag = closeBackflag;
    }

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows it.
     */
    private long firstTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean handled = keyCode == KeyEvent.KEYCODE_BACK;
        if (handled) {
            if (closeBackflag) {
                // Both down and up are consumed, but the script is called only on up, so one press
                // calls it once.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    CordovaFragment cordovaFragment = (CordovaFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
                    cordovaFragment.handleJavaScript("onBackPressed", "");
                    Log.w(TAG, "当前页面不相应back键!");
                }
                return true;
            } else {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The up half of the press falls through to super; all routing happens on the
                    // down half.
                    if (event.getAction() == KeyEvent.ACTION_UP) { // 此方法会在back键弹起时多执行一次
                    } else {
                        if (!(AppManager.getInstance().getTopActivity() instanceof MainActivity)) {
                            XbRoute.getInstance().build(null).navigation();
                            return true;
                        } else {
                            long secondTime = System.currentTimeMillis();
                            // Example: toast at 10000, next press at 11500 gives 1500, not over
                            // 2000, so the app finishes and the process exits; a press at 12500
                            // instead gives 2500 and shows the toast again.
                            if (secondTime - firstTime > 2000) {
                                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                                firstTime = secondTime;//更新firstTime
                                return true;
                            } else {
                                finish();
                                System.exit(0);
                            }
                        }
                    }
                }
                return super.dispatchKeyEvent(event);
            }
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (isFastDoubleClick()) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final int TIME_MAX_LIMIT = 1000;
    /**
     * Static, so one debounce window is shared by every instance of this activity and its
     * subclasses.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: accepted press at 5000, next at 5600 gives 600 and is swallowed without moving
        // lastClickTime; a press at 6100 gives 1100 and is accepted. A zero or negative gap is
        // also accepted.
        if (0 < timeD && timeD < TIME_MAX_LIMIT) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
