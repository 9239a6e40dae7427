/*
 * Sets up the launcher layout, puts a fresh CordovaFragment into fl_content and, on the first
 * open, shows the PrivacyDialog over it; if that dialog reports close, the screen finishes.
 */
package com.torvivo.busapp.activity;

import android.os.Bundle;

import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.EasySWActivity;
import com.torvivo.busapp.framework.cordova.tips.TipsCallback;
import com.torvivo.busapp.framework.fragment.CordovaFragment;
import com.torvivo.busapp.view.PrivacyDialog;
import com.torvivo.commom.user.MainSetting;

/**
 * Launcher: hosts the CordovaFragment in fl_content and, on the first open, asks for consent.
 */
public class MainActivity extends EasySWActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busapp_main);
        // replace drops whatever fragment fl_content held before, so only this CordovaFragment
        // stays there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new CordovaFragment()).commit();
        if (MainSetting.getAppOpenFirst(this)) {
            PrivacyDialog privacyDialog = new PrivacyDialog(this, R.style.warning_dialog);
            privacyDialog.setDialogListener(new TipsCallback() {
                @Override
                public void close() {
                    // Closing the consent dialog finishes this activity, and the fragment goes
                    // with it.
                    finish();
                }
            });
            privacyDialog.show();
        }
    }
}
