/*
 * Downloads every station for one city as JSON and rebuilds a static list from the array under
 * $values, which getStopList then returns without refetching. Each successful update replaces the
 * list, while a failure keeps it and reports a fixed message. Capacity is taken straight from the
 * source rather than summed.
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
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;

public class JieUbikeTBikeDAO {
    private static ArrayList<JieUbikeStop> stopList = new ArrayList<>();

    public static void getStopList(JieCallback callback) {
        callback.onComplete(stopList);
    }

    public static void updateStopList(final JieResponse response) {
        JieHttpClient.get("http://tbike.tainan.gov.tw:9090/Service/zh_TW/Station/GetByStationCodes?", new JieResponse() {
            @Override
            public void onSuccess(Object o, JiePassObject passObject) {
                // A new list replaces the field, so lists handed out earlier are not updated.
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
            for (JieJSONObject item : new JieJSONObject(s).getJSONArrayList("$values")) {
                JieUbikeStop stop = new JieUbikeStop();
                stop.city = JieUbikeCityDAO.currentCity;
                stop.sno = item.getString("StationCode");
                stop.sna = item.getString("Name");
                stop.sarea = item.getObject("District").getString("Name");
                stop.ar = item.getString("Address");
                // Total is the reported capacity, not sbi plus bemp, so it can differ from their
                // sum.
                stop.tot = item.getInt("Capacity");
                // The key names must match the source's spelling exactly.
                stop.sbi = item.getInt("AvaliableCarCount");
                stop.bemp = item.getInt("AvaliableSpaceCount");
                // A station whose coordinates are not numeric strings is dropped entirely, not
                // added without a distance.
                if (JieObjectTools.isNumeric(item.getString("Latitude")) && JieObjectTools.isNumeric(item.getString("Longitude"))) {
                    stop.lat = item.getDouble("Latitude");
                    stop.lng = item.getDouble("Longitude");
                    stop.distance = JieLocationTools.getDistanceBetween(JieLocationTools.userLocation.lat, JieLocationTools.userLocation.lng, stop.lat, stop.lng);
                    stop.updateTime = JieDateTools.getTodayString("yyyy/MM/dd HH:mm:ss");
                    list.add(stop);
                }
            }
        } catch (Exception e) {
            // On an exception, the stations parsed before the failure are still returned.
            JiePrint.print(e);
        }
        return list;
    }

}
