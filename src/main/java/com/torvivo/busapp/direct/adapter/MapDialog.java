/*
 * Builds one route-planning URI per supported map app from the destination's coordinates and name.
 * It shows a button only for each app whose package is installed, and a pick opens that app with
 * ACTION_VIEW. isMap tells the caller whether any button is left. Every way the dialog goes away,
 * pick or cancel, ends in the listener's close.
 */
package com.torvivo.busapp.direct.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.cordova.tips.TipsCallback;
import com.torvivo.commom.utils.ApplicationUtil;

/**
 * Offers the installed map apps for a route to a destination; a pick opens that app. The listener
 * is told when the dialog closes.
 */
public class MapDialog extends Dialog {
    /**
     * PACKAGES, BUTTONS and the uris built in the constructor are parallel arrays: index i names
     * one app, its button and its URI.
     */
    private static final String[] PACKAGES = {"com.baidu.BaiduMap", "com.autonavi.minimap", "com.tencent.map"};
    private static final int[] BUTTONS = {R.id.baiduTv, R.id.gaodeTv, R.id.tencentTv};
    private TipsCallback listener;
    private boolean map;

    public void setDialogListener(TipsCallback listener) {
        this.listener = listener;
    }

    public MapDialog(final Context context, int themeResId, Double latitude, Double longitude, String destName) {
        super(context, themeResId);
        setContentView(R.layout.dialog_map);
        // Values are joined in as they are, without encoding: latitude 31.2, longitude 121.5 and
        // name X make the first URI end in latlng:31.2,121.5|name:X.
        final String[] uris = {
                "baidumap://map/direction?destination=latlng:" + latitude + "," + longitude + "|name:" + destName,
                "amapuri://route/plan/?dlat=" + latitude + "&dlon=" + longitude + "&dname=" + destName,
                "qqmap://map/routeplan?type=drive&to=" + destName + "&tocoord=" + latitude + "," + longitude};
        for (int i = 0; i < PACKAGES.length; i++) {
            final Uri uri = Uri.parse(uris[i]);
            View button = findViewById(BUTTONS[i]);
            if (ApplicationUtil.isAppAvilible(context, PACKAGES[i])) {
                // The flag is set once any app is found and never cleared, so it is false only
                // when none of the apps is installed.
                map = true;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        dismiss();
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }
        }
        findViewById(R.id.cancelTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This runs on every dismiss, so the listener must be set before the dialog can
                // close.
                listener.close();
            }
        });
    }

    /** True when a map app is installed. */
    public boolean isMap() {
        return map;
    }
}
