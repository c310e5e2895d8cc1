/*
 * Each test sets the current city through the static JieUbikeCityDAO.currentCity before starting a
 * screen, then reads the texts it renders. The hand-off tests walk from the stop search to its
 * detail and on to the directions, hotel and nearby screens. At each step they check the
 * ACTION_VIEW intent the screen started, using Robolectric's record of started activities.
 */
package com.evsafen.jieubike.activity;

import android.app.Activity;
import android.content.Intent;

import com.evsafen.directions.activity.JieDirectionsQueryActivity;
import com.evsafen.jieubike.JieUbikeTestCase;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.ui.activity.JieUIHotelSiteActivity;
import com.evsafen.ui.activity.JieUINearbyActivity;
import com.evsafen.ui.vo.JieLocation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The framework's other screens: the weather header, and the screens that hand a place to the
 * maps app or the browser.
 */
public class JieUbikeOtherScreensTest extends JieUbikeTestCase {

    /**
     * Waits until the loading text is gone. It then joins the first text holding 市 and the first
     * holding °C with " / ", which gives the place-and-sky part, a slash, and the temperature and
     * rain-chance part, as in the expected string of the next test.
     */
    private static String weatherOf(Activity activity) throws Exception {
        waitFor(() -> findTexts(activity, "正在載入天氣資訊...").isEmpty());
        return findTexts(activity, "市").get(0).getText() + " / " + findTexts(activity, "°C").get(0).getText();
    }

    @Test
    public void theWeatherHeaderShowsTheServersForecastForTheCounty() throws Exception {
        JieUbikeCityDAO.currentCity = JieUbikeCityDAO.TAIWAN;
        assertEquals("臺北市  多雲 / 氣溫 18 - 24°C，降雨機率 20%", weatherOf(start(JieUbikeMainActivity.class)));
    }

    @Test
    public void theWeatherHeaderSaysSoWhenTheForecastFails() throws Exception {
        JieUbikeCityDAO.currentCity = JieUbikeCityDAO.KAOHSIUNG;
        // The county's name is blanked in the forecast table, so the weather lookup for Kaohsiung
        // fails while the header still names 高雄市.
        replaceInTable("forecast.tsv", "高雄市", "");
        JieUbikeMainActivity activity = start(JieUbikeMainActivity.class);
        waitFor(() -> findTexts(activity, "天氣資訊載入失敗").size() == 1);
        assertEquals(1, findTexts(activity, "高雄市").size());
    }

    /**
     * Takes the next started intent, which Robolectric also removes from its queue, and requires
     * it to be a VIEW action. Callers then check its URI.
     */
    private static Intent handOff(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void aStopsRowsAndHotelItemHandItsPlaceToOtherApps() throws Exception {
        JieUbikeSearchStopActivity search = start(JieUbikeSearchStopActivity.class);
        waitFor(() -> !findTexts(search, "可借：").isEmpty());
        rows(search).get(0).performClick();
        JieUbikeStopDetailActivity detail = follow(search);
        waitFor(() -> rows(detail).size() >= 4);

        click(detail, "路線規劃");
        JieDirectionsQueryActivity directions = follow(detail);
        // The directions screen only forwards the request: it is already finishing once the maps
        // URL has been started.
        assertTrue(directions.isFinishing());
        assertEquals("https://www.google.com/maps/dir/?api=1&travelmode=transit&destination=25.0483,121.5176", handOff(directions).getDataString());

        shadowOf(detail).clickMenuItem(0);
        JieUIHotelSiteActivity hotel = follow(detail);
        assertTrue(handOff(hotel).getDataString().endsWith("latitude=25.0483&longitude=121.5176"));

        click(detail, "開啟服務");
        JieUINearbyActivity nearby = follow(detail);
        assertEquals("捷運臺北車站(M8出口)", nearby.getSupportActionBar().getSubtitle());
        waitFor(() -> rows(nearby).size() == 3);
        // Clicking the three nearby rows in order gives a directions URL, a street-view URL and a
        // search URL, each ending in the stop's coordinates 25.0483,121.5176.
        String[] expected = {"dir/?api=1&destination=", "@?api=1&map_action=pano&viewpoint=", "search/?api=1&query="};
        for (int i = 0; i < 3; i++) {
            rows(nearby).get(i).performClick();
            assertEquals("https://www.google.com/maps/" + expected[i] + "25.0483,121.5176", handOff(nearby).getDataString());
        }
    }

    @Test
    public void theNearStopsToolbarOpensTheMapServicesAndHotelsOfThatPlace() throws Exception {
        JieUbikeNearStopActivity activity = open(JieUbikeNearStopActivity.class, new JieLocation("臺南火車站", 22.9971, 120.2127));
        // Menu items are clicked by id: 1 starts the map screen, 2 the nearby-services screen and
        // 0 the hotel screen, which in turn hands its place to another app.
        shadowOf(activity).clickMenuItem(1);
        assertEquals(JieUbikeMapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(2);
        JieUINearbyActivity nearby = follow(activity);
        assertEquals("臺南火車站", nearby.getSupportActionBar().getSubtitle());

        shadowOf(activity).clickMenuItem(0);
        assertTrue(handOff(follow(activity)).getDataString().endsWith("latitude=22.9971&longitude=120.2127"));
        // Once the hotel hand-off has been followed, no started intent is left in the queue.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
