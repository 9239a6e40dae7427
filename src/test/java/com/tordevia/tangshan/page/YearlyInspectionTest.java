/*
 * Drives the yearly-check first screen, opened with the seniors' card branch's extras, through
 * each way it can end. These are the permission notice and certificate download, the handler steps
 * after it, a typed card number or a tapped card routed by the card's yearly-check state, and
 * refused cards or phones. The @Before method fixes the terminal id, a blank tkey and the device
 * ANDROID_ID before each test, because the session steps read them from AppConfig and Settings.
 * The routing tests wait for the page to finish, or for a toast or dialog, before reading what it
 * started.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tordevia.standin.CardTap;
import com.tordevia.standin.ServerTest;
import com.tordevia.standin.ShadowCardIsoDep;
import com.tordevia.standin.TransitCard;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.network.CertificateDownloader;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.StatePrefs;
import com.tordevia.tangshan.view.InputCardNoDialog;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The seniors' card yearly check's first screen: its session start, the typed card number and the route by
 *  the card's yearly-check state. */
public class YearlyInspectionTest extends ServerTest {
    /**
     * The permissions the notice's agree button must request, in this order; the first test passes
     * the same array back as all granted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void session() {
        AppConfig.terminalId = "TM00000001"; // what the login sets
        AppConfig.tkey = "";
        // This ANDROID_ID is what the first test later expects to find copied into AppConfig.imei.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    /** Opened with the extras of the plug-in's seniors' card branch. */
    private YearlyInspectionActivity start() {
        // setup() takes the activity through create, start and resume, so anything it shows on
        // start, such as the notice dialog, is already showing when this returns.
        Intent intent = new Intent(app, YearlyInspectionActivity.class).putExtra("userId", "10001")
                .putExtra("phoneNum", "13800000000").putExtra("formal", true);
        return Robolectric.buildActivity(YearlyInspectionActivity.class, intent).setup().get();
    }

    /** Types the card number into InputCardNoDialog and confirms; the loading dialog it shows is returned. */
    static Dialog typed(YearlyInspectionActivity page, String cardNo) {
        // The card-number view opens InputCardNoDialog, which is then the latest dialog;
        // confirming starts the lookup, so the dialog read after the click is the loading one that
        // callers wait to close.
        page.findViewById(R.id.tv_card_no_inspect).performClick();
        InputCardNoDialog input = (InputCardNoDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_card_no)).setText(cardNo);
        input.findViewById(R.id.btn_positive).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void permissionsGrantedStartTheSessionUpToTheBlankCertificateType() throws Exception {
        // Emptying requestedPermissions in the shadow package info makes none count as granted, so
        // agreeing to the notice leads to a permission request; the real list is put back before
        // the result is delivered.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String[] requested = info.requestedPermissions;
        info.requestedPermissions = new String[0]; // none granted yet
        YearlyInspectionActivity page = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick(); // the notice
        assertArrayEquals(PERMISSIONS, shadowOf(page).getLastRequestedPermission().requestedPermissions);

        info.requestedPermissions = requested;
        // The result is delivered by hand with all three granted, which starts the session; it
        // stops later with a toast, and by then the saved certificate file must equal the server's
        // bytes and the ANDROID_ID must sit in AppConfig.imei.
        page.onRequestPermissionsResult(0x01, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> "证书下载失败，请退出重试".equals(ShadowToast.getTextOfLatestToast()));
        File file = new File(CertificateDownloader.getStoragePath(app) + "/download/" + CertificateDownloader.fileName);
        assertArrayEquals(server.certificate(), Files.readAllBytes(file.toPath()));
        assertEquals("a1b2c3d4", AppConfig.imei);
    }

    /** Each step after the certificate, through the handler message that starts it. */
    @Test
    public void stepsAfterTheCertificate() throws Exception {
        YearlyInspectionActivity page = start();
        // The handler is read by reflection; each message code starts one step of the session
        // chain, so a step can be run without the ones before it.
        Handler handler = ReflectionHelpers.getField(page, "mainHandler");
        handler.sendEmptyMessage(999); // certificate loaded: public key next, stopped by the blank date pattern
        waitFor(() -> "私有参数不正确".equals(ShadowToast.getTextOfLatestToast()));

        // What the public-key step stores: the server's answer to a public-key request.
        AppConfig.pubkey = new JSONObject(ServiceClient.sendRequest("", "{\"IMEI\":\"a1b2c3d4\"}")).getString("PUBKEY");
        // Clearing terminalId lets the wait below see the login step write it again.
        AppConfig.terminalId = null;
        handler.sendEmptyMessage(1001); // session key -> login
        waitFor(() -> "TM00000001".equals(AppConfig.terminalId));
        assertTrue(AppConfig.tkeyReady);
    }

