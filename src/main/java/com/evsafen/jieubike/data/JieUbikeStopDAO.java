/*
 * Routes stop loading and refreshing to the source class for the current city. Tainan, Kaohsiung,
 * Pingtung and Kinmen each have their own source, and every other city key goes to the YouBike
 * source. The remaining helpers work on an already loaded stop list: copying live counts into a
 * single stop, filtering nearby stops, searching by text and building a location from a stop.
 */
package com.evsafen.jieubike.data;

import com.evsafen.jieubike.source.JieUbikeCBikeDAO;
import com.evsafen.jieubike.source.JieUbikeKBikeDAO;
import com.evsafen.jieubike.source.JieUbikePBikeDAO;
import com.evsafen.jieubike.source.JieUbikeTBikeDAO;
import com.evsafen.jieubike.source.JieUbikeYouBikeDAO;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieUbikeStopDAO {

    public static void getStopList(JieCallback callback) {
        // A switch on a string compares with equals, so currentCity must match a constant exactly
        // and must not be null; keys such as Taipei or Hsinchu fall to the default branch.
        switch (JieUbikeCityDAO.currentCity) {
            case JieUbikeCityDAO.TAINAN:
                JieUbikeTBikeDAO.getStopList(callback);
                break;

            case JieUbikeCityDAO.KAOHSIUNG:
                JieUbikeCBikeDAO.getStopList(callback);
                break;

            case JieUbikeCityDAO.PINGTUNG:
                JieUbikePBikeDAO.getStopList(callback);
                break;

            case JieUbikeCityDAO.KINMEN:
                JieUbikeKBikeDAO.getStopList(callback);
                break;

            default:
                JieUbikeYouBikeDAO.getStopList(callback);
                break;

        }
    }

    public static void updateStopList(JieResponse responce) {
        switch (JieUbikeCityDAO.currentCity) {
            case JieUbikeCityDAO.TAINAN:
                JieUbikeTBikeDAO.updateStopList(responce);
                break;

            case JieUbikeCityDAO.KAOHSIUNG:
                JieUbikeCBikeDAO.updateStopList(responce);
                break;

            case JieUbikeCityDAO.PINGTUNG:
                JieUbikePBikeDAO.updateStopList(responce);
                break;

            case JieUbikeCityDAO.KINMEN:
                JieUbikeKBikeDAO.updateStopList(responce);
                break;

            default:
                JieUbikeYouBikeDAO.updateStopList(responce);
                break;

        }
    }

    /**
     * Mutates and returns the same stop object. The first entry with an equal stop number supplies
     * the totals, counts, distance and update time; with no match the stop comes back unchanged.
     */
    public static JieUbikeStop updateStopStatus(JieUbikeStop stop, ArrayList<JieUbikeStop> stopList) {


        for (JieUbikeStop updateStop : stopList) {
            if (stop.sno.equals(updateStop.sno)) {
                stop.tot = updateStop.tot;
                stop.sbi = updateStop.sbi;
                stop.bemp = updateStop.bemp;

                stop.distance = updateStop.distance;
                stop.updateTime = updateStop.updateTime;

                break;
            }
        }

        return stop;
    }

    //取得鄰近站點
    public static ArrayList<JieUbikeStop> getNearStopList(ArrayList<JieUbikeStop> stopList) {

        ArrayList<JieUbikeStop> nearStopList = new ArrayList<JieUbikeStop>();

        for (JieUbikeStop stop : stopList) {
            // Uses the distance already stored on each stop rather than computing one here.
            if (stop.distance <= 3) {
                nearStopList.add(stop);
            }
        }

        //當附近站點為0 且站點數量沒有很大 則全部站點都放進去
        if (nearStopList.size() == 0 && stopList.size() <= 300) {
            // Example: if none of 250 stops lies within 3, all 250 are returned sorted by
            // distance, while none of 400 returns an empty list.
            nearStopList.addAll(stopList);
        }

        return JieArrayListTools.orderByKeyList("distance", nearStopList);
    }

    //取得鄰近站點
    public static ArrayList<JieUbikeStop> getNearStopList(JieLocation location, ArrayList<JieUbikeStop> stopList) {

        ArrayList<JieUbikeStop> nearStopList = new ArrayList<JieUbikeStop>();

        for (JieUbikeStop stop : stopList) {

            // This distance is computed from the given location and is not written back to the
            // stop, and the result keeps input order with no sorting.
            double distance = JieLocationTools.getDistanceBetween(location.lat, location.lng, stop.lat, stop.lng);

            if (distance <= 3) {
                nearStopList.add(stop);
            }
        }

        //當附近站點為0 且站點數量沒有很大 則全部站點都放進去
        if (nearStopList.size() == 0 && stopList.size() <= 300) {
            nearStopList.addAll(stopList);
        }

        return nearStopList;
    }

    //取得查詢的站點
    public static ArrayList<JieUbikeStop> getQueryStopList(String query, ArrayList<JieUbikeStop> stopList) {

        ArrayList<JieUbikeStop> queryStopList = new ArrayList<JieUbikeStop>();

        for (JieUbikeStop stop : stopList) {
            // A case-sensitive substring match on name or area; an empty query matches every stop,
            // and the matches are sorted by stored distance.
            if (stop.sna.contains(query) || stop.ar.contains(query)) {
                queryStopList.add(stop);
            }
        }

        return JieArrayListTools.orderByKeyList("distance", queryStopList);
    }

    public static JieLocation getStopLocation(JieUbikeStop stop) {
        return new JieLocation(stop.sna, stop.lat, stop.lng);
    }

}
