/*
 * A TicketDialog that lists the given day timestamps as dates in UTC+8 and checks the row whose
 * text matches day. Tapping a row closes the dialog and passes that row's timestamp to the
 * listener. Because a tap picks the day, the confirm button is hidden.
 */
package com.torvivo.busapp.direct.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torvivo.busapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Picks one of the ticket's days (ms); the shown day (as "yyyy年M月d日") is marked.
 */
public class TicketDateDialog extends TicketDialog {
    public TicketDateDialog(Context context, int theme, String day, final List<Long> dayList, int type) {
        super(context, theme, context.getString(R.string.ticket_date_title), day);
        SimpleDateFormat sdfText = new SimpleDateFormat("yyyy年M月d日");
        // The zone is fixed at GMT+08:00, so each timestamp shows the same calendar day whatever
        // zone the phone is set to.
        sdfText.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        List<String> days = new ArrayList<>();
        for (Long time : dayList) {
            days.add(sdfText.format(new Date(time)));
        }
        ListView dayView = findViewById(R.id.dayList);
        dayView.setVisibility(View.VISIBLE);
        dayView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        dayView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, days));
        // day is matched against the formatted rows by text, so it must use the same "yyyy年M月d日"
        // format for its row to be checked.
        dayView.setItemChecked(days.indexOf(day), true);
        dayView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    // The rows were built from dayList in order, so the row position indexes
                    // straight back to its timestamp.
                    listener.sel(dayList.get(position));
                }
            }
        });
        findViewById(R.id.dialogConfirm).setVisibility(View.GONE);
    }
}
