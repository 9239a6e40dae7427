/*
 * Dialog for one watched bus, looked up in TipsData by busId, showing its line and bus number. One
 * button removes the bus from TipsData and another only closes the dialog. Both paths, and any
 * other dismissal, run the dismiss listener, which tells the TipsCallback.
 */
package com.torvivo.busapp.framework.cordova.thirdparty.bus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.cordova.tips.TipsCallback;
import com.torvivo.busapp.utils.TipsData;

/**
 * The drop-off reminder of a watched bus: its line and number, and a button that ends the
 * reminder. The listener is told when the dialog closes.
 */
public class BusInfoDialog extends Dialog {
    private TipsCallback listener;

    public void setDialogListener(TipsCallback listener) {
        this.listener = listener;
    }

    public BusInfoDialog(Context context, int themeResId, final String busId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_bus_info);
        // The bus must already be stored in TipsData before this constructor runs;
        // TsxBusInfoMaskNet stores it before building the dialog.
        TipsData.Car car = TipsData.getCar().get(busId);
        ((TextView) findViewById(R.id.busInfoTv)).setText(context.getString(R.string.bus_info, car.getCarLineId(), car.getCarNo()));
        findViewById(R.id.cancelTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the entry ends the reminder; the close button dismisses and keeps it.
                TipsData.getCar().remove(busId);
                dismiss();
            }
        });
        findViewById(R.id.closeTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The callback is read when the dialog closes, so setDialogListener has to be
                // called before the dialog can be dismissed.
                listener.close();
            }
        });
    }
}
