/*
 * Shows bike stops as map markers and refreshes them on a timer. After the map content reports it
 * is ready, the activity creates a status footer and requests the location. That request leads to
 * getStopList, which loads stops after a short delay and passes them to update. update swaps the
 * marker data, switches which footer is visible and re-arms the timer. The map's own near-stop
 * footer and this footer are shown in turn: this one while loading or after a failure, the
 * near-stop one after a successful update.
 */
package com.evsafen.jieubike.activity;

import android.view.View;

import com.evsafen.jieubike.content.JieUbikeMapContent;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.jieubike.util.JieUbikeUpdateTimerStatusFooter;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieUbikeMapActivity extends JieUIActivity {

    private JieUbikeMapContent mapContent = null;
    /**
     * Public so other code can reach the footer; it stays null until the map has finished
     * initialising.
     */
    public JieUbikeUpdateTimerStatusFooter ubikeUpdateTimerStatusFooter = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        loadInterstitialAd();

        getSupportActionBar().setTitle("站點地圖");
        if (JieUbikeCityDAO.defaultCity.equals("Taiwan")) {
            getSupportActionBar().setSubtitle(JieUbikeCityDAO.getCityLabel(JieUbikeCityDAO.currentCity));
        }

        mapContent = new JieUbikeMapContent();
        // A location passed in slot 0 centres the search; otherwise the user's last known location
        // is used.
        if (passObject.contains(0)) {
            mapContent.currentSearchLocation = (JieLocation)passObject.getObject(0);
        }
        else {
            mapContent.currentSearchLocation = JieLocationTools.userLocation;
        }
        addBodyContent(mapContent);

        // Everything that touches the footer is deferred until the map is ready, because update
        // writes to mapContent's markers.
        mapContent.initMapComplete = new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                // This footer subclass overrides loading to show itself and hide the near-stop
                // footer, so only one status bar appears at a time.
                ubikeUpdateTimerStatusFooter = new JieUbikeUpdateTimerStatusFooter(JieUbikeMapActivity.this) {
                    @Override
                    public void loading() {
                        super.loading();
                        JieUbikeMapActivity.this.ubikeUpdateTimerStatusFooter.statusFooterLayout.setVisibility(View.VISIBLE);
                        if (JieUbikeMapActivity.this.mapContent.nearStopMapStatusFooter != null) {
                            JieUbikeMapActivity.this.mapContent.nearStopMapStatusFooter.statusFooterLayout.setVisibility(View.GONE);
                        }
                    }
                };

                JieLocationTools.getLocation(new JieResponse() {
                    @Override
                    public void onSuccess(Object result, JiePassObject passObject) {
                        // As on the favourites screen, only "lastLocation" triggers a load.
                        // "changedLocation" just stops location updates.
                        if (result.equals("lastLocation")) {
                            getStopList();
                        }
                        else if (result.equals("changedLocation")) {
                            JieLocationTools.stopUpdate();
                        }
                    }

                    @Override
                    public void onFailure(String message, JiePassObject passObject) {
                        JiePrint.print(message);
                        getStopList();
                    }
                });
            }
        };

        enableBodyBannerAd();
    }

    @SuppressWarnings("unchecked")
    public void getStopList() {
        // Shows the loading indicator and resets the footer text before the delayed fetch starts.
        showLoading();
        ubikeUpdateTimerStatusFooter.descTextView.setText("");
        ubikeUpdateTimerStatusFooter.valueTextView.setText("正在載入站點資訊中...");

        JieDelayCall.delay(0.5, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                JieUbikeStopDAO.getStopList(new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        ArrayList<JieUbikeStop> list = (ArrayList<JieUbikeStop>) result;
                        // The loading indicator is closed here only for a non-empty list. An empty
                        // result leaves it open until the timer reports success or failure.
                        if (list.size() > 0) {
                            closeLoading();
                            ubikeUpdateTimerStatusFooter.updateLastUpdateTime(list.get(0).updateTime);
                            update(list);
                        }
                        // The timer is armed whether or not stops were returned.
                        startUpdate();
                    }
                });
            }
        });
    }

    private void startUpdate() {
        ubikeUpdateTimerStatusFooter.startTimer(new JieResponse() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(final Object result, JiePassObject passObject) {
                closeLoading();
                ArrayList<JieUbikeStop> list = (ArrayList<JieUbikeStop>) result;
                update(list);
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                // On failure the loading indicator closes and the timer footer replaces the
                // near-stop footer, so the status stays visible.
                closeLoading();
                ubikeUpdateTimerStatusFooter.statusFooterLayout.setVisibility(View.VISIBLE);
                if (mapContent.nearStopMapStatusFooter != null) {
                    mapContent.nearStopMapStatusFooter.statusFooterLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void update(ArrayList<JieUbikeStop> list) {
        // After a successful load the near-stop footer, when the map has one, takes over from the
        // timer footer.
        ubikeUpdateTimerStatusFooter.statusFooterLayout.setVisibility(View.GONE);
        if (mapContent.nearStopMapStatusFooter != null) {
            mapContent.nearStopMapStatusFooter.statusFooterLayout.setVisibility(View.VISIBLE);
        }
        // Replaces the marker data wholesale, then redraws markers from it.
        mapContent.stopList = list;
        mapContent.updateMarkers();
        // Re-arms the timer after each refresh, which keeps the periodic update cycle running.
        if (ubikeUpdateTimerStatusFooter != null) {
            startUpdate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on resume only if the footer exists and its resume flag is set.
        if (ubikeUpdateTimerStatusFooter != null) {
            if (ubikeUpdateTimerStatusFooter.isOnResume) {
                getStopList();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ubikeUpdateTimerStatusFooter != null) {
            // Stops the refresh timer when the screen leaves view or the user backs out.
            ubikeUpdateTimerStatusFooter.stop();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (ubikeUpdateTimerStatusFooter != null) {
            ubikeUpdateTimerStatusFooter.stop();
        }
    }
}
