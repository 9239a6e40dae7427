package com.torvivo.busapp.direct.dialog;

import android.content.Context;

/**
 * Asks before the locked seats are given up: its title and message as given, cancel, or confirm to the
 * listener.
 */
public class NoLockingDialog extends TicketDialog {

    public NoLockingDialog(Context context, int theme, String title, String content, int type) {
        // Title and content pass straight through; confirm sends 0 to the listener.
        super(context, theme, title, content);
    }
}
