/*
 * NFC screen base. In onStart it fetches the default adapter and builds a pending intent that
 * reopens this same activity class as single-top. In onResume it enables foreground dispatch with
 * them, so tags reach this activity while it is in front. It keeps its own loading dialog,
 * separate from the one BaseActivity builds, and its showLoading and hideLoading act only on that
 * one.
 */
package com.tordevia.tangshan.base;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.util.StatusBarUtil;

/**
 * NFC界面基类
 */
public class BaseNfcActivity extends BaseActivity {

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    /**
     * Never assigned here, so both stay null; with null filters and tech lists, foreground
     * dispatch delivers every tag.
     */
    private static IntentFilter[] intentFilters;
    private static String[][] techLists;
    private LoadingDialog loadingDialog;


    @Override
    public void showLoading() {
        if(loadingDialog != null){
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(this, "\u7b49\u5f85\u4e2d...");
        loadingDialog.setCancelable(false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.title_background_1));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    }

    @Override
    protected void onResume() {
        // getDefaultAdapter returns null on devices without NFC; the resulting exception is
        // caught, so the screen still resumes.
        try {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters,
                    techLists);
        } catch (Exception e) {

        }
        super.onResume();

    }

    @Override
    protected void onStart() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        try {
            onNewIntent(getIntent());
        } catch (Exception e) {
        }
        super.onStart();
    }
}
