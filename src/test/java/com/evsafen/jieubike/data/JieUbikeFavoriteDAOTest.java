/*
 * Tests that favourites are kept per city. Inserting while Tainan is current writes to
 * TainanFavorite.data, and another current city sees none of those entries. Entries in the single
 * favoriteData store are moved to their own city's store on the first read, which leaves
 * favoriteData empty.
 */
package com.evsafen.jieubike.data;

import com.evsafen.jieubike.JieUbikeTestCase;
import com.evsafen.jieubike.vo.JieUbikeFaovrite;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.util.JieLocalData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JieUbikeFavoriteDAOTest extends JieUbikeTestCase {

    /**
     * Builds a stop with fixed coordinates and 7 bikes. Only city and sno matter to the favourite
     * lookups here.
     */
    private static JieUbikeStop stop(String city, String sno) {
        JieUbikeStop stop = new JieUbikeStop();
        stop.city = city;
        stop.sno = sno;
        stop.sna = "站點" + sno;
        stop.lat = 22.6312;
        stop.lng = 120.3019;
        stop.sbi = 7;
        return stop;
    }

    @Test
    public void aFavouriteStaysInItsCityAndOutlivesARestart() {
        JieUbikeStop stop = stop(JieUbikeCityDAO.TAINAN, "TN002");
        JieUbikeCityDAO.currentCity = JieUbikeCityDAO.TAINAN;
        JieUbikeFavoriteDAO.insert(stop);

        JieUbikeCityDAO.currentCity = JieUbikeCityDAO.TAIPEI;
        assertTrue(JieUbikeFavoriteDAO.getList().isEmpty());
        assertFalse(JieUbikeFavoriteDAO.contains(stop));

        // Reading the file through a new JieLocalData shows the entry was written to storage, so
        // it survives a restart.
        JieUbikeFaovrite saved = new JieLocalData("TainanFavorite.data").getDataList(JieUbikeFaovrite.class).get(0);
        assertEquals("TN002", saved.sno);
        JieUbikeCityDAO.currentCity = JieUbikeCityDAO.TAINAN;
        // contains still matches after the bike count changes to 3. getFavoriteStopList then
        // reports -1 bikes, neither the inserted 7 nor the changed 3.
        stop.sbi = 3;
        assertTrue(JieUbikeFavoriteDAO.contains(stop));
        assertEquals(-1, JieUbikeFavoriteDAO.getFavoriteStopList().get(0).sbi);
    }

    @Test
    public void entriesOfTheOldSingleStoreMoveToTheirCitysStore() {
        JieLocalData oldStore = new JieLocalData("favoriteData");
        oldStore.add(new JieUbikeFaovrite(stop(JieUbikeCityDAO.KAOHSIUNG, "KHH0003")));
        oldStore.add(new JieUbikeFaovrite(stop(JieUbikeCityDAO.TAINAN, "TN003")));

        // Reading Kaohsiung's list performs the move: its own entry shows up alone, the Tainan
        // entry goes to TainanFavorite.data, and favoriteData is emptied.
        JieUbikeCityDAO.currentCity = JieUbikeCityDAO.KAOHSIUNG;
        assertEquals("KHH0003", JieUbikeFavoriteDAO.getList().get(0).sno);
        assertEquals(1, JieUbikeFavoriteDAO.getList().size());
        assertTrue(new JieLocalData("favoriteData").getDataList().isEmpty());
        assertEquals("TN003", new JieLocalData("TainanFavorite.data").getDataList(JieUbikeFaovrite.class).get(0).sno);
    }
}
