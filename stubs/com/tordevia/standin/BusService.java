/* Stand-in for the city bus API's real-time paths that the Cordova plug-in's reminders call
 * (TsxArrivalNet, TsxBusInfoMaskNet): lines with their stations and the buses on them, kept in
 * memory; each reply is computed from the request and that state. Seed: line 12 (type 1) with the
 * stations 1201..1210, bus A12 at its 3rd station and bus B7 at its 6th.
 * Request: POST /city-api/<path>, the params as a JSON object. Reply: {"RSPCD": "000000" = ok,
 * "RSPMSG", "BODY"}. */
package com.tordevia.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusService {

    /** The paths served, one server context each. */
    public static final String[] PATHS = {"city-api/bus/bus/querynowstation", "city-api/bus/track_point/list"};

    /** The station ids of each line, in order, keyed by line id + line type. */
    public final Map<String, List<String>> lines = new LinkedHashMap<>();
    /** Each bus's line key and the zero-based order of the station it is at. */
    public final Map<String, Object[]> buses = new LinkedHashMap<>();

    public BusService() {
        List<String> stations = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            stations.add(String.valueOf(1200 + i));
        }
        lines.put("121", stations);
        buses.put("A12", new Object[]{"121", 2});
        buses.put("B7", new Object[]{"121", 5});
    }

    public String handle(String path, String body) {
        JsonObject request = new JsonParser().parse(body).getAsJsonObject();
        String line = request.get("LINE_ID").getAsString() + request.get("LINE_TYPE").getAsString();
        JsonObject reply = new JsonObject();
        if (path.equals(PATHS[0])) {
            List<String> stations = lines.get(line);
            int sort = request.get("STATION_SORT").getAsInt();
            if (stations == null || sort < 1 || sort > stations.size()
                    || !stations.get(sort - 1).equals(request.get("STATION_ID").getAsString())) {
                return error("400002", "站点不存在");
            }
            for (Map.Entry<String, Object[]> bus : buses.entrySet()) {
                int at = (Integer) bus.getValue()[1];
                if (bus.getValue()[0].equals(line) && at < sort
                        && (!reply.has("STATION_NUM") || sort - 1 - at < reply.get("STATION_NUM").getAsInt())) {
                    reply.addProperty("BUS_ID", bus.getKey());
                    reply.addProperty("STATION_NUM", sort - 1 - at);
                }
            }
        } else {
            Object[] bus = buses.get(request.get("BUS_ID").getAsString());
            if (bus == null || !bus[0].equals(line)) {
                return error("400003", "车辆不在该线路");
            }
            reply.addProperty("BUS_ID", request.get("BUS_ID").getAsString());
            reply.addProperty("STATION_ID", lines.get(line).get((Integer) bus[1]));
        }
        JsonObject result = new JsonObject();
        result.addProperty("RSPCD", "000000");
        result.add("BODY", reply);
        return result.toString();
    }

    private static String error(String code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("RSPCD", code);
        result.addProperty("RSPMSG", message);
        return result.toString();
    }
}
