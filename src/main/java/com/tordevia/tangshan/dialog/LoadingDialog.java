/*
 * Shows a wait dialog with an optional message. The message is given at construction and applied
 * in `onStart`, which runs each time the dialog is shown. A null message leaves the layout's own
 * text in place.
 */
package com.tordevia.tangshan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.tordevia.tangshan.R;

/**
 * Send request wait...
 */
public class LoadingDialog extends Dialog {
    private String msg;
    private TextView txt_msg;
    public LoadingDialog(Context context, String msg) {
        super(context, R.style.wait_dialog);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_dialog_loading);
        // Outside touches are ignored, so the dialog closes only through a dismiss call or the
        // back key.
        setCanceledOnTouchOutside(false);
        txt_msg = this.findViewById(R.id.txt_msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (msg != null) {
            txt_msg.setText(msg);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
