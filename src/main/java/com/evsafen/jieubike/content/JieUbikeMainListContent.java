/*
 * Builds the app's main menu: three stop features (search, favorites, map), route planning and
 * hotel booking, plus the parent's extra menu. When the default city is "Taiwan", the three stop
 * entries lead to the city picker first, and `openMenu` passes each one its mode number. Otherwise
 * they open their screens directly through the parent's handling.
 */
package com.evsafen.jieubike.content;

import android.view.View;

import com.evsafen.directions.activity.JieDirectionsQueryActivity;
import com.evsafen.jieubike.R;
import com.evsafen.jieubike.activity.JieUbikeCityActivity;
import com.evsafen.jieubike.activity.JieUbikeFavoriteActivity;
import com.evsafen.jieubike.activity.JieUbikeMapActivity;
import com.evsafen.jieubike.activity.JieUbikeSearchStopActivity;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.ui.activity.JieUIHotelSiteActivity;
import com.evsafen.ui.content.JieUIMainListContent;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.vo.JieMenu;

@SuppressWarnings("ConstantConditions")
public class JieUbikeMainListContent extends JieUIMainListContent {

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        // Each of the three stop features targets `JieUbikeCityActivity` when the default city is
        // "Taiwan" and its own screen otherwise.
        Class searchActivity = JieUbikeCityDAO.defaultCity.equals("Taiwan")? JieUbikeCityActivity.class:JieUbikeSearchStopActivity.class;
        Class favoriteActivity = JieUbikeCityDAO.defaultCity.equals("Taiwan")? JieUbikeCityActivity.class:JieUbikeFavoriteActivity.class;
        Class mapActivity = JieUbikeCityDAO.defaultCity.equals("Taiwan")? JieUbikeCityActivity.class:JieUbikeMapActivity.class;

        addMenu(JieMenu.TYPE_ACTIVITY, "站點搜尋","快速搜尋附近站點，即時掌握租借動態", searchActivity, "", R.drawable.ic_place, JieColor.yellowDark);
        addMenu(JieMenu.TYPE_ACTIVITY, "最愛站點", "常用站點加入最愛，再次查詢省時快速", favoriteActivity, "", R.drawable.ic_favorite, JieColor.red);
        addMenu(JieMenu.TYPE_ACTIVITY, "站點地圖", "地圖定位快速搜尋附近租借站點位置", mapActivity, "", R.drawable.ic_map, JieColor.green);
        addMenu(JieMenu.TYPE_ACTIVITY, "路線規劃", "大眾運輸工具搭乘建議路徑與規劃系統", JieDirectionsQueryActivity.class, "", R.drawable.ic_directions, JieColor.purple);
        addMenu(JieMenu.TYPE_ACTIVITY, "預訂飯店住宿", "全球飯店搜尋引擎讓您輕鬆訂房比價", JieUIHotelSiteActivity.class, "", R.drawable.ic_hotel, JieColor.blue);

        addMoreMenu();
    }

    /**
     * Matches entries by title, so these strings must stay identical to those passed to `addMenu`
     * in `initView`. The numbers 0, 1 and 2 match the search, favorite and map cases of the city
     * list's `mode` switch.
     */
    @Override
    public void openMenu(JieMenu menu){
        if(JieUbikeCityDAO.defaultCity.equals("Taiwan")) {
            if (menu.title.equals("站點搜尋")) {
                openActivity((Class) menu.data, 0);
            } else if (menu.title.equals("最愛站點")) {
                openActivity((Class) menu.data, 1);
            } else if (menu.title.equals("站點地圖")) {
                openActivity((Class) menu.data, 2);
            } else {
                super.openMenu(menu);
            }
        }
        else{
            super.openMenu(menu);
        }
    }


}
