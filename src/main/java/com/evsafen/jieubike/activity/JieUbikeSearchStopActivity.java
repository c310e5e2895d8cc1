/*
 * Lists bike stops with a search box that filters them by keyword, refreshing them on a timer.
 * After the body is built the footer is created, and a location reply triggers getStopList. update
 * chooses between the DAO's near list and a keyword match, and startUpdate feeds timer results
 * back into update. The last fetched list is kept in a field, so typing re-filters it without
 * fetching again.
 */
package com.evsafen.jieubike.activity;

import android.view.View;

import com.evsafen.jieubike.content.JieUbikeStopListContent;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.jieubike.util.JieUbikeUpdateTimerStatusFooter;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.activity.JieUISearchActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

import java.util.ArrayList;

public class JieUbikeSearchStopActivity extends JieUISearchActivity {

    private JieUbikeUpdateTimerStatusFooter ubikeUpdateTimerStatusFooter = null;

    private JieUbikeStopListContent stopListContent = null;
    /**
     * Latest fetched stops; it starts empty, so query callbacks before the first load filter an
     * empty list.
     */
    private ArrayList<JieUbikeStop> stopList = new ArrayList<JieUbikeStop>();

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        getSupportActionBar().setTitle("站點搜尋");
        // The city subtitle is shown only when the default city is exactly "Taiwan".
        if (JieUbikeCityDAO.defaultCity.equals("Taiwan")) {
            getSupportActionBar().setSubtitle(JieUbikeCityDAO.getCityLabel(JieUbikeCityDAO.currentCity));
        }

        searchView.setQueryHint("請輸入租借站或路名關鍵字");
        // Hidden until the first stop list arrives; getStopList then shows it and fades it in.
        searchView.setVisibility(View.GONE);

        stopListContent = new JieUbikeStopListContent();
        addBodyContent(stopListContent);

        addBodyContentCompleteCallback(new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                ubikeUpdateTimerStatusFooter = new JieUbikeUpdateTimerStatusFooter(JieUbikeSearchStopActivity.this);

                // A "lastLocation" reply or a failure starts loading, while "changedLocation" only
                // stops location updates.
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
    }

    private void getStopList() {
        ubikeUpdateTimerStatusFooter.descTextView.setText("");
        ubikeUpdateTimerStatusFooter.valueTextView.setText("正在載入站點資訊中...");

        JieUbikeStopDAO.getStopList(new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                // Reveals the search box on every load, including reloads from onResume.
                searchView.setVisibility(View.VISIBLE);
                JieAnimation.fadeIn(searchView);

                // Stored even when empty, so later queries work on the newest data.
                stopList = (ArrayList<JieUbikeStop>) object;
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

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                stopListContent.showErrorDefaultLayout("動態載入失敗", "請按下方按鍵重試");
            }
        });
    }

    private void update (ArrayList<JieUbikeStop> stopList) {
        this.stopList = stopList;
        // An empty query shows the DAO's near-stop list, and any other text goes through
        // getQueryStopList. For example, typing a road name narrows the list to the stops that
        // match it.
        if (searchView.getQuery().toString().equals("")) {
            stopListContent.stopList = JieUbikeStopDAO.getNearStopList(stopList);
        } else {
            stopListContent.stopList = JieUbikeStopDAO.getQueryStopList(searchView.getQuery().toString(), stopList);
        }
        stopListContent.update();

        // Restarts the footer timer after each refresh once the footer exists.
        if (ubikeUpdateTimerStatusFooter != null) {
            startUpdate();
        }
    }

    @Override
    protected void onQueryTextChange(String text) {
        // Both text changes and submits re-filter the cached list without fetching again.
        update(stopList);
    }

    @Override
    protected void onQueryTextSubmit(String text) {
        update(stopList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ubikeUpdateTimerStatusFooter != null) {
            // Reloads only when the footer exists and its isOnResume flag is set.
            if (ubikeUpdateTimerStatusFooter.isOnResume) {
                getStopList();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ubikeUpdateTimerStatusFooter != null) {
            // Stops the footer timer when the screen is no longer visible.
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

}
