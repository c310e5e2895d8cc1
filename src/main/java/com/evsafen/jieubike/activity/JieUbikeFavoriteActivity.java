/*
 * Shows the user's favourite bike stops and refreshes their live status on a timer. Once the body
 * content is ready, a location request leads to getStopList, which loads all stops and hands them
 * to update. update filters them through the favourites DAO into the list content and re-arms the
 * footer's timer. Each timer tick calls update again, so the refresh cycle keeps itself going
 * until the footer is stopped. It is stopped by delete mode, onStop or back. The toolbar offers a
 * sorting hint and a delete-mode toggle that pauses refreshing while the user picks stops to
 * remove.
 */
package com.evsafen.jieubike.activity;

import android.view.Gravity;
import android.view.View;

import com.evsafen.jieubike.R;
import com.evsafen.jieubike.content.JieUbikeFavoriteListContent;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.jieubike.data.JieUbikeFavoriteDAO;
import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.jieubike.util.JieUbikeUpdateTimerStatusFooter;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.util.JieViewTips;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

import java.util.ArrayList;

public class JieUbikeFavoriteActivity extends JieUIActivity {

    /**
     * Holds the list shown to the user; its stopList is replaced on every refresh.
     */
    private JieUbikeFavoriteListContent favoriteListContent = null;
    /**
     * Created only after the body content completes, so it stays null until then; every lifecycle
     * method below checks for null before using it.
     */
    private JieUbikeUpdateTimerStatusFooter ubikeUpdateTimerStatusFooter = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        loadInterstitialAd();

        getSupportActionBar().setTitle("最愛站點");
        if (JieUbikeCityDAO.defaultCity.equals("Taiwan")) {
            getSupportActionBar().setSubtitle(JieUbikeCityDAO.getCityLabel(JieUbikeCityDAO.currentCity));
        }

        favoriteListContent = new JieUbikeFavoriteListContent();
        addBodyContent(favoriteListContent);

        // The footer and location lookup wait for this callback, because getStopList writes into
        // the footer's text views.
        addBodyContentCompleteCallback(new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                ubikeUpdateTimerStatusFooter = new JieUbikeUpdateTimerStatusFooter(JieUbikeFavoriteActivity.this);
                JieLocationTools.getLocation(new JieResponse() {
                    @Override
                    public void onSuccess(Object result, JiePassObject passObject) {
                        // A "lastLocation" result starts the first load. A "changedLocation"
                        // result only stops further location updates, so the list is not reloaded
                        // on every movement.
                        if (result.equals("lastLocation")) {
                            getStopList();
                        }
                        else if (result.equals("changedLocation")) {
                            JieLocationTools.stopUpdate();
                        }

                    }

                    // A location failure still loads the list, because favourites do not depend on
                    // position.
                    @Override
                    public void onFailure(String message, JiePassObject passObject) {
                        JiePrint.print(message);
                        getStopList();
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void getStopList() {
        // Clears the description and shows a loading message in the footer until the first list
        // arrives.
        ubikeUpdateTimerStatusFooter.descTextView.setText("");
        ubikeUpdateTimerStatusFooter.valueTextView.setText("正在載入站點資訊中...");

        JieUbikeStopDAO.getStopList(new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                ArrayList<JieUbikeStop> list = (ArrayList<JieUbikeStop>) result;
                // For an empty result, the last-update time and list are left as they were. The
                // timer is still started so a later tick can fill them.
                if (list.size() > 0) {
                    ubikeUpdateTimerStatusFooter.updateLastUpdateTime(list.get(0).updateTime);
                    update(list);
                }
                // Arms the refresh timer even when nothing was loaded.
                startUpdate();
            }
        });
    }

    private void startUpdate() {
        ubikeUpdateTimerStatusFooter.startTimer(new JieResponse() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(final Object result, JiePassObject passObject) {
                update((ArrayList<JieUbikeStop>) result);
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                favoriteListContent.showErrorDefaultLayout("動態載入失敗", "請按下方按鍵重試");
            }
        });
    }

    private void update(ArrayList<JieUbikeStop> list) {
        // Maps the full stop list to the saved favourites. For example, 300 stops with 2
        // favourites become a 2-item list.
        favoriteListContent.stopList = JieUbikeFavoriteDAO.updateFavoriteStopList(list);
        favoriteListContent.update();
        // Re-arms the timer after each successful refresh; this guard lets update run before the
        // footer exists without failing.
        if (ubikeUpdateTimerStatusFooter != null) {
            startUpdate();
        }
    }

    @Override
    protected void addToolbarMenu() {
        super.addToolbarMenu();
        addToolbarMenu("排序最愛站點", R.drawable.ic_up_down_arrows);
        addToolbarMenu("取消最愛站點", R.drawable.ic_delete);
    }

    @Override
    protected void clickToolbarMenu(int index) {
        super.clickToolbarMenu(index);
        // Index 1 and 2 match the two menu items added above in that order.
        switch (index) {
            case 1:
                JieViewTips.show(JieViewTips.getDefaultTipsViewHolder(R.drawable.ic_touch_app, "排序最愛站點", "長按上下拖拉即可排序站點"), Gravity.CENTER);
                break;
            case 2:
                if (favoriteListContent != null) {
                    // Delete mode is offered only when there is at least one favourite. Otherwise
                    // a notice is shown.
                    if (favoriteListContent.stopList.size() > 0) {
                        changeDeleteMode();
                    }
                    else {
                        JieTips.show("目前沒有最愛站點", JieColor.orange);
                    }
                }
                break;
        }
    }

    private void changeDeleteMode() {
        // Toggles delete mode. Leaving it shows the footer again, resets the icon colour and
        // reloads so removed stops disappear.
        if (favoriteListContent.isDeleteMode) {
            footerLayout.setVisibility(View.VISIBLE);
            favoriteListContent.enableDeleteMode(false);
            updateToolbarMenuColor(2, JieColor.white);
            getStopList();
        }
        else {
            JieTips.show("請選擇您要取消的最愛站點", JieColor.orange);
            // Entering delete mode hides the footer, tints the menu icon and stops the timer so a
            // refresh cannot rebuild the list during selection.
            footerLayout.setVisibility(View.GONE);
            favoriteListContent.enableDeleteMode(true);
            updateToolbarMenuColor(2, JieColor.primaryDark);
            ubikeUpdateTimerStatusFooter.stop();
        }
    }

    @Override
    protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder adViewHolder) {
        super.setBodyBannerAdViewHolder(adViewHolder);
        // With no favourites the list area is empty, so the ad is given its top media.
        if (favoriteListContent.stopList.size() == 0) {
            adViewHolder.enableTopMedia();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ubikeUpdateTimerStatusFooter != null) {
            // Reloads on resume only when the footer has flagged that it wants a resume reload.
            if (ubikeUpdateTimerStatusFooter.isOnResume) {
                getStopList();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the timer here keeps refreshes from running while the screen is not visible.
        if (ubikeUpdateTimerStatusFooter != null) {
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
