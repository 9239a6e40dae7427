/*
 * Ticket dialog titled by ticket_cancel_title, with the cancellation reason as its text; the
 * constructor hides dialogCancel once the TicketDialog constructor has run.
 */
package com.torvivo.busapp.direct.dialog;

import android.content.Context;
import android.view.View;

import com.torvivo.busapp.R;

/**
 * Why the departure was cancelled.
 */
public class CancelBusDialog extends TicketDialog {
    public CancelBusDialog(Context context, int theme, String ticketNo, String reason, int type) {
        super(context, theme, context.getString(R.string.ticket_cancel_title), reason);
        findViewById(R.id.dialogCancel).setVisibility(View.GONE);
    }
}
