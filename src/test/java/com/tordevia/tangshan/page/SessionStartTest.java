/*
 * Drives TcpsMainActivity through Robolectric from launch until the session fields in AppConfig
 * are filled. freshSession resets the static AppConfig fields and the device id before every test,
 * and start builds the activity with the extras its launcher sends. Tests then assert on dialogs,
 * toasts, the downloaded certificate file and AppConfig. State passes between steps only through
 * AppConfig's static fields and the inherited server. Later steps are reached by sending the
 * activity's handler the message codes that start each of them.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.tordevia.standin.ServerTest;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.network.CertificateDownloader;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.util.AppConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** TcpsMainActivity's session start, as far as the blank certificate type and date pattern let it go. */
public class SessionStartTest extends ServerTest {
    /**
     * Robolectric's application context, used here for system services, the content resolver and
     * the certificate's storage path.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshSession() {
        // AppConfig's fields are static and outlive each test, so the ready flag and session key
        // are cleared first. The device id is fixed so the public-key request later in this class
        // can send the same IMEI value.
        AppConfig.serviceReady = false;
        AppConfig.tkey = "";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    /** The Intent its launcher would send. */
    private TcpsMainActivity start() {
        // setup() takes the activity through create, start and resume before it is returned.
        Intent intent = new Intent(app, TcpsMainActivity.class).putExtra("userId", "10001")
                .putExtra("sessionId", "s1").putExtra("phoneNum", "13800000000").putExtra("formal", true);
        return Robolectric.buildActivity(TcpsMainActivity.class, intent).setup().get();
    }

    @Test
    public void missingExtrasOfferOnlyToQuit() {
        // Built without an Intent, so none of the launcher extras exist, and the confirm button of
        // the latest dialog must finish the page.
        TcpsMainActivity page = Robolectric.buildActivity(TcpsMainActivity.class).setup().get();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.btn_sure).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void noNetworkIsReported() throws Exception {
        // With a null active network the activity sees no connection and must show both the alert
        // title and the toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        assertEquals("没有可用的网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        waitFor(() -> "没有可用的网络，请检查！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void certificateIsFetchedThenTheBlankTypeStopsIt() throws Exception {
        start();
        // This toast comes after the download has finished, so the stored file can be compared
        // byte for byte with what the server served.
        waitFor(() -> "证书下载失败，请退出重试".equals(ShadowToast.getTextOfLatestToast()));
        File file = new File(CertificateDownloader.getStoragePath(app) + "/download/" + CertificateDownloader.fileName);
        assertArrayEquals(server.certificate(), Files.readAllBytes(file.toPath()));
        // Once the flow stops, the loading dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPermissionRefusedOrAnInterruptedRequestIsNoGrant() {
        TcpsMainActivity page = start();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
        // There are two result sets: one with the phone-state permission denied, and an empty
        // array as delivered for an interrupted request. Each must produce the same restart
        // message.
        for (int[] results : new int[][]{{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}, {}}) {
            // Cleared on each round so that getLatestAlertDialog reflects only this call.
            ShadowAlertDialog.reset();
            // An interrupted request carries no permission names either, so the names array is
            // empty exactly when the results are.
            page.onRequestPermissionsResult(1, results.length == 0 ? new String[0] : asked, results);
            assertEquals(page.getString(R.string.permission_read_phone_restart),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    /** Each step after the certificate, through the handler message that starts it. */
    @Test
    public void stepsAfterTheCertificate() throws Exception {
        TcpsMainActivity page = start();
        waitFor(() -> "证书下载失败，请退出重试".equals(ShadowToast.getTextOfLatestToast()));
        page.handler.sendEmptyMessage(999); // certificate loaded: public key next, stopped by the blank date pattern
        waitFor(() -> "私有参数不正确".equals(ShadowToast.getTextOfLatestToast()));

        // What the public-key step stores: the server's answer to a public-key request.
        AppConfig.pubkey = new JSONObject(ServiceClient.sendRequest("", "{\"IMEI\":\"a1b2c3d4\"}")).getString("PUBKEY");
        // freshSession leaves cityNo alone, so it is cleared here to prove that the city step sets
        // it.
        AppConfig.cityNo = null;
        page.handler.sendEmptyMessage(1001); // session key -> login -> cities -> amounts
        // Money options arrive last in the chain, so once they match, the login and city fields
        // checked below have been set.
        waitFor(() -> Arrays.asList("20", "30", "50", "100").equals(AppConfig.moneyOptions));
        assertTrue(AppConfig.serviceReady);
        assertEquals("TM00000001", AppConfig.terminalId);
        assertEquals("1302", AppConfig.cityNo);
    }
}
