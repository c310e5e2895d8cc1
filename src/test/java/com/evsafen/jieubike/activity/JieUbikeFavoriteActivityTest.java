/*
 * Checks the favourites screen against favourites inserted directly through JieUbikeFavoriteDAO.
 * One test reorders two favourites by a long press and drag and reads the saved order back from
 * local storage. The other deletes a favourite through delete mode, a confirmation and a dialog,
 * then checks the empty state and its link to stop search.
 */
package com.evsafen.jieubike.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evsafen.jieubike.JieUbikeTestCase;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.jieubike.data.JieUbikeFavoriteDAO;
import com.evsafen.jieubike.vo.JieUbikeFaovrite;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.R;
import com.evsafen.ui.util.JieLocalData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JieUbikeFavoriteActivityTest extends JieUbikeTestCase {

    /**
     * A stop as stubs/data/stations.tsv gives it, as the detail screen would add it.
     */
    private static JieUbikeStop stop(String sno, String sna, String ar, double lat, double lng) {
        // Builds a Taipei stop with the fields the favourites screen and its saved data use.
        JieUbikeStop stop = new JieUbikeStop();
        stop.city = JieUbikeCityDAO.TAIPEI;
        stop.sno = sno;
        stop.sna = sna;
        stop.sarea = "中正區";
        stop.ar = ar;
        stop.lat = lat;
        stop.lng = lng;
        return stop;
    }

    private static final JieUbikeStop STATION = stop("500101001", "捷運臺北車站(M8出口)", "臺北市中正區忠孝西路一段49號", 25.0483, 121.5176);
    private static final JieUbikeStop NORTH_GATE = stop("500101003", "北門廣場", "臺北市中正區忠孝西路一段與博愛路口", 25.0496, 121.5108);

    private JieUbikeFavoriteActivity openFavorites(JieUbikeStop... stops) throws Exception {
        for (JieUbikeStop stop : stops) {
            JieUbikeFavoriteDAO.insert(stop);
        }
        JieUbikeFavoriteActivity activity = start(JieUbikeFavoriteActivity.class);
        // Returns once as many views contain "可借：" as stops were inserted, so every row has loaded
        // its availability.
        waitFor(() -> findTexts(activity, "可借：").size() == stops.length);
        return activity;
    }

    private static void touch(View view, int action, float y) {
        // Sends a single-pointer event at the view's horizontal centre and the given y;
        // MotionEvent.obtain with metaState 0 means no modifier keys.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, view.getWidth() / 2f, y, 0));
    }

    @Test
    public void favouritesReorderByLongPressDragAndKeepTheOrder() throws Exception {
        JieUbikeFavoriteActivity activity = openFavorites(STATION, NORTH_GATE);
        // NORTH_GATE was inserted last yet is the first row, so the test starts from the order it
        // will reverse.
        assertEquals("北門廣場", titleOf(rows(activity).get(0)));

        View recyclerView = activity.findViewById(R.id.recyclerView);
        View first = rows(activity).get(0);
        float from = first.getY() + first.getHeight() / 2f;
        touch(recyclerView, MotionEvent.ACTION_DOWN, from);
        // A virtual second with the finger down exceeds Android's long-press timeout, which starts
        // the drag.
        idleFor(1);
        // Ten moves reach 1.2 row heights below the start, past the second row's midpoint, with
        // the looper run after each so the drag handler swaps rows as it goes.
        for (int step = 1; step <= 10; step++) {
            touch(recyclerView, MotionEvent.ACTION_MOVE, from + first.getHeight() * 1.2f * step / 10);
            idleFor(0);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        touch(recyclerView, MotionEvent.ACTION_UP, from + first.getHeight() * 1.2f);
        waitFor(() -> titleOf(rows(activity).get(0)).equals("捷運臺北車站(M8出口)"));

        // Reading the file shows that the new order was persisted, not only shown.
        ArrayList<JieUbikeFaovrite> saved = new JieLocalData("TaipeiFavorite.data").getDataList(JieUbikeFaovrite.class);
        assertEquals("500101001", saved.get(0).sno);
        assertEquals("500101003", saved.get(1).sno);
    }

    @Test
    public void deleteModeRemovesAFavouriteAfterConfirmation() throws Exception {
        JieUbikeFavoriteActivity activity = openFavorites(NORTH_GATE);
        // Menu item id 2 switches the screen into delete mode, which shows its prompt and hides
        // the footer.
        shadowOf(activity).clickMenuItem(2);
        assertEquals(1, findTexts(activity, "請選擇您要取消的最愛站點").size());
        assertEquals(View.GONE, activity.footerLayout.getVisibility());

        idleFor(1);
        // Tapping the row in delete mode asks for confirmation through the "取消最愛" button.
        rows(activity).get(0).performClick();
        click(activity, "取消最愛");
        // The button that closes this dialog is found inside the dialog's own window, because
        // click() on the activity searches only the activity's decor view.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "關閉廣告");
        idleFor(1);
        assertTrue(JieUbikeFavoriteDAO.getList().isEmpty());
        assertEquals(1, findTexts(activity, "目前沒有最愛站點").size());

        // The empty-state link finishes this screen and starts the stop-search screen in its
        // place.
        click(activity, "按此查詢");
        assertTrue(activity.isFinishing());
        assertEquals(JieUbikeSearchStopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
