/*
 * Checks the city picker, where the number passed to open decides the screen a chosen city leads
 * to: 0 leads to the stop search and 2 to the map. Choosing a city sets
 * JieUbikeCityDAO.currentCity and finishes the picker. The last choice is offered again as a
 * shortcut on the next opening.
 */
package com.evsafen.jieubike.content;

import com.evsafen.jieubike.JieUbikeTestCase;
import com.evsafen.jieubike.activity.JieUbikeCityActivity;
import com.evsafen.jieubike.activity.JieUbikeMapActivity;
import com.evsafen.jieubike.activity.JieUbikeSearchStopActivity;
import com.evsafen.jieubike.data.JieUbikeCityDAO;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JieUbikeCityListContentTest extends JieUbikeTestCase {

    @Test
    public void aChosenCityOpensItsScreenAndIsOfferedAgainNextTime() throws Exception {
        JieUbikeCityActivity activity = open(JieUbikeCityActivity.class, 0);
        waitFor(() -> rows(activity).size() == 10);
        click(activity, "台南 T-Bike");
        assertEquals(JieUbikeCityDAO.TAINAN, JieUbikeCityDAO.currentCity);
        assertTrue(activity.isFinishing());
        assertEquals(JieUbikeSearchStopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Setting the city back to Taipei shows that the 台南 T-Bike shortcut comes from the
        // remembered choice, not from currentCity.
        JieUbikeCityDAO.currentCity = JieUbikeCityDAO.TAIPEI;
        JieUbikeCityActivity mapCities = open(JieUbikeCityActivity.class, 2);
        assertEquals(1, findTexts(mapCities, "最近查詢：台南 T-Bike").size());
        click(mapCities, "按此查詢台南 T-Bike");
        assertEquals(JieUbikeCityDAO.TAINAN, JieUbikeCityDAO.currentCity);
        assertEquals(JieUbikeMapActivity.class.getName(), shadowOf(mapCities).getNextStartedActivity().getComponent().getClassName());
    }
}
