/*
 * Checks the main screen's entry points. Each menu row and the floating button are clicked and the
 * started intents checked: the first three rows open the city screen in different modes, and the
 * share and rate rows start a chooser and a view intent. A coordinate query in the launch intent
 * is also covered: it skips the menu, switches the city and opens the near-stops screen, and with
 * no data it shows an alert and closes.
 */
package com.evsafen.jieubike.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.evsafen.directions.activity.JieDirectionsQueryActivity;
import com.evsafen.jieubike.JieUbikeTestCase;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.ui.activity.JieUIHotelSiteActivity;
import com.evsafen.ui.util.JieHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JieUbikeMainActivityTest extends JieUbikeTestCase {

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        // TAIWAN is set before start so the menu shows the rows expected below.
        JieUbikeCityDAO.currentCity = JieUbikeCityDAO.TAIWAN;
        JieUbikeMainActivity activity = start(JieUbikeMainActivity.class);
        waitFor(() -> rows(activity).size() >= 5);
        List<View> rows = rows(activity);

        Class<?>[] screens = {JieUbikeCityActivity.class, JieUbikeCityActivity.class, JieUbikeCityActivity.class,
                JieDirectionsQueryActivity.class, JieUIHotelSiteActivity.class};
        String[] cityModes = {"站點搜尋", "最愛站點", "站點地圖"};
        // Row i must open screens[i]; for the first three rows, cityModes[i] is the text the city
        // screen then shows in its first row's value view.
        for (int i = 0; i < screens.length; i++) {
            rows.get(i).performClick();
            // peekNextStartedActivity leaves the intent queued, so follow() below or the consuming
            // call in the else branch can still take it.
            Intent intent = shadowOf(activity).peekNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (i < 3) {
                JieUbikeCityActivity cityActivity = follow(activity);
                waitFor(() -> rows(cityActivity).size() > 0);
                assertEquals(cityModes[i], ((android.widget.TextView) rows(cityActivity).get(0).findViewById(com.evsafen.jieubike.R.id.valueTextView)).getText().toString());
            } else {
                // Consumes the intent of rows four and five so the next iteration's peek sees only
                // the intent started by the next row.
                shadowOf(activity).getNextStartedActivity();
            }
        }

        activity.findViewById(com.evsafen.ui.R.id.floatingActionButton).performClick();
        assertEquals(JieUbikeCityActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreMenuRowsShareAndRateTheApp() throws Exception {
        JieUbikeMainActivity activity = start(JieUbikeMainActivity.class);
        waitFor(() -> findTexts(activity, "給我們評分").size() > 0);
        click(activity, "分享給朋友");
        // Sharing goes through a chooser instead of a direct send intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        click(activity, "給我們評分");
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate row opens a view intent whose data ends with the app's package id.
        assertTrue(rate.getDataString().endsWith("id=com.evsafen.jieubike"));
    }

    @Test
    public void coordinateQueryOpensTheNearStopsOfThatPlace() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JieUbikeMainActivity.class)
                .putExtra("0", 22.9971).putExtra("1", 120.2127).putExtra("2", "臺南火車站").putExtra("3", "Tainan");
        JieUbikeMainActivity activity = Robolectric.buildActivity(JieUbikeMainActivity.class, intent).setup().get();
        // With coordinates in the intent the menu is not built, so its "站點搜尋" row never appears.
        assertTrue(findTexts(activity, "站點搜尋").isEmpty());
        // Waits until the screen has started its next activity, which happens after the city is
        // resolved.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        // The "Tainan" extra switched the current city away from the Taipei set by setUp.
        assertEquals(JieUbikeCityDAO.TAINAN, JieUbikeCityDAO.currentCity);

        JieUbikeNearStopActivity nearStopActivity = follow(activity);
        assertEquals("附近站點", nearStopActivity.getSupportActionBar().getTitle());
        // The place name is shown as soon as the screen opens; the distance text appears only
        // after stop data loads.
        assertFalse(findTexts(nearStopActivity, "臺南火車站").isEmpty());
        waitFor(() -> !findTexts(nearStopActivity, "距離臺南火車站").isEmpty());
    }

    @Test
    public void coordinateQueryWithoutDataSaysSoAndCloses() throws Exception {
        // Points requests at a loopback port with no data server from this class; setUp restores
        // the real address for later tests.
        System.setProperty(JieHttpClient.BASE_ADDRESS_PROPERTY, "http://127.0.0.1:1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JieUbikeMainActivity.class)
                .putExtra("0", 25.0478).putExtra("1", 121.5170);
        JieUbikeMainActivity activity = Robolectric.buildActivity(JieUbikeMainActivity.class, intent).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // With no data the current city stays as setUp left it.
        assertEquals(JieUbikeCityDAO.TAIPEI, JieUbikeCityDAO.currentCity);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        // Confirming the alert closes the screen without opening another one.
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }
}
