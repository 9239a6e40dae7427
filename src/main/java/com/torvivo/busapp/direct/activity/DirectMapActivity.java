/*
 * Asks the server for one route direction's stations and lists them under a title made of the two
 * ends. onCreate builds the list with an empty StationAdapter, turns the lineType and lineId
 * extras into the request map, shows the loading dialog and starts the request on stationNet. The
 * NetCallback closes the loading dialog and then either fills the list and title or shows the
 * server's message.
 */
package com.torvivo.busapp.direct.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvivo.busapp.R;
import com.torvivo.busapp.direct.adapter.StationAdapter;
import com.torvivo.busapp.direct.bean.DirectStationBean;
import com.torvivo.busapp.direct.bean.UrlBean;
import com.torvivo.busapp.direct.dialog.DialogToast;
import com.torvivo.busapp.direct.net.DirectNet;
import com.torvivo.busapp.direct.net.NetCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stations of a route in one direction (extras lineId, lineType) over the map.
 */
public class DirectMapActivity extends BaseDirectActivity {
    private TextView titleLine;
    private StationAdapter mStationAdapter;
    DirectNet stationNet = new DirectNet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_map);
        BlackBar(true);
        titleLine = findViewById(R.id.titleLine);
        findViewById(R.id.returnIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView stationList = findViewById(R.id.stationList);
        stationList.setLayoutManager(new LinearLayoutManager(this));
        // The list starts with no rows; setNewData in the callback supplies them.
        mStationAdapter = new StationAdapter(R.layout.station_item, null, this);
        stationList.setAdapter(mStationAdapter);
        Bundle bundle = getIntent().getExtras();
        Map<Object, Object> map = new HashMap<>();
        // The request keys differ from the extra names: lineType is sent as DIRECTION and lineId
        // as ROUTE_ID, both read as ints.
        map.put("DIRECTION", bundle.getInt("lineType"));
        map.put("ROUTE_ID", bundle.getInt("lineId"));
        DialogToast.showLoadingDialog(this);
        stationNet.requestHandleTrackData(this, DirectStationBean.class, UrlBean.MAPSTATIONNAME, map);
        stationNet.setDialogListener(new NetCallback() {
            @Override
            public void success(Object result) {
                DialogToast.dialogdismiss();
                DirectStationBean bean = (DirectStationBean) result;
                // Only RSPCD "000000" counts as success. Any other code shows RSPMSG as a toast,
                // and a null bean changes nothing beyond closing the loading dialog.
                if (bean != null && "000000".equals(bean.getRSPCD())) {
                    titleLine.setText(bean.getBODY().getSTART_STATION() + " - " + bean.getBODY().getEND_STATION());
                    // Rows run start, then VIA_STATION_LIST in its order, then end: start A, via
                    // [B, C] and end D give A, B, C, D.
                    List<String> stations = new ArrayList<>();
                    stations.add(bean.getBODY().getSTART_STATION());
                    stations.addAll(bean.getBODY().getVIA_STATION_LIST());
                    stations.add(bean.getBODY().getEND_STATION());
                    mStationAdapter.setNewData(stations);
                } else if (bean != null) {
                    Toast.makeText(DirectMapActivity.this, bean.getRSPMSG(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(Object result) {
                // A failed request only closes the loading dialog; the title and list stay as they
                // were.
                DialogToast.dialogdismiss();
            }
        });
    }
}
