/*
 * Covers the stop list, its update footer, the Kaohsiung list of bundled stations that later get
 * live counts, and the stop detail screen, including the favourite toggle and the ad dialog shown
 * before a removal. Most tests start from openSearch and then read labels from the rows or from
 * the screen's texts. The Kaohsiung test points the HTTP base address system property at a socket
 * that never answers, and restores the saved address before retrying.
 */
package com.evsafen.jieubike.activity;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evsafen.jieubike.JieUbikeTestCase;
import com.evsafen.jieubike.R;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.jieubike.data.JieUbikeFavoriteDAO;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.util.JieHttpClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JieUbikeStopScreensTest extends JieUbikeTestCase {

    /**
     * Reads the bike-count label of one list row, which the rows show as 可借：n.
     */
    private static String bikesOf(View row) {
        return ((TextView) row.findViewById(R.id.bikeTextView)).getText().toString();
    }

    /**
     * Starts the search screen and returns only once some row shows a bike count, so the list has
     * loaded.
     */
    private JieUbikeSearchStopActivity openSearch() throws Exception {
        JieUbikeSearchStopActivity activity = start(JieUbikeSearchStopActivity.class);
        waitFor(() -> !findTexts(activity, "可借：").isEmpty());
        return activity;
    }

    @Test
    public void searchListsTheNearStopsAndFiltersThemByKeyword() throws Exception {
        JieUbikeSearchStopActivity activity = openSearch();
        assertEquals(View.VISIBLE, activity.searchView.getVisibility());
        List<View> rows = rows(activity);
        assertEquals("捷運臺北車站(M8出口)", titleOf(rows.get(0)));
        assertEquals("可借：12", bikesOf(rows.get(0)));
        assertEquals(4, findTexts(activity, "可停：").size());
        assertTrue(findTexts(activity, "捷運中山國小站").size() == 1);

        // Submitting 臺大 narrows the list to the single stop 臺大醫院, whose 0 bikes still show as 可借：0
        // rather than being hidden.
        activity.searchView.setQuery("臺大", true);
        waitFor(() -> findTexts(activity, "可借：").size() == 1);
        assertEquals("臺大醫院", titleOf(rows(activity).get(0)));
        assertEquals("可借：0", bikesOf(rows(activity).get(0)));
    }

    @Test
    public void footerShowsTheUpdateTimeAndRefreshesAfterAMinute() throws Exception {
        JieUbikeSearchStopActivity activity = openSearch();
        assertEquals(1, findTexts(activity, "最後更新時間：").size());
        assertTrue(findTexts(activity, "秒後更新").size() == 1);

        // Changes the table row ending in 40, 12, 28 to 40, 3, 37, so the stop shown with 12 bikes
        // gets 3 on the server. The screen must keep showing 12 until its refresh.
        replaceInTable("stations.tsv", "\t40\t12\t28", "\t40\t3\t37");
        // After 30 idle seconds, a short real sleep and one more idle second, the list still shows
        // 12. The next 30 seconds pass the minute, and the new count of 3 appears.
        idleFor(30);
        Thread.sleep(200);
        idleFor(1);
        assertEquals(1, findTexts(activity, "可借：12").size());
        idleFor(30);
        waitFor(() -> findTexts(activity, "可借：3").size() == 1);
    }

    @Test
    public void kaohsiungListsTheBundledStationsLoadingThenCountsOnRetry() throws Exception {
        JieUbikeCityDAO.currentCity = JieUbikeCityDAO.KAOHSIUNG;
        String standInServer = System.getProperty(JieHttpClient.BASE_ADDRESS_PROPERTY);
        // A server that takes the request and answers only when the test closes it.
        ServerSocket silentServer = new ServerSocket(0);
        // With the client pointed at this port, the live request hangs, so the screen shows its
        // bundled rows with loading labels and the footer says it is updating.
        System.setProperty(JieHttpClient.BASE_ADDRESS_PROPERTY, "http://127.0.0.1:" + silentServer.getLocalPort());
        JieUbikeSearchStopActivity activity = start(JieUbikeSearchStopActivity.class);
        waitFor(() -> findTexts(activity, "載入中...").size() == 10);
        assertEquals(1, findTexts(activity, "正在更新站點資訊中...").size());

        // Closing the socket ends the hanging request with an error, which shows 動態載入失敗 and turns
        // the footer into a retry offer.
        silentServer.close();
        waitFor(() -> !findTexts(activity, "重試").isEmpty());
        assertEquals(1, findTexts(activity, "動態載入失敗").size());

        // The saved base address must be put back before the retry; otherwise the retry would go
        // to the closed port and fail again.
        System.setProperty(JieHttpClient.BASE_ADDRESS_PROPERTY, standInServer);
        click(activity, "重試");
        waitFor(() -> findTexts(activity, "可借：").size() == 5);
        assertEquals(1, findTexts(activity, "捷運美麗島站").size());
        assertTrue(findTexts(activity, "載入中...").isEmpty());
    }

    @Test
    public void aStopOpensItsDetailWithCountsAndFourRows() throws Exception {
        JieUbikeSearchStopActivity search = openSearch();
        rows(search).get(0).performClick();
        JieUbikeStopDetailActivity activity = follow(search);
        assertEquals("捷運臺北車站(M8出口)", activity.getSupportActionBar().getTitle());

        waitFor(() -> ((TextView) activity.findViewById(R.id.bikeTextView)).getText().toString().equals("12")
                && ((TextView) activity.findViewById(R.id.parkTextView)).getText().toString().equals("28"));
        assertEquals(1, findTexts(activity, "路線規劃").size());
        // 82 metres is the distance from 25.0478, 121.5170 to the stop at 25.0483, 121.5176. That
        // is about 56 m north and 60 m east, and the square root of 56² + 60² is about 82.
        assertEquals(1, findTexts(activity, "距離您82 公尺").size());
        assertEquals(1, findTexts(activity, "附近還車站點查詢").size());
        assertEquals(1, findTexts(activity, "導航/街景與周邊服務").size());
        assertEquals(1, findTexts(activity, "廣告：").size());
        assertEquals(1, findTexts(activity, "最後更新時間：").size());
    }

    @Test
    public void theFavouriteToggleAddsAtOnceAndRemovesAfterConfirmation() throws Exception {
        JieUbikeSearchStopActivity search = openSearch();
        click(search, "北門廣場");
        JieUbikeStopDetailActivity activity = follow(search);
        JieUbikeStop stop = new JieUbikeStop();
        stop.city = JieUbikeCityDAO.TAIPEI;
        stop.sno = "500101003";
        // Item 2 of the options menu is the favourite toggle, and its title shows the current
        // state: 加入最愛 when not a favourite, 取消最愛 when it is.
        MenuItem favorite = shadowOf(activity).getOptionsMenu().findItem(2);
        assertEquals("加入最愛", favorite.getTitle());

        shadowOf(activity).clickMenuItem(2);
        assertEquals("取消最愛", favorite.getTitle());
        assertEquals("500101003", JieUbikeFavoriteDAO.getList().get(0).sno);

        // A second click does not remove the favourite at once; the list keeps its one entry until
        // the removal is confirmed.
        shadowOf(activity).clickMenuItem(2);
        assertEquals(1, JieUbikeFavoriteDAO.getList().size());
        // Confirming with 取消最愛 first shows an ad dialog. The favourite is removed, and the toast
        // text appears, only after that dialog is closed and the looper has run.
        click(activity, "取消最愛");
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals(1, JieUbikeFavoriteDAO.getList().size());
        click(ad.getWindow().getDecorView(), "關閉廣告");
        idleFor(1);
        assertTrue(JieUbikeFavoriteDAO.getList().isEmpty());
        assertEquals("加入最愛", favorite.getTitle());
        assertFalse(findTexts(activity, "已取消最愛站點").isEmpty());
    }
}
