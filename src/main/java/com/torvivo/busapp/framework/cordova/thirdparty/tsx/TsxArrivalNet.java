package com.torvivo.busapp.framework.cordova.thirdparty.tsx;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordevia.tangshan.network.ServiceClient;
import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.cordova.tips.GetOffCallback;
import com.torvivo.busapp.framework.cordova.tips.MaxTipsDialog;
import com.torvivo.busapp.framework.cordova.tips.TipsCallback;
import com.torvivo.busapp.utils.TipsData;
import com.torvivo.commom.http.HttpManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sets an arrival reminder for a station: asks the bus API for the nearest bus coming to it, keeps
 * the station in TipsData and tells the user in a dialog. The listener is told when the dialog
 * closes, or at once when the request fails.
 */
public class TsxArrivalNet {
    private static final OkHttpClient client = new OkHttpClient();
    private TipsCallback listener;

    public interface Reply {
        void success(JSONObject body);

        void failure();
    }

    public void setDialogListener(TipsCallback listener) {
        this.listener = listener;
    }

    public void requestHandleTrackData(final Activity activity, final String lineId, final String lineType, final String stationId, final String stationSort) {
        Map<String, String> params = new HashMap<>();
        params.put("LINE_ID", lineId);
        params.put("LINE_TYPE", lineType);
        params.put("STATION_ID", stationId);
        params.put("STATION_SORT", stationSort);
        post(activity, "bus/bus/querynowstation", params, new Reply() {
            @Override
            public void success(JSONObject body) {
                TipsData.getRoute().put(lineId + lineType + stationId,
                        new TipsData.Route(lineId, lineType, stationId, Integer.parseInt(stationSort) - 1));
                String tips = body.getString("BUS_ID") == null ? activity.getString(R.string.arrival_no_bus)
                        : activity.getString(R.string.arrival_bus, body.getString("BUS_ID"), body.getIntValue("STATION_NUM"));
                MaxTipsDialog dialog = new MaxTipsDialog(activity, R.style.warning_dialog, tips);
                dialog.setDialogListener(new GetOffCallback() {
                    @Override
                    public void confirm() {
                        listener.close();
                    }

                    @Override
                    public void cancel() {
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

    /**
     * Posts params as JSON to path of the bus API; a reply whose RSPCD is 000000 hands its BODY to
     * reply on the UI thread. Else its RSPMSG, or a failed request, is shown and reply fails.
     */
    static void post(final Activity activity, String path, Map<String, String> params, final Reply reply) {
        Request request = new Request.Builder()
                .url(ServiceClient.serverUrl(HttpManager.getInstance().getBaseUrl() + path))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(params)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(null, activity.getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject result = JSON.parseObject(response.body().string());
                    answer("000000".equals(result.getString("RSPCD")) ? result.getJSONObject("BODY") : null, result.getString("RSPMSG"));
                } catch (RuntimeException e) {
                    answer(null, activity.getString(R.string.request_failed));
                }
            }

            private void answer(final JSONObject body, final String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (body != null) {
                            reply.success(body);
                        } else {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            reply.failure();
                        }
                    }
                });
            }
        });
    }
}
