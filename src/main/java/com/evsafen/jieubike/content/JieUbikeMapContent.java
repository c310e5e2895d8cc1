/*
 * Shows bike stops near a search point on a map, lets the user re-search around the map centre,
 * and opens a stop or place from its marker. `initMap` moves to the starting point and calls
 * `initMapComplete`. `updateMarkers` then replaces all markers with the nearby stops from
 * `stopList` plus a search-position marker. The status footer's button calls `startSearch`, which
 * moves the search point, waits briefly and then calls `updateMarkers` again.
 */
package com.evsafen.jieubike.content;

import com.google.android.gms.maps.model.Marker;
import com.evsafen.jieubike.R;
import com.evsafen.jieubike.activity.JieUbikeStopDetailActivity;
import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.activity.JieUINearbyActivity;
import com.evsafen.ui.content.JieUIMapContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIStatusFooter;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieUbikeMapContent extends JieUIMapContent {

    /**
     * Starts as the same object as `JieLocationTools.userLocation`, so `addSearchMarker` changes
     * that shared object's fields until `startSearch` assigns a new location.
     */
    public JieLocation currentSearchLocation = JieLocationTools.userLocation;
    public JieUIStatusFooter nearStopMapStatusFooter = null;
    /**
     * Called without a null check in `initMap`, so it must be assigned before the map initializes.
     */
    public JieCallback initMapComplete = null;
    /**
     * The full stop set; `JieUbikeStopDAO.getNearStopList` filters it around
     * `currentSearchLocation`.
     */
    public ArrayList<JieUbikeStop> stopList = new ArrayList<>();

    @Override
    public void initMap() {
        moveTo(currentSearchLocation, 20, false);

        initMapComplete.onComplete();
    }

    public void updateMarkers(){

        // The footer is created only on the first call, which also animates to zoom 16. Later
        // calls reuse it and keep the current camera.
        if(nearStopMapStatusFooter==null) {
            nearStopMapStatusFooter = new JieUIStatusFooter(activity);
            moveTo(currentSearchLocation, 16, true);
        }

        ArrayList<JieUbikeStop> nearStopList = JieUbikeStopDAO.getNearStopList(currentSearchLocation, stopList);

        if (nearStopList.size() == 0) {

            JieTips.show("目前搜尋區域附近沒有站點", JieColor.orange);
        }
        else {
            JieTips.show("目前搜尋區域附近有" + nearStopList.size() + "個站點", JieColor.green);
        }

        removeAllMarkers();

        for (JieUbikeStop stop : nearStopList) {

            String desc = "可借：" + stop.sbi + "/可停：" + stop.bemp;
            // Both counts being -1 means the stop's data has not loaded yet. Otherwise, for
            // example, `sbi` 3 and `bemp` 7 show as "可借：3/可停：7".
            if (stop.sbi == -1 && stop.bemp == -1) {
                desc = "載入中...";
            }

            // Each stop marker carries its `JieUbikeStop` as data. The click handlers tell stop
            // markers apart from the search marker by whether the tag is a `JieLocation`.
            addMarker(JieResource.getBitmapFromResource(stop.getMarkerDrawableResourseId(), 45, 45),
                    stop.sna,
                    desc,
                    new JieLocation(stop.lat, stop.lng),
                    stop);

        }

        addSearchMarker();
        enableSearchButton();

    }

    private void addSearchMarker(){
        currentSearchLocation.iconResource = R.drawable.ic_search;
        currentSearchLocation.color = JieColor.accent;
        currentSearchLocation.name = "目前搜尋位置";
        addMarker(currentSearchLocation);
    }

    private void enableSearchButton() {
        nearStopMapStatusFooter.descTextView.setText("以目前地圖位置為中心搜尋");
        nearStopMapStatusFooter.valueTextView.setText("     搜尋附近站點     ");
        // Each `updateMarkers` call re-arms the button that `startSearch` disabled.
        nearStopMapStatusFooter.enableValueButton(new JieCallback() {
            @Override
            public void onComplete(Object o, JiePassObject jiePassObject) {
                startSearch();
            }
        });
    }

    /**
     * Disables the button while the search is pending, so repeated taps cannot start overlapping
     * searches. It zooms in on the new centre, then after the delay zooms out to 16 and redraws
     * the markers.
     */
    private void startSearch(){

        currentSearchLocation = getCenterLocation();
        moveTo(currentSearchLocation, 20, true);

        nearStopMapStatusFooter.descTextView.setText("");
        nearStopMapStatusFooter.valueTextView.setText("正在搜尋附近站點中...");
        nearStopMapStatusFooter.disableValueButton();

        activity.showLoading();

        JieDelayCall.delay(1, new JieCallback() {
            @Override
            public void onComplete(Object o, JiePassObject jiePassObject) {
                activity.closeLoading();
                moveTo(currentSearchLocation, 16, true);

                updateMarkers();
            }
        });

    }

    /**
     * A search-position tap offers navigation and nearby services, using the same path as
     * `clickInfoWindow`. A stop tap offers the stop's details.
     */
    @Override
    public void clickMarker(final Marker marker) {

        if(marker.getTag() instanceof JieLocation){
            final JieLocation location = (JieLocation) marker.getTag();

            JieTips.show(location.name, "導航/街景與周邊服務", JieColor.accent, new JieCallback() {
                @Override
                public void onComplete(Object o, JiePassObject jiePassObject) {
                    clickInfoWindow(marker);
                }
            });

        }
        else {
            final JieUbikeStop stop = (JieUbikeStop) marker.getTag();

            JieTips.show(stop.sna, "站點詳細資訊", JieColor.accent, new JieCallback() {
                @Override
                public void onComplete(Object o, JiePassObject jiePassObject) {
                    activity.openActivity(JieUbikeStopDetailActivity.class, stop);
                }
            });

        }

    }

    @Override
    public void clickInfoWindow(Marker marker) {

        if(marker.getTag() instanceof JieLocation){
            JieLocation location = (JieLocation) marker.getTag();
            openActivity(JieUINearbyActivity.class, location);
        }
        else {
            JieUbikeStop stop = (JieUbikeStop) marker.getTag();
            activity.openActivity(JieUbikeStopDetailActivity.class, stop);
        }


        // Runs after either target screen has been opened.
        activity.showInterstitialAd();

    }

}
