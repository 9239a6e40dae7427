package com.torvivo.busapp.direct.dialog;

import android.content.Context;
import android.view.View;

import com.torvivo.busapp.R;

/**
 * Why a check by hand failed, the server's message; confirm goes on.
 */
public class ManualTipsDialog extends TicketDialog {
    public ManualTipsDialog(Context context, int theme, String ticketNo, String message, int type) {
        super(context, theme, context.getString(R.string.ticket_manual_title), message);
        // Only confirm is left, so reading the reason can only end by going on.
        findViewById(R.id.dialogCancel).setVisibility(View.GONE);
    }
}
