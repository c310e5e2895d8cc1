/*
 * Posts a form request with fixed headers and parameters, then rebuilds a static station list from
 * the response, which getStopList returns unchanged. The response is a JSON array whose first
 * element holds resdata, an object keyed per station. Each value already uses the same field names
 * as JieUbikeStop. A failed request keeps the existing list and reports a fixed message.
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
import java.util.HashMap;
import java.util.Iterator;

public class JieUbikeYouBikeDAO {
    private static ArrayList<JieUbikeStop> stopList = new ArrayList<>();

    public static void getStopList(final JieCallback callback) {
        callback.onComplete(stopList);
    }

    public static void updateStopList(final JieResponse response) {
        // The Host and Origin headers are set explicitly and sent along with the form fields
        // below.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Host", "apis.youbike.com.tw");
        headers.put("Origin", "https://taipei.youbike.com.tw");
        HashMap<String, String> params = new HashMap<>();
        // These are form parameters, and the bracketed names are sent as literal keys.
        params.put("action", "ub_site_by_sno_class");
        params.put("datas[lang]", "tw");
        params.put("datas[loc]", "all");
        JieHttpClient.post("https://apis.youbike.com.tw/useAPI", headers, params, new JieResponse() {
            @Override
            public void onSuccess(Object o, JiePassObject passObject) {
                stopList = parseStopList(o.toString());
                // Parse errors never reach onFailure, so the caller gets a success call with a
                // list that may be empty.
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
            // Only the first array element is read; an empty array or a missing resdata throws and
            // yields an empty list.
            JieJSONObject resdata = new JieJSONObject(s).getJSONArrayList().get(0).getObject("resdata");
            // Stations are visited in the JSON object's key order, so the list order follows the
            // parser, not the station numbers.
            Iterator iterator = resdata.getJsonObject().keys();
            while (iterator.hasNext()) {
                JieJSONObject item = resdata.getObject(iterator.next().toString());
                JieUbikeStop stop = new JieUbikeStop();
                stop.city = JieUbikeCityDAO.currentCity;
                stop.sno = item.getString("sno");
                stop.sna = item.getString("sna");
                stop.sarea = item.getString("sarea");
                stop.ar = item.getString("ar");
                stop.tot = item.getInt("tot");
                stop.sbi = item.getInt("sbi");
                stop.bemp = item.getInt("bemp");
                // Stations with non-numeric coordinates are skipped, but their counts are read
                // first, so a bad count still aborts the whole loop.
                if (JieObjectTools.isNumeric(item.getString("lat")) && JieObjectTools.isNumeric(item.getString("lng"))) {
                    stop.lat = item.getDouble("lat");
                    stop.lng = item.getDouble("lng");
                    stop.distance = JieLocationTools.getDistanceBetween(JieLocationTools.userLocation.lat, JieLocationTools.userLocation.lng, stop.lat, stop.lng);
                    // The update time is the moment of parsing, not a timestamp from the source.
                    stop.updateTime = JieDateTools.getTodayString("yyyy/MM/dd HH:mm:ss");
                    list.add(stop);
                }
            }
        } catch (Exception e) {
            JiePrint.print(e);
        }
        return list;
    }

}
