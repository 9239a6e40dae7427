package com.torvivo.busapp.framework.cordova.thirdparty.tsx;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.cordova.thirdparty.bus.BusInfoDialog;
import com.torvivo.busapp.framework.cordova.tips.TipsCallback;
import com.torvivo.busapp.utils.TipsData;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a drop-off reminder for a bus: asks the bus API for the bus on its line, keeps the bus in
 * TipsData and shows its reminder. The listener is told when the dialog closes, or at once when the
 * request fails.
 */
public class TsxBusInfoMaskNet {
    private TipsCallback listener;

    public void setDialogListener(TipsCallback listener) {
        this.listener = listener;
    }

    public void requestHandleTrackData(final Activity activity, final String lineId, final String lineType, final String busId) {
        Map<String, String> params = new HashMap<>();
        params.put("LINE_ID", lineId);
        params.put("LINE_TYPE", lineType);
        params.put("BUS_ID", busId);
        // Uses TsxArrivalNet.post: the same API base, RSPCD check and failure toast.
        TsxArrivalNet.post(activity, "bus/track_point/list", params, new TsxArrivalNet.Reply() {
            @Override
            public void success(JSONObject body) {
                // Stored before the dialog is built, because BusInfoDialog reads the bus from
                // TipsData.
                TipsData.getCar().put(busId, new TipsData.Car(lineId, lineType, busId));
                BusInfoDialog dialog = new BusInfoDialog(activity, R.style.AnimBottom, busId);
                dialog.setDialogListener(new TipsCallback() {
                    @Override
                    public void close() {
                        // The listener must be set before the reply comes; it is told once, on
                        // close or on failure.
                        listener.close();
                    }
                });
                dialog.show();
            }

            @Override
            public void failure() {
                listener.close();
            }
        });
    }
}
