/*
 * Stores favorite stops per city, with one local data file per city named from the city key plus
 * "Favorite.data", cached in a map. Every operation goes through getFavoriteData. It first moves
 * any entries from the older single "favoriteData" store into their city files and empties that
 * store, then returns the store for JieUbikeCityDAO.currentCity. Reads return favorites in stored
 * order, and updateFavoriteStopList matches them against freshly fetched stops by stop number.
 */
package com.evsafen.jieubike.data;

import com.evsafen.jieubike.vo.JieUbikeFaovrite;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.util.JieLocalData;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieUbikeFavoriteDAO {


    /**
     * Keyed by city, so each city's store object is created once and reused, and switching
     * currentCity selects another entry.
     */
    private static HashMap<String, JieLocalData> favoriteDataMap = new HashMap<>();
    private static void convertOldToNewFavoriteData() {
        JieLocalData oldFavoriteData = new JieLocalData("favoriteData");
        ArrayList<JieUbikeFaovrite> oldFavoriteDataList = oldFavoriteData.getDataList(JieUbikeFaovrite.class);

        for (JieUbikeFaovrite favorite : oldFavoriteDataList) {
            JieLocalData newFavoriteData = new JieLocalData(favorite.city + "Favorite.data");
            newFavoriteData.add(favorite);

            JiePrint.print("convert old to new favorite : " + favorite.city + " " + favorite.sna);
        }

        // Clearing the old store after copying means later calls find nothing left to convert.
        oldFavoriteData.clear();
    }

    private static JieLocalData getFavoriteData() {
        convertOldToNewFavoriteData();

        if (!favoriteDataMap.containsKey(JieUbikeCityDAO.currentCity)) {
            favoriteDataMap.put(JieUbikeCityDAO.currentCity, new JieLocalData(JieUbikeCityDAO.currentCity+"Favorite.data"));
        }

        return favoriteDataMap.get(JieUbikeCityDAO.currentCity);
    }

    public static boolean contains(JieUbikeStop stop) {
        JieUbikeFaovrite favorite = new JieUbikeFaovrite(stop);
        return getFavoriteData().contains(favorite);
    }

    public static void insert(JieUbikeStop stop) {
        JieUbikeFaovrite fs = new JieUbikeFaovrite(stop);
        getFavoriteData().insert(fs);
    }

    public static void remove(JieUbikeStop stop) {
        JieUbikeFaovrite fs = new JieUbikeFaovrite(stop);
        getFavoriteData().remove(fs);
    }

    public static void remove(JieUbikeFaovrite favorite) {
        getFavoriteData().remove(favorite);
    }

    public static void swap(int position1, int position2) {
        getFavoriteData().swap(position1, position2);
    }

    public static void clear() {
        getFavoriteData().clear();
    }

    public static ArrayList<JieUbikeFaovrite> getList() {
        ArrayList<JieUbikeFaovrite> list = new ArrayList<>();
        ArrayList<JieUbikeFaovrite> favoriteList = getFavoriteData().getDataList(JieUbikeFaovrite.class);

        for (JieUbikeFaovrite favorite : favoriteList) {
            // Keeps only favorites whose city contains the current city key, so entries recorded
            // under another city are left out of the result.
            if (favorite.city.contains(JieUbikeCityDAO.currentCity)) {
                list.add(favorite);
            }
        }

        return list;
    }

    public static ArrayList<JieUbikeStop> getFavoriteStopList() {
        ArrayList<JieUbikeStop> stopList = new ArrayList<>();
        ArrayList<JieUbikeFaovrite> favorites = getList();

        for (JieUbikeFaovrite favorite : favorites) {
            JieUbikeStop stop = favorite.getStop();

            stopList.add(stop);
        }

        return stopList;
    }

    //更新收藏站點資料
    public static ArrayList<JieUbikeStop> updateFavoriteStopList(ArrayList<JieUbikeStop> stopList) {
        ArrayList<JieUbikeStop> favoriteStopList = new ArrayList<JieUbikeStop>();

        ArrayList<JieUbikeFaovrite> favoriteList = getList();

        // The outer loop follows favorite order, so the result keeps the order set by swap. A
        // favorite with no stop of the same number is left out, and every matching stop in the
        // input is added.
        for (JieUbikeFaovrite favorite : favoriteList) {
            for (JieUbikeStop stop : stopList ){
                if (favorite.sno.equals(stop.sno)) {
                    favoriteStopList.add(stop);
                }
            }
        }

        return favoriteStopList;
    }

}
