package com.tordevia.tangshan.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.tordevia.tangshan.R;

import java.lang.reflect.Field;

/**
 * Shows an alert dialog that wraps a `DatePicker` for choosing a year and month. The picker is
 * inflated and set up in the constructor. The day column is then hidden on a best-effort basis.
 * Both buttons route to `onClick`, and only the positive button reports the picked date to
 * `DateSetListener`. The picked date survives state save and restore under the `start_*` keys.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener  {
    private final DatePicker datePicker;
    private final DateSetListener callback;

    public interface DateSetListener {
        void onDateSet(DatePicker view, int year, int month, int day);
    }

    /**
     * `monthOfYear` follows the `DatePicker` convention of 0 for January, so passing 2 opens the
     * picker on March.
     */
    public DatePickerDialog(Context ctx, int theme, DateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        super(ctx, theme);
        this.callback = callback;
        Context dialogContext = this.getContext();
        this.setButton(DialogInterface.BUTTON_POSITIVE, "确 定", this);
        this.setButton(DialogInterface.BUTTON_NEGATIVE, "取 消", this);
        this.setIcon(0);
        LayoutInflater inflater = (LayoutInflater)dialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_date_picker, null);
        this.setView(view);
        this.datePicker = view.findViewById(R.id.datePickerStart);
        this.datePicker.init(year, monthOfYear, dayOfMonth, this);
        hideDayField(this.datePicker);
    }

    private void notifyDateSet() {
        if(this.callback != null) {
            // Clearing focus commits any value still being typed into a spinner before it is read.
            // If `callback` is null, nothing happens.
            this.datePicker.clearFocus();
            // The month arrives 0-based (March gives 2). The day is still delivered even though
            // its column is hidden.
            this.callback.onDateSet(this.datePicker, this.datePicker.getYear(), this.datePicker.getMonth(), this.datePicker.getDayOfMonth());
        }

    }

    // Hides the day column so only year and month can be picked
    private void hideDayField(DatePicker datePicker) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // `getIdentifier` returns 0 when the platform has no id named "day", and in that
                // case the picker is left unchanged.
                int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
                if (dayId != 0) {
                    View dayView = datePicker.findViewById(dayId);
                    if (dayView != null) {
                        dayView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Before Lollipop, the day spinner is reached through the picker's private fields,
                // matched by either of two field names.
                Field[] datePickerFields = datePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerFields) {
                    if ("mDaySpinner".equals(datePickerField.getName()) || "mDayPicker".equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(datePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onClick(DialogInterface dialog, int which) {
        // The negative button also lands here; it falls through to the empty default and only
        // closes the dialog.
        switch(which) {
            case DialogInterface.BUTTON_POSITIVE:
                this.notifyDateSet();
            default:
        }
    }

    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // Only changes coming from the picker with this id are handled; they are re-applied
        // through `init` with this dialog as the listener again.
        switch(view.getId()) {
            case R.id.datePickerStart:
                this.datePicker.init(year, month, day, this);
            default:
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // `getInt` returns 0 for a missing key, so a bundle without these entries restores year 0,
        // month 0, day 0.
        int startYear = savedInstanceState.getInt("start_year");
        int startMonth = savedInstanceState.getInt("start_month");
        int startDay = savedInstanceState.getInt("start_day");
        this.datePicker.init(startYear, startMonth, startDay, this);

    }

    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt("start_year", this.datePicker.getYear());
        state.putInt("start_month", this.datePicker.getMonth());
        state.putInt("start_day", this.datePicker.getDayOfMonth());
        return state;
    }

    protected void onStop() {
        super.onStop();
    }

}
