/*
 * A TicketDialog with a title from resources and the refund message; confirm closes it and reports
 * 0 to the listener.
 */
package com.torvivo.busapp.direct.dialog;

import android.content.Context;

import com.torvivo.busapp.R;

/**
 * Asks before the ticket is refunded.
 */
public class ReturnTicketDialog extends TicketDialog {
    public ReturnTicketDialog(Context context, int theme, String ticketNo, String message, int type) {
        super(context, theme, context.getString(R.string.ticket_return_title), message);
    }
}
