/* Stand-in for Android-PickerView's OptionsPickerView (not served): a one-level options picker shown as a
   single-choice list dialog; tapping a row reports it as changed and as selected, then closes the dialog
   (the tap stands for the wheel's scroll plus the submit button). Back (and, if set, a tap outside) cancels. */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView {
    private final Context context;
    private final String title;
    private final int selectOption;
    private final boolean outSideCancelable;
    private final OnOptionsSelectListener selectListener;
    private final OnOptionsSelectChangeListener changeListener;
    private List<String> options;

    public OptionsPickerView(Context context, String title, int selectOption, boolean outSideCancelable,
                             OnOptionsSelectListener selectListener, OnOptionsSelectChangeListener changeListener) {
        this.context = context;
        this.title = title;
        this.selectOption = selectOption;
        this.outSideCancelable = outSideCancelable;
        this.selectListener = selectListener;
        this.changeListener = changeListener;
    }

    public void setPicker(List<String> options) {
        this.options = options;
    }

    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(options.toArray(new String[0]), selectOption, (d, which) -> {
                    d.dismiss();
                    changeListener.onOptionsSelectChanged(which, 0, 0);
                    selectListener.onOptionsSelect(which, 0, 0, null);
                }).create();
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
    }
}
