/*
 * Base dialog built from one layout: it sets the title and message, makes cancel only dismiss, and
 * routes confirm to the overridable confirm(). Subclasses show or hide extra views from the same
 * layout after super returns. They may also replace confirm(), as the rating dialog does to wait
 * for the server before closing.
 */
package com.torvivo.busapp.direct.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvivo.busapp.R;
import com.torvivo.busapp.direct.callback.TimeCallback;

/**
 * Base of the ticket screen's dialogs: a title, a message, cancel and confirm; confirm closes the
 * dialog and tells the listener.
 */
public class TicketDialog extends Dialog {
    protected TimeCallback listener;

    public TicketDialog(Context context, int theme, String title, String message) {
        super(context, theme);
        // Must run before any findViewById, including the calls subclasses make after this
        // constructor returns.
        setContentView(R.layout.dialog_ticket);
        ((TextView) findViewById(R.id.dialogTitle)).setText(title);
        ((TextView) findViewById(R.id.dialogMsg)).setText(message);
        findViewById(R.id.dialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialogConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    public void setDialogListener(TimeCallback listener) {
        this.listener = listener;
    }

    protected void confirm() {
        dismiss();
        if (listener != null) {
            // The plain confirm passes 0; subclasses pass their own value, such as a star count or
            // a timestamp, through the same callback.
            listener.sel(0);
        }
    }
}