    @Test
    public void typedNumberRoutesByTheYearlyState() throws Exception {
        // no yearly-check order yet: the registration, to make one
        YearlyInspectionActivity page = start();
        // This number has no yearly-check order, so the page finishes and opens CardDetailActivity
        // with the holder's name and id number, a blank orderNo and the end date.
        typed(page, "3100130200000005");
        waitFor(page::isFinishing);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("李四", detail.getStringExtra("userName"));
        assertEquals("130203195001011234", detail.getStringExtra("userNo"));
        assertEquals("", detail.getStringExtra("orderNo"));
        assertEquals("20251231", detail.getStringExtra("eDate"));

        // insured and face verified, not yet written: the write
        YearlyInspectionActivity next = start();
        // For this number the order already exists, so the write screen gets the order number, the
        // card number and the yearly-check date 20251130.
        typed(next, "3100130200000003");
        waitFor(next::isFinishing);
        Intent write = shadowOf(next).getNextStartedActivity();
        assertEquals(YearlyWriteCardActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("2025010600000006", write.getStringExtra("orderNo"));
        assertEquals("3100130200000003", write.getStringExtra("cardNo"));
        assertEquals("20251130", write.getStringExtra("ycDate"));
    }

    @Test
    public void cardReadOverNfcThenTheCheckIsWritten() throws Exception {
        YearlyInspectionActivity page = start();
        StatePrefs.getInstance(page).setState("2"); // as the login leaves it: the one-key test not yet run
        TransitCard card = new TransitCard("3100130200000003", "03", 10000, "20251130");
        CardTap.present(page, card);
        waitFor(page::isFinishing);
        assertEquals("1", StatePrefs.getInstance(page).getState()); // the one-key test passed
        // Peeking keeps the write screen's intent queued, and it is reused below to build a fresh
        // YearlyWriteCardActivity with the same extras.
        Intent order = shadowOf(page).peekNextStartedActivity();
        YearlyWriteCardActivity other = started(page); // a card whose yearly-check date is not the order's
        // The card's yearly-check date 20241130 differs from the order's 20251130, so the write
        // screen must refuse it with the mismatch toast.
        CardTap.present(other, new TransitCard("3100130200000003", "03", 10000, "20241130"));
        waitFor(() -> "订单中的卡号与要年检的卡卡号不一致或年检日期不一致".equals(ShadowToast.getTextOfLatestToast()));

        // A new write screen is built from the peeked intent so the right card is tapped on a
        // screen that has seen no wrong card.
        YearlyWriteCardActivity write = Robolectric.buildActivity(YearlyWriteCardActivity.class, order).setup().get();
        CardTap.present(write, card);
        waitFor(write::isFinishing);
        // A passing write moves the card's yearly-check date one year on, from 20251130 to
        // 20261130, then the success toast shows and the transaction records open.
        assertEquals("20261130", card.ycDate);
        assertEquals("年检成功。请在订单列表中充值对应的月票订单。", ShadowToast.getTextOfLatestToast());
        assertEquals(TransactionRecordsNew.class.getName(),
                shadowOf(write).getNextStartedActivity().getComponent().getClassName());

        YearlyInspectionActivity later = start(); // last check written: a new registration
        typed(later, "3100130200000003");
        waitFor(later::isFinishing);
        Intent detail = shadowOf(later).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Once the last check is written, the same number gives a blank orderNo again, as a card
        // with no order does.
        assertEquals("", detail.getStringExtra("orderNo"));
        assertEquals("0", detail.getStringExtra("safeState"));
    }

    @Test
    public void phoneNotFitForTheCardIsSentToTheFill() throws Exception {
        YearlyInspectionActivity page = start();
        StatePrefs.getInstance(page).setState("0"); // the one-key test failed before
        CardTap.present(page, new TransitCard("3100130200000003", "03", 10000, "20251130"));
        // The refusal is a dialog, read straight after the tap with no wait, and its negative
        // button leads to AirRechargeCardNoFill.
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("您的手机暂不支持此卡的充值功能,请进行补登缴费。",
                ((TextView) message.findViewById(R.id.message)).getText().toString());
        message.findViewById(R.id.negative).performClick();
        assertEquals(AirRechargeCardNoFill.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardNotDueOrUnknown() throws Exception {
        YearlyInspectionActivity page = start();
        // A number that is not a seniors' card only closes the loading dialog: nothing is started
        // and the page stays open for another try.
        Dialog loading = typed(page, "3100130200000002"); // not a seniors' card
        waitFor(() -> !loading.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());

        // An unknown number ends with the card-number-not-found toast and starts nothing.
        typed(page, "3100130299999999");
        waitFor(() -> "卡号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void tagWithoutNfcAThenAnotherCardThenTheSeniorsCard() throws Exception {
        YearlyInspectionActivity page = start();
        StatePrefs.getInstance(page).setState("1"); // the one-key test passed before
        // Cleared here so the final check covers only the taps made in this test.
        ShadowCardIsoDep.sentOnMainThread = false;
        // A mock tag with only NFC-B, delivered as a tech-discovered intent, has no NFC-A; the
        // page shows its loading dialog and must close it without routing.
        Tag typeB = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.NFC_B}, new Bundle[]{new Bundle()}, 0);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(page,
                new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, typeB));
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());

        // After the NFC-B tag and a card that is not a seniors' card, the page must still route
        // the seniors' card to the write screen.
        CardTap.present(page, new TransitCard("3100130200000002", "02", 500, "20261231")); // not a seniors' card
        waitFor(() -> !loading.isShowing());
        CardTap.present(page, new TransitCard("3100130200000003", "03", 10000, "20251130"));
        waitFor(page::isFinishing);
        assertEquals(YearlyWriteCardActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowCardIsoDep.sentOnMainThread);
    }
}
