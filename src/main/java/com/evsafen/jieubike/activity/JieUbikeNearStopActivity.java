/*
 * Shows bike stops near a location passed in as the first pass object, ordered by distance from
 * it, and keeps the list refreshed. initView builds the header and list contents. Once the body is
 * ready it creates the update footer and waits for a location reply, then getStopList loads the
 * stops. update filters and sorts them, and startUpdate hands the footer a timer whose results
 * feed back into update. The footer field stays null until the body is complete, so the lifecycle
 * hooks check it before use, and without a location the activity closes at once.
 */
package com.evsafen.jieubike.activity;

import com.evsafen.jieubike.R;
import com.evsafen.jieubike.content.JieUbikeNearStopHeaderContent;
import com.evsafen.jieubike.content.JieUbikeStopListContent;
import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.jieubike.util.JieUbikeUpdateTimerStatusFooter;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.activity.JieUIHotelSiteActivity;
import com.evsafen.ui.activity.JieUINearbyActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieUbikeNearStopActivity extends JieUIActivity {

    /**
     * Created only in the body-complete callback and null before that, which is why update,
     * onResume, onStop and onBackPressed test it first.
     */
    private JieUbikeUpdateTimerStatusFooter ubikeUpdateTimerStatusFooter = null;

    /**
     * Center used for filtering, for distance values and as the target of every menu action; it is
     * set once from the pass object.
     */
    private JieLocation nearLocation = null;
    private JieUbikeNearStopHeaderContent stopHeaderContent = null;
    private JieUbikeStopListContent stopListContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        getSupportActionBar().setTitle("附近站點");

        // A missing location leaves nothing to show, so the else branch finishes the screen.
        nearLocation = (JieLocation) passObject.getObject(0);
        if (nearLocation!=null) {
            // Grows the header by 120 dp over its current height to make room for the near-stop
            // header.
            updateHeaderContentHeight(getHeaderContentHeight() + EvsaFenTools.dpToPx(120));
            stopHeaderContent = new JieUbikeNearStopHeaderContent();
            stopHeaderContent.nearLocation = nearLocation;
            addHeaderContent(stopHeaderContent);

            stopListContent = new JieUbikeStopListContent();
            stopListContent.nearLocation = nearLocation;
            addBodyContent(stopListContent);

            addBodyContentCompleteCallback(new JieCallback() {
                @Override
                public void onComplete(Object object, JiePassObject passObject) {
                    ubikeUpdateTimerStatusFooter = new JieUbikeUpdateTimerStatusFooter(JieUbikeNearStopActivity.this);

                    // The location reply only gates loading. A "lastLocation" answer starts the
                    // first fetch, a "changedLocation" answer turns location updates off, and a
                    // failure is logged but still loads stops, so the list appears even without a
                    // device fix.
                    JieLocationTools.getLocation(new JieResponse() {
                        @Override
                        public void onSuccess(Object object, JiePassObject passObject) {
                            if (object.equals("lastLocation")) {
                                getStopList();
                            } else if (object.equals("changedLocation")) {
                                JieLocationTools.stopUpdate();
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage, JiePassObject passObject) {
                            JiePrint.print(errorMessage);
                            getStopList();
                        }
                    });
                }
            });
        } else {
            this.finish();
        }
    }

    private void getStopList() {
        // Clears the footer text and shows a loading message until the DAO answers.
        ubikeUpdateTimerStatusFooter.descTextView.setText("");
        ubikeUpdateTimerStatusFooter.valueTextView.setText("正在載入站點資訊中...");

        JieUbikeStopDAO.getStopList(new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                ArrayList<JieUbikeStop> stopList = (ArrayList<JieUbikeStop>) object;
                // An empty result skips the list and the time update but still starts the timer,
                // so a later refresh can fill the list.
                if (stopList.size() > 0) {
                    // The first stop's updateTime is used as the update time for the whole batch.
                    ubikeUpdateTimerStatusFooter.updateLastUpdateTime(stopList.get(0).updateTime);
                    update(stopList);
                }
                startUpdate();
            }
        });
    }

    /**
     * Each timer success re-enters update, which calls startUpdate again, so refreshing goes on
     * until the footer is stopped. A failure swaps the list for an error layout with a retry
     * prompt.
     */
    private void startUpdate() {
        ubikeUpdateTimerStatusFooter.startTimer(new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                ArrayList<JieUbikeStop> stopList = (ArrayList<JieUbikeStop>) object;
                update(stopList);
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                stopListContent.showErrorDefaultLayout("動態載入失敗", "請按下方按鍵重試");
            }
        });
    }

    private void update(ArrayList<JieUbikeStop> stopList) {
        // Narrows the full list to stops near nearLocation, passing a new JieLocation built from
        // its coordinates rather than the field itself.
        ArrayList<JieUbikeStop> nearStopList = JieUbikeStopDAO.getNearStopList(
                new JieLocation(nearLocation.lat, nearLocation.lng), stopList);

        ArrayList<JieUbikeStop> newStopList = new ArrayList<JieUbikeStop>();
        for (JieUbikeStop ubikeStop : nearStopList) {
            // Distance is written on each copy() result rather than on the stop taken from the
            // fetched list.
            JieUbikeStop newStop = ubikeStop.copy();
            newStop.distance = JieLocationTools.getDistanceBetween(nearLocation.lat, nearLocation.lng, newStop.lat, newStop.lng);
            newStopList.add(newStop);
        }

        // Sorts by the distance key filled in just above; for example, stops at 350 m and 80 m end
        // up ordered by those two values.
        stopListContent.stopList = JieArrayListTools.orderByKeyList("distance", newStopList);
        stopListContent.update();

        // Once the footer exists, every refresh restarts its timer.
        if (ubikeUpdateTimerStatusFooter != null) {
            startUpdate();
        }
    }

    @Override
    protected void addToolbarMenu() {
        super.addToolbarMenu();
        addToolbarMenu("站點地圖", R.drawable.ic_map);
        addToolbarMenu("導航/街景與周邊服務", R.drawable.ic_near_me);
    }

    @Override
    protected void clickToolbarMenu(int index) {
        super.clickToolbarMenu(index);

        String title = getMenuTitle(index);
        // Actions are matched by title text, so these strings must equal the ones given to
        // addToolbarMenu.
        if (title.equals("站點地圖")) {
            openActivity(JieUbikeMapActivity.class, nearLocation);
        } else if (title.equals("導航/街景與周邊服務")) {
            openActivity(JieUINearbyActivity.class, nearLocation);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ubikeUpdateTimerStatusFooter != null) {
            // Reloads only after the footer exists and its isOnResume flag is set.
            if (ubikeUpdateTimerStatusFooter.isOnResume) {
                getStopList();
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

    @Override
    protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder adViewHolder) {
        super.setBodyBannerAdViewHolder(adViewHolder);
        // With no stops listed the ad gets top media; with stops, its media is turned off.
        if (stopListContent.stopList.size() == 0) {
            adViewHolder.enableTopMedia();
        } else {
            adViewHolder.disableMedia();
        }
    }

    @Override
    public void openHotelSiteActivity(JieLocation location) {
        // Opens the hotel screen around nearLocation; the location argument is not used.
        openActivity(JieUIHotelSiteActivity.class, nearLocation);
    }

}
