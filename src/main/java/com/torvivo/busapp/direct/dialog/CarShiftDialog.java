/*
 * Dialog that lists a locked ticket's ride days, one line each with the departure time. The text
 * is built when the dialog is first created, and the close button dismisses it.
 */
package com.torvivo.busapp.direct.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvivo.busapp.R;

import java.util.List;

/**
 * The departure plan of a locked ticket: each day it rides, at its departure time.
 */
public class CarShiftDialog extends Dialog {
    private List<String> days;
    private String departTime;

    public CarShiftDialog(Context context, int theme, List<String> days, String departTime, int type) {
        super(context, theme);
        // The caller's list is kept itself, not copied, so it is read when onCreate runs rather
        // than now.
        this.days = days;
        this.departTime = departTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_car_shift);
        StringBuilder plan = new StringBuilder();
        for (String day : days) {
            // Lines are joined by newlines with none at the end: days D1 and D2 at time T give "D1
            // T\nD2  T", and an empty list gives empty text.
            plan.append(plan.length() == 0 ? "" : "\n").append(day).append("  ").append(departTime);
        }
        ((TextView) findViewById(R.id.shiftList)).setText(plan);
        findViewById(R.id.shiftClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
