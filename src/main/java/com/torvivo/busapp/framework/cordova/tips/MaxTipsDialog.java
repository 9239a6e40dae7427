/*
 * Shows a themed dialog with a caller-given text and two buttons, and reports which button was
 * tapped to a GetOffCallback. Each button first dismisses the dialog, then calls its listener
 * method.
 */
package com.torvivo.busapp.framework.cordova.tips;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvivo.busapp.R;

/**
 * A tip with a confirm and a cancel button; each closes the dialog and tells the listener.
 */
public class MaxTipsDialog extends Dialog {
    /**
     * Set through setDialogListener before either button can be tapped, because both click
     * handlers call it directly.
     */
    private GetOffCallback listener;

    public void setDialogListener(GetOffCallback listener) {
        this.listener = listener;
    }

    public MaxTipsDialog(Context context, int themeResId, String tips) {
        super(context, themeResId);
        setContentView(R.layout.dialog_max_tips);
        ((TextView) findViewById(R.id.wenben)).setText(tips);
        findViewById(R.id.confirmTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing comes before the callback for both buttons, so the dialog is already
                // closed when the listener runs.
                dismiss();
                listener.confirm();
            }
        });
        findViewById(R.id.cancelTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.cancel();
            }
        });
    }
}
