/*
 * Keeps a static station list for one city: getStopList hands it out as is, and updateStopList
 * replaces it wholesale from an HTTP response. Nothing is loaded until updateStopList succeeds, so
 * getStopList returns an empty list before that. A failed request leaves the previous list and
 * reports a fixed message.
 */
package com.evsafen.jieubike.source;

import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;

public class JieUbikeKBikeDAO {
    private static ArrayList<JieUbikeStop> stopList = new ArrayList<>();

    public static void getStopList(final JieCallback callback) {
        callback.onComplete(stopList);
    }

    public static void updateStopList(final JieResponse response) {
        JieHttpClient.get("http://kbike.yachik.com/kbike/GetStationList.php", new JieResponse() {
            @Override
            public void onSuccess(Object o, JiePassObject passObject) {
                // The field is swapped for a new list, so lists given to earlier callers keep
                // their old stations.
                stopList = parseStopList(o.toString());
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

    private static ArrayList<JieUbikeStop> parseStopList(String s) {
        ArrayList<JieUbikeStop> list = new ArrayList<>();
        try {
            // Stations are read from the array under the key station.
            ArrayList<JieJSONObject> array=new JieJSONObject(s).getJSONArrayList("station");
            for (JieJSONObject item : array) {
                JieUbikeStop stop = new JieUbikeStop();
                stop.city = JieUbikeCityDAO.currentCity;
                stop.sno = item.getString("station_id");
                stop.sna = item.getString("stationTitle");
                stop.sarea= "金門縣";
                // No address field is read; the address is the fixed area name followed by the
                // station title.
                stop.ar = stop.sarea +stop.sna;
                stop.sbi = item.getInt("adult_bike_cout");
                stop.bemp = item.getInt("child_bike_cout");
                // Total adds the counts from the adult and child fields, e.g. 4 and 2 give 6.
                stop.tot = stop.sbi + stop.bemp;
                stop.lat = item.getDouble("spotsLat");
                stop.lng = item.getDouble("spotsLon");
                stop.distance = JieLocationTools.getDistanceBetween(JieLocationTools.userLocation.lat, JieLocationTools.userLocation.lng, stop.lat, stop.lng);
                stop.updateTime = JieDateTools.getTodayString("yyyy/MM/dd HH:mm:ss");
                list.add(stop);
            }
        } catch (Exception e) {
            // On an exception, the stations parsed so far are returned, and even an empty result
            // replaces the field.
            JiePrint.print(e);
        }
        return list;
    }

}
