/*
 * Fetches an HTML page and pulls station data out of two script variables. One holds coordinates
 * and the other station details; both are split on '*' and paired by index. The parsed list
 * replaces the static field that getStopList returns without fetching, and a failed request leaves
 * the old list in place.
 */
package com.evsafen.jieubike.source;

import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;

import java.util.ArrayList;

public class JieUbikePBikeDAO {
    private static ArrayList<JieUbikeStop> stopList = new ArrayList<>();

    public static void getStopList(JieCallback callback) {
        callback.onComplete(stopList);
    }

    public static void updateStopList(final JieResponse response) {
        JieHttpClient.get("https://pbike.pthg.gov.tw/Station/Map.aspx", new JieResponse() {
            @Override
            public void onSuccess(Object o, JiePassObject passObject) {
                stopList = parseStopList(o.toString());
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
            // The delimiter is escaped because split takes a regex; entry i here must line up with
            // entry i of the content array.
            String[] coordinateArray = JieStringTools.substringAfterFromTo(s, "var stationCoordinate = \"", "\";").split("\\*");
            String[] contentArray = JieStringTools.substringAfterFromTo(s, "var stationContent = \"", "\";").split("\\*");
            // One index drives both arrays; if the coordinate array is shorter, the out-of-bounds
            // exception ends the parse and keeps the stations added so far.
            for (int index = 0; index < contentArray.length; index++) {
                String content = contentArray[index];
                // Entries without '#' are skipped, but they still use up their index, so the
                // coordinates stay aligned.
                if (content.contains("#")) {
                    String[] contentSplit = content.split("#");
                    JieUbikeStop stop = new JieUbikeStop();
                    stop.city = JieUbikeCityDAO.currentCity;
                    // The page gives no id, so the position in the split array becomes one, e.g.
                    // the fourth entry gets "3"; ids shift if the page reorders stations.
                    stop.sno = "" + index;
                    stop.sna = contentSplit[0];
                    stop.sarea= "屏東縣";
                    stop.ar = contentSplit[1];
                    // Detail fields are '#'-separated: 0 is the name, 1 the address, 3 the
                    // available bikes and 2 the empty slots; a non-numeric value throws and stops
                    // the loop.
                    stop.sbi = Integer.parseInt(contentSplit[3]);
                    stop.bemp = Integer.parseInt(contentSplit[2]);
                    stop.tot = stop.sbi + stop.bemp;
                    // Each coordinate entry has the form "lat,lng".
                    stop.lat = Double.parseDouble(coordinateArray[index].split(",")[0]);
                    stop.lng = Double.parseDouble(coordinateArray[index].split(",")[1]);
                    stop.distance = JieLocationTools.getDistanceBetween(JieLocationTools.userLocation.lat, JieLocationTools.userLocation.lng, stop.lat, stop.lng);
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
