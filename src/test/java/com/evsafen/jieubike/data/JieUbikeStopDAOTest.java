/*
 * Exercises the stop data layer against the tabulated server data. updateStopList fetches live
 * counts, getStopList returns a list without asking for an update, and the near and keyword
 * filters keep distance order. Both helpers turn the asynchronous callbacks into return values
 * through the shared answers list, which is cleared first so that an answer from an earlier call
 * is never returned. Distances are measured from 25.0478, 121.5170.
 */
package com.evsafen.jieubike.data;

import com.evsafen.jieubike.JieUbikeTestCase;
import com.evsafen.jieubike.R;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class JieUbikeStopDAOTest extends JieUbikeTestCase {

    /**
     * Holds whatever a callback delivers. A failure message is stored as a String, so the cast in
     * updateStopList throws ClassCastException instead of returning a list.
     */
    private final ArrayList<Object> answers = new ArrayList<>();

    /**
     * Starts a live update and waits until either callback has answered, then returns the first
     * answer.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<JieUbikeStop> updateStopList() throws Exception {
        answers.clear();
        JieUbikeStopDAO.updateStopList(new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                answers.add(result);
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                answers.add(message);
            }
        });
        waitFor(() -> !answers.isEmpty());
        return (ArrayList<JieUbikeStop>) answers.get(0);
    }

    /**
     * Like updateStopList but through getStopList's single onComplete callback; for Kaohsiung this
     * gives the bundled stations before any live counts.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<JieUbikeStop> getStopList() throws Exception {
        answers.clear();
        JieUbikeStopDAO.getStopList(new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                answers.add(result);
            }
        });
        waitFor(() -> !answers.isEmpty());
        return (ArrayList<JieUbikeStop>) answers.get(0);
    }

    /**
     * Searches the list linearly by sno. A missing stop fails the test with its number instead of
     * returning null.
     */
    private static JieUbikeStop find(ArrayList<JieUbikeStop> stops, String sno) {
        for (JieUbikeStop stop : stops) {
            if (stop.sno.equals(sno)) {
                return stop;
            }
        }
        throw new AssertionError("no stop " + sno);
    }

    @Test
    public void eachCitySourceYieldsTheServersStopsWithDistances() throws Exception {
        // city, a station of its source (P-Bike numbers them by position), its bikes and free
        // docks in stubs/data/stations.tsv
        String[][] cases = {
                {"Taichung", "500601001", "18", "22"},
                {"Tainan", "TN001", "11", "19"},
                {"Pingtung", "0", "8", "12"},
                {"Kinmen", "KM01", "14", "6"},
        };
        for (String[] city : cases) {
            JieUbikeCityDAO.currentCity = city[0];
            ArrayList<JieUbikeStop> stops = updateStopList();
            JieUbikeStop stop = find(stops, city[1]);
            assertEquals(city[0], stop.city);
            assertEquals(Integer.parseInt(city[2]), stop.sbi);
            assertEquals(Integer.parseInt(city[3]), stop.bemp);
            // Each stop's distance must equal JieLocationTools.getDistanceBetween from 25.0478,
            // 121.5170 to within 1e-9.
            assertEquals(JieLocationTools.getDistanceBetween(25.0478, 121.5170, stop.lat, stop.lng), stop.distance, 1e-9);
            // All four cities lie far from that point, so every distance here is above 3, the
            // bound that near stops stay within.
            assertTrue(stop.distance > 3);
            // After an update, getStopList delivers a list equal to the update's result.
            assertEquals(stops, getStopList());
        }
    }

    @Test
    public void kaohsiungListsTheBundledStationsThenTheirLiveCounts() throws Exception {
        JieUbikeCityDAO.currentCity = JieUbikeCityDAO.KAOHSIUNG;
        ArrayList<JieUbikeStop> bundled = getStopList();
        assertEquals(5, bundled.size());
        // Bundled stations have no counts yet: sbi is -1 and the marker drawable is
        // ubike_marker13.
        assertEquals(-1, find(bundled, "KHH0001").sbi);
        assertEquals(R.drawable.ubike_marker13, find(bundled, "KHH0001").getMarkerDrawableResourseId());

        // The live update fills in the same sno with 17 bikes, 23 free docks and 40 in total.
        JieUbikeStop stop = find(updateStopList(), "KHH0001");
        assertEquals(17, stop.sbi);
        assertEquals(23, stop.bemp);
        assertEquals(40, stop.tot);
    }

    @Test
    public void nearAndKeywordListsAreSortedByDistance() throws Exception {
        ArrayList<JieUbikeStop> stops = updateStopList();
        assertNotNull(find(stops, "500601001"));

        // getNearStopList keeps four stops here, closest first. Checking from index 1 also bounds
        // the first stop, since it is no farther than the second.
        ArrayList<JieUbikeStop> near = JieUbikeStopDAO.getNearStopList(stops);
        assertEquals(4, near.size());
        assertEquals("500101001", near.get(0).sno);
        for (int i = 1; i < near.size(); i++) {
            assertTrue(near.get(i - 1).distance <= near.get(i).distance);
            assertTrue(near.get(i).distance <= 3);
        }

        // Every keyword match must hold 捷運 in sna or ar and keep non-decreasing distance.
        ArrayList<JieUbikeStop> query = JieUbikeStopDAO.getQueryStopList("捷運", stops);
        assertFalse(query.isEmpty());
        for (int i = 0; i < query.size(); i++) {
            assertTrue(query.get(i).sna.contains("捷運") || query.get(i).ar.contains("捷運"));
            assertTrue(i == 0 || query.get(i - 1).distance <= query.get(i).distance);
        }
    }
}
