/*
 * A TicketDialog that shows a rating bar and turns confirm into a network call. Confirm shows the
 * shared spinner, posts the ticket number and the whole-star rating, and waits for the reply. A
 * reply with RSPCD 000000 closes the dialog and passes the star count to the listener. Any other
 * reply shows its RSPMSG and leaves the dialog open for another try.
 */
package com.torvivo.busapp.direct.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import com.torvivo.busapp.R;
import com.torvivo.busapp.direct.bean.ReturnBean;
import com.torvivo.busapp.direct.bean.UrlBean;
import com.torvivo.busapp.direct.net.DirectNet;
import com.torvivo.busapp.direct.net.NetCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Rates a ride with one to five stars; the listener hears of a rating the server took.
 */
public class StarDialog extends TicketDialog {
    private final String ticketNo;
    private final RatingBar starBar;
    DirectNet starNet = new DirectNet();

    public StarDialog(Context context, int theme, String ticketNo, String message, int type) {
        super(context, theme, context.getString(R.string.ticket_star_title), message);
        this.ticketNo = ticketNo;
        starBar = findViewById(R.id.starBar);
        starBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void confirm() {
        DialogToast.showLoadingDialog(getContext());
        // The cast drops the fraction, so a rating of 3.5 is sent as 3.
        final int star = (int) starBar.getRating();
        Map<Object, Object> argv = new HashMap<>();
        argv.put("TICKET_NO", ticketNo);
        argv.put("STAR", star);
        starNet.requestHandleTrackData(getContext(), ReturnBean.class, UrlBean.EVALUATEADD, argv);
        starNet.setDialogListener(new NetCallback() {
            @Override
            public void success(Object entity) {
                // The spinner is closed first in every branch, so a refused rating does not leave
                // the screen blocked.
                DialogToast.dialogdismiss();
                ReturnBean bean = (ReturnBean) entity;
                if (bean != null && "000000".equals(bean.getRSPCD())) {
                    dismiss();
                    if (listener != null) {
                        listener.sel(star);
                    }
                } else if (bean != null) {
                    Toast.makeText(getContext(), bean.getRSPMSG(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(Object entity) {
                DialogToast.dialogdismiss();
                // A failed request shows a fixed busy message and keeps the dialog open.
                Toast.makeText(getContext(), "系统繁忙，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }
}
