/*
 * Shows the details of one stop, passed as the first pass object, and keeps its status refreshed.
 * From here the user can open a map of it, look up hotels near it, or toggle it as a favorite.
 * After the body is built the footer is created and getStopList runs. update takes the stop with
 * fresh status from each fetched list and pushes it to both contents, and startUpdate chains timer
 * results back into update. The favorite menu entry is expected at index 2, and a null stop
 * finishes the activity.
 */
package com.evsafen.jieubike.activity;

import com.evsafen.jieubike.R;
import com.evsafen.jieubike.content.JieUbikeStopDetailContent;
import com.evsafen.jieubike.content.JieUbikeStopDetailListContent;
import com.evsafen.jieubike.data.JieUbikeFavoriteDAO;
import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.jieubike.util.JieUbikeUpdateTimerStatusFooter;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieUbikeStopDetailActivity extends JieUIActivity {

    private JieUbikeUpdateTimerStatusFooter ubikeUpdateTimerStatusFooter = null;

    private JieUbikeStop stop = null;
    private JieUbikeStopDetailContent stopDetailContent = null;
    private JieUbikeStopDetailListContent stopDetailListContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        // Loads the interstitial ahead of time, so showInterstitialAd can be used later by the
        // favorite actions.
        loadInterstitialAd();
        stop = (JieUbikeStop) passObject.getObject(0);
        if (stop!=null) {
            getSupportActionBar().setTitle(stop.sna);
            // Header height is counted from the toolbar height plus 150 dp, not from the current
            // header height.
            updateHeaderContentHeight(getToolbarHeight() + EvsaFenTools.dpToPx(150));

            stopDetailContent = new JieUbikeStopDetailContent();
            stopDetailContent.stop = stop;
            addHeaderContent(stopDetailContent);
            // The header content draws its stop only once the header is ready.
            addHeaderContentCompleteCallback(new JieCallback() {
                @Override
                public void onComplete(Object object, JiePassObject passObject) {
                    stopDetailContent.update();
                }
            });

            stopDetailListContent = new JieUbikeStopDetailListContent();
            stopDetailListContent.stop = stop;
            addBodyContent(stopDetailListContent);

            addBodyContentCompleteCallback(new JieCallback() {
                @Override
                public void onComplete(Object object, JiePassObject passObject) {
                    ubikeUpdateTimerStatusFooter = new JieUbikeUpdateTimerStatusFooter(JieUbikeStopDetailActivity.this);
                    getStopList();
                }
            });
            // updateToolbarMenu needs the item at index 2, so the favorite state is applied only
            // after the menu is complete.
            addToolbarMenuComplete(new JieCallback() {
                @Override
                public void onComplete(Object object, JiePassObject passObject) {
                    checkFavorite();
                }
            });
        } else {
            this.finish();
        }
    }

    private void getStopList() {
        ubikeUpdateTimerStatusFooter.descTextView.setText("");
        ubikeUpdateTimerStatusFooter.valueTextView.setText("正在載入站點資訊中...");

        JieUbikeStopDAO.getStopList(new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                ArrayList<JieUbikeStop> stopList = (ArrayList<JieUbikeStop>) object;
                // An empty result leaves the shown status alone but still starts the timer.
                if (stopList.size() > 0) {
                    ubikeUpdateTimerStatusFooter.updateLastUpdateTime(stopList.get(0).updateTime);
                    update(stopList);
                }
                startUpdate();
            }
        });
    }

    private void startUpdate() {
        ubikeUpdateTimerStatusFooter.startTimer(new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                ArrayList<JieUbikeStop> stopList = (ArrayList<JieUbikeStop>) object;
                update(stopList);
            }

            // A failed timer refresh leaves the last shown status in place.
            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {

            }
        });
    }

    private void update(ArrayList<JieUbikeStop> stopList) {
        // Looks up this stop in the fresh list. Whatever updateStopStatus returns becomes the stop
        // used by both contents and by the favorite actions.
        stop = JieUbikeStopDAO.updateStopStatus(stop, stopList);
        stopDetailContent.stop = stop;
        stopDetailContent.update();
        stopDetailListContent.stop = stop;
        stopDetailListContent.update();

        if (ubikeUpdateTimerStatusFooter != null) {
            startUpdate();
        }
    }

    private void checkFavorite() {
        // Index 2 is the favorite entry, after the hotel entry at 0 and the map at 1.
        if (JieUbikeFavoriteDAO.contains(stop)) {
            updateToolbarMenu(2, "取消最愛", R.drawable.ic_favorite);
        } else {
            updateToolbarMenu(2, "加入最愛", R.drawable.ic_favorite_border);
        }
    }

    @Override
    protected void addToolbarHotelMenu() {
        super.addToolbarHotelMenu();
        addToolbarMenu("站點地圖", R.drawable.ic_map);
        addToolbarMenu("加入最愛", R.drawable.ic_favorite_border);
    }

    @Override
    protected void clickToolbarMenu(int index) {
        // The location is computed before the switch and may be null, which openHotelSiteActivity
        // checks.
        JieLocation location = JieUbikeStopDAO.getStopLocation(stop);
        switch (index) {
            case 0:
                openHotelSiteActivity(location);
                break;
            case 1:
                openActivity(JieUbikeMapActivity.class, location);
                break;
            case 2:
                if (JieUbikeFavoriteDAO.contains(stop)) {
                    JieTips.show("確定要取消最愛站點嗎？", "取消最愛", JieColor.red, new JieCallback() {
                        @Override
                        public void onComplete(Object object, JiePassObject passObject) {
                            // When showInterstitialAd returns true, removal is left to its
                            // callback; otherwise it runs right away, so cancelFavorite is reached
                            // on both paths.
                            if (!showInterstitialAd(new JieCallback() {
                                @Override
                                public void onComplete(Object object, JiePassObject passObject) {
                                    cancelFavorite();
                                }
                            })) {
                                cancelFavorite();
                            }
                        }
                    });
                } else {
                    // Adding needs no confirmation: the stop is stored and the icon flipped, then
                    // a tip offers the favorites list and shows an interstitial with it.
                    JieUbikeFavoriteDAO.insert(stop);
                    updateToolbarMenu(2, "取消最愛", R.drawable.ic_favorite);
                    JieTips.show("已加入最愛站點", "查看最愛站點", JieColor.green, new JieCallback() {
                        @Override
                        public void onComplete(Object object, JiePassObject passObject) {
                            openActivity(JieUbikeFavoriteActivity.class);
                            showInterstitialAd();
                        }
                    });

                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes the stop, tells the user and sets the menu entry back to its add state.
     */
    public void cancelFavorite() {
        JieUbikeFavoriteDAO.remove(stop);
        JieTips.show("已取消最愛站點", JieColor.orange);
        updateToolbarMenu(2, "加入最愛", R.drawable.ic_favorite_border);
    }

    @Override
    public void openHotelSiteActivity(JieLocation location) {
        // Skips the hotel lookup when no location could be derived from the stop.
        if (location!=null) {
            super.openHotelSiteActivity(location);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ubikeUpdateTimerStatusFooter != null) {
            if (ubikeUpdateTimerStatusFooter.isOnResume) {
                getStopList();
                // Also refreshes the favorite icon, since favorites can change on other screens
                // while this one is away.
                checkFavorite();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ubikeUpdateTimerStatusFooter != null) {
            // Stops the footer timer when the screen is no longer visible; onBackPressed does the
            // same when leaving.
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
