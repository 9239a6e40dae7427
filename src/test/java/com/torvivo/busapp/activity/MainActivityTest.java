/*
 * Covers the launch flow: the privacy dialog on first open, SDK setup after agreeing, no SDK setup
 * in a second process, the main screen with its web fragment on later opens, and the double-press
 * exit on back. MainSetting's first-open flag decides whether the dialog appears, so every later
 * case clears it first. The application's sAlreadyInit records whether SDK setup ran.
 */
package com.torvivo.busapp.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.busapp.framework.InitManager;
import com.torvivo.busapp.framework.fragment.CordovaFragment;
import com.torvivo.busapp.view.PrivacyDialog;
import com.torvivo.commom.user.MainSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Robolectric builds a fresh application for each test, so the first-open flag and
     * sAlreadyInit start over in every case.
     */
    private final EasySWApp app = (EasySWApp) RuntimeEnvironment.getApplication();

    @Test
    public void firstOpenAsksConsentAndAgreeingStartsSdkSetupOnce() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        assertFalse(app.sAlreadyInit);

        dialog.findViewById(R.id.agreeTv).performClick();
        // Called a second time after agreeing. The single log entry under that tag, asserted
        // below, shows the repeat sets nothing up twice.
        InitManager.getInstance().initSdk();

        assertFalse(dialog.isShowing());
        assertTrue(app.sAlreadyInit);
        assertEquals(1, ShadowLog.getLogsForTag("UMConfigure").size());
        assertFalse(MainSetting.getAppOpenFirst(app));
    }

    @Test
    public void secondProcessSetsUpNoSdk() {
        MainSetting.setAppOpenFirst(app, false);
        // The process list holds only the push process, under this pid, so the application's own
        // process check sees a secondary process when onCreate runs again.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":pushservice", android.os.Process.myPid(), null)));
        app.onCreate(); // the push process starts
        assertFalse(app.sAlreadyInit);
    }

    @Test
    public void secondOpenShowsMainScreenWithoutDialog() {
        MainSetting.setAppOpenFirst(app, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof CordovaFragment);
    }

    @Test
    public void backOnMainScreenAsksForSecondPress() {
        MainSetting.setAppOpenFirst(app, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A true return means the first back press was consumed instead of closing the activity.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
