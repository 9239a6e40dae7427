package com.torvivo.busapp.direct.dialog;

import android.content.Context;

import com.torvivo.busapp.R;

/**
 * Asks before the ticket is checked by hand.
 */
public class ManualTicketDialog extends TicketDialog {
    public ManualTicketDialog(Context context, int theme, String ticketNo, String message, int type) {
        // The title is fixed from resources; the message is shown as given.
        super(context, theme, context.getString(R.string.ticket_manual_title), message);
    }
}
