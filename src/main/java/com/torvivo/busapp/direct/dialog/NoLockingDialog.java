package com.torvivo.busapp.direct.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvivo.busapp.R;
import com.torvivo.busapp.direct.callback.TimeCallback;

/**
 * Asks before the locked seats are given up: its title and message as given, cancel, or confirm to the
 * listener.
 */
public class NoLockingDialog extends Dialog {
    private String title;
    private String content;
    private TimeCallback listener;

    public NoLockingDialog(Context context, int theme, String title, String content, int type) {
        super(context, theme);
        this.title = title;
        this.content = content;
    }

    public void setDialogListener(TimeCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_locking);
        ((TextView) findViewById(R.id.dialogTitle)).setText(title);
        ((TextView) findViewById(R.id.dialogContent)).setText(content);
        findViewById(R.id.dialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialogConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.sel(System.currentTimeMillis());
                }
            }
        });
    }
}
