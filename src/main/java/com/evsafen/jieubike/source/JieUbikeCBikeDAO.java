/*
 * Keeps one static station list for a city's bike service and fills it in two stages. getStopList
 * parses a bundled JSON asset in the background, but only while the list is empty. updateStopList
 * fetches live counts over HTTP and writes them into stations that are already loaded. The update
 * only matches against existing entries, so getStopList must have filled the list first, or the
 * update returns an empty list. Stations from the asset start with -1 counts and a timestamp from
 * JieDateTools.getDateFromToday(-1) until a matching live record arrives.
 */
package com.evsafen.jieubike.source;

import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieIOTools;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieLoader;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;

public class JieUbikeCBikeDAO {
    /**
     * Shared by both stages: the asset parse replaces it on first load, and updates then change
     * its entries in place.
     */
    private static ArrayList<JieUbikeStop> stopList = new ArrayList<>();

    public static void getStopList(final JieCallback callback) {
        new JieLoader() {
            @Override
            public void load() {
                // The size check makes the asset parse run once; a parse that yields zero stations
                // leaves the list empty, so the next call parses again.
                if (stopList.size() == 0)
                    stopList = parseStopList(JieIOTools.readAssets("UbikeStationCBike.json"));
            }

            @Override
            public void complete() {
                // Runs after load and hands over the list object held in the field, so callers see
                // later in-place count updates.
                callback.onComplete(stopList);
            }
        }.start();
    }

    private static ArrayList<JieUbikeStop> parseStopList(String s) {
        ArrayList<JieUbikeStop> list = new ArrayList<>();
        try {
            // Any parse error ends the loop, and the stations added before it are kept and
            // returned.
            for (JieJSONObject item : new JieJSONObject(s).getJSONArrayList()) {
                JieUbikeStop stop = new JieUbikeStop();
                stop.city = JieUbikeCityDAO.currentCity;
                stop.sno = item.getString("StationUID");
                stop.sna = item.getObject("StationName").getString("Zh_tw");
                stop.sarea = "高雄市";
                stop.ar = item.getObject("StationAddress").getString("Zh_tw");
                // The asset carries no counts; -1 stays until updateStopList finds a record with
                // the same StationUID.
                stop.sbi = -1;
                stop.bemp = -1;
                stop.tot = -1;
                stop.lat = item.getObject("StationPosition").getDouble("PositionLat");
                stop.lng = item.getObject("StationPosition").getDouble("PositionLon");
                // Distance uses the user location at parse time, and later updates never recompute
                // it.
                stop.distance = JieLocationTools.getDistanceBetween(JieLocationTools.userLocation.lat, JieLocationTools.userLocation.lng, stop.lat, stop.lng);
                stop.updateTime = JieDateTools.getDateFromToday(-1, "yyyy/MM/dd HH:mm:s");
                list.add(stop);
            }
        } catch (Exception e) {
            JiePrint.print(e);
        }
        return list;
    }

    public static void updateStopList(final JieResponse response) {
        JieHttpClient.get("https://bike-proxy.example/PTX_CBike_v1.php", new JieResponse() {
            @Override
            public void onSuccess(Object o, JiePassObject passObject) {
                // The private overload changes the existing list in place and returns it, so this
                // reassignment keeps the same object.
                stopList = updateStopList(o.toString());
                JiePrint.print(stopList.size());
                response.onSuccess(stopList);
            }

            @Override
            public void onFailure(String o, JiePassObject passObject) {
                JiePrint.print(o);
                response.onFailure("場站資料存取失敗");
            }
        });
    }

    private static ArrayList<JieUbikeStop> updateStopList(String s) {
        try {
            ArrayList<JieJSONObject> array = new JieJSONObject(s).getJSONArrayList();
            // Every station is compared with every live record, so the cost grows as stations
            // times records; a station with no match keeps its -1 counts and old time.
            for (int i = 0; i < stopList.size(); i++) {
                JieUbikeStop stop = stopList.get(i);
                for (JieJSONObject item : array) {
                    if (stop.sno.equals(item.getString("StationUID"))) {
                        stop.sbi = item.getInt("AvailableRentBikes");
                        stop.bemp = item.getInt("AvailableReturnBikes");
                        // Total is derived rather than read, e.g. 3 rentable plus 7 returnable
                        // gives 10.
                        stop.tot = stop.sbi + stop.bemp;
                        stop.updateTime = JieDateTools.getTodayString("yyyy/MM/dd HH:mm:ss");
                        stopList.set(i, stop);
                    }
                }
            }
        } catch (Exception e) {
            JiePrint.print(e);
        }
        // If an exception stops the scan partway, the matches applied before it stay in the list.
        return stopList;
    }
}
