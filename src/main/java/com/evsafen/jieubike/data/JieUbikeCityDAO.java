/*
 * Holds the supported city keys, their display labels and the currently selected city, which the
 * favorite and stop DAOs read to choose storage files and data sources.
 */
package com.evsafen.jieubike.data;

import com.evsafen.jieubike.R;
import com.evsafen.ui.util.JieResource;

public class JieUbikeCityDAO {
    public static final String TAIWAN = "Taiwan";
    public static final String TAIPEI = "Taipei";
    public static final String TAOYUAN = "Taoyuan";
    public static final String TAICHUNG = "Taichung";
    public static final String TAINAN = "Tainan";
    public static final String KAOHSIUNG = "Kaohsiung";
    public static final String HSINCHU = "Hsinchu";
    public static final String MIAOLI = "Miaoli";
    public static final String CHANGHUA = "Changhua";
    public static final String PINGTUNG = "Pingtung";
    public static final String KINMEN = "Kinmen";

    /**
     * Index-aligned with cityLabelArray, so both arrays must change together.
     */
    public static String[] cityArray = new String[]{
            TAIPEI,
            TAOYUAN,
            TAICHUNG,
            TAINAN,
            KAOHSIUNG,
            HSINCHU,
            MIAOLI,
            CHANGHUA,
            PINGTUNG,
            KINMEN,
    };

    public static String[] cityLabelArray = new String[]{
            "雙北 YouBike",
            "桃園 YouBike",
            "臺中 YouBike",
            "台南 T-Bike",
            "高雄 C-Bike",
            "新竹 YouBike",
            "苗栗 YouBike",
            "彰化 YouBike",
            "屏東 PBike",
            "金門 K Bike",
    };

    public static String defaultCity = JieResource.getString(R.string.defaultUbikeCity);
    /**
     * Shared and mutable; changing it switches which favorites file and stop source are used.
     */
    public static String currentCity = defaultCity;

    public static String getCityLabel(String city){
        String cityLabel = "";

        int cityIndex = -1;

        // The first key the argument contains wins; for example, any string containing "Taipei"
        // gives index 0 and "雙北 YouBike". No match returns an empty string, and a null argument
        // throws NullPointerException.
        for (int i=0; i<cityArray.length; i++) {
            if (city.contains(cityArray[i])) {
                cityIndex = i;
                break;
            }
        }

        if (cityIndex != -1) {
            cityLabel = cityLabelArray[cityIndex];
        }

        return cityLabel;
    }
}
