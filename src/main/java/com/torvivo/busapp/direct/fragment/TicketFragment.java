/*
 * One page of a single ticket type, taken from its arguments, that lists departures in an adapter
 * chosen by that type. While its view exists it is registered on EventBus. A LineDataEvent makes
 * it request that line's departures, and a String page index posted by another tab clears its own
 * selection. Tapping a departure that has tickets marks that departure. It then posts a
 * LockingDataEvent with the date from the last reply, the plan id, the seats left and the type.
 */
package com.torvivo.busapp.direct.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvivo.busapp.R;
import com.torvivo.busapp.direct.adapter.DayAdapter;
import com.torvivo.busapp.direct.adapter.MonthAdapter;
import com.torvivo.busapp.direct.adapter.WeekAdapter;
import com.torvivo.busapp.direct.bean.RouteDetailBean;
import com.torvivo.busapp.direct.bean.UrlBean;
import com.torvivo.busapp.direct.net.DirectNet;
import com.torvivo.busapp.direct.net.NetCallback;
import com.torvivo.busapp.direct.utils.LineDataEvent;
import com.torvivo.busapp.direct.utils.LockingDataEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One ticket-type page of DirectDataActivity: the departures of the loaded line and direction; picking one
 * that has seats tells the screen its date, plan, seats left and ticket type.
 */
public class TicketFragment extends Fragment {
    private int type;//车票日期类型1日，2周，3月
    /**
     * The date from the last successful departures reply; it stays null until a reply arrives and
     * is sent with every pick.
     */
    private String date;
    private TextView ticketDate;
    private BaseQuickAdapter<RouteDetailBean.BODYBean.LISTBean, BaseViewHolder> adapter;
    private DirectNet detailNet = new DirectNet();

    public static TicketFragment newInstance(int type) {
        TicketFragment fragment = new TicketFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket, container, false);
        // Read once the view is created; the adapter choice, the request and the page-index check
        // below all depend on it.
        type = getArguments().getInt("type");
        ticketDate = view.findViewById(R.id.ticketDate);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_ticket);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Type 1 uses the day adapter and 2 the week adapter; 3 and any other value get the month
        // adapter, which reuses the week item layout.
        if (type == 1) {
            adapter = new DayAdapter(R.layout.ticket_day_item, null, getContext());
        } else if (type == 2) {
            adapter = new WeekAdapter(R.layout.ticket_week_item, null, getContext());
        } else {
            adapter = new MonthAdapter(R.layout.ticket_week_item, null, getContext());
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View v, int position) {
                RouteDetailBean.BODYBean.LISTBean item = adapter.getData().get(position);
                // A departure without tickets ignores the tap: nothing is marked and no event is
                // posted.
                if (item.getHAS_TICKET() == 0) {
                    return;
                }
                select(item);
                EventBus.getDefault().post(new LockingDataEvent(date, item.getDEPART_PLAN_ID(), item.getCAN_SELL_SEAT_COUNT(), type));
            }
        });
        // Registered only after the adapter exists, because the handlers below use it;
        // onDestroyView unregisters to match.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /** Marks the departure picked (none for null). */
    private void select(RouteDetailBean.BODYBean.LISTBean picked) {
        for (RouteDetailBean.BODYBean.LISTBean item : adapter.getData()) {
            // Compares by identity, so only the exact object picked is marked and passing null
            // unmarks every item.
            item.setSel(item == picked);
        }
        adapter.notifyDataSetChanged();
    }

    /** Another page was opened: its departures are picked there. */
    @Subscribe
    public void receive(String page) {
        // Page strings are zero-based tab indexes and types are one-based. So the type 2 page
        // keeps its mark on "1" and clears it on "0" or "2".
        if (!page.equals(type - 1 + "")) {
            select(null);
        }
    }

    /** The line's stations were loaded: load its departures for the same direction. */
    @Subscribe
    public void receive(LineDataEvent event) {
        Map<Object, Object> map = new HashMap<>();
        map.put("ROUTE_ID", event.getLineId());
        map.put("DIRECTION", event.getLineType());
        map.put("TICKET_DATE_TYPE", type);
        detailNet.requestHandleTrackData(getContext(), RouteDetailBean.class, UrlBean.ROUTEDETAIL, map);
        detailNet.setDialogListener(new NetCallback() {
            @Override
            public void success(Object result) {
                RouteDetailBean bean = (RouteDetailBean) result;
                // The reply can arrive after the fragment has left its activity; getContext() is
                // then null and the reply is dropped.
                if (bean == null || getContext() == null) {
                    return;
                }
                if ("000000".equals(bean.getRSPCD())) {
                    date = bean.getBODY().getDATE();
                    ticketDate.setText(date);
                    adapter.setNewData(bean.getBODY().getLIST());
                } else {
                    // A refused reply empties the list instead of leaving departures from an
                    // earlier line on screen.
                    adapter.setNewData(null);
                    Toast.makeText(getContext(), bean.getRSPMSG(), Toast.LENGTH_SHORT).show();
                }
            }

            // A failed request leaves the list and the date as they were.
            @Override
            public void failure(Object result) {
            }
        });
    }
}
