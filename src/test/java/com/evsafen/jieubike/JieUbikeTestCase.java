/*
 * Base class for the app's Robolectric tests. Before each test it points JieHttpClient at a local
 * data server and restores a fresh copy of the server's tables. It also grants location permission
 * and puts the app's statics back to Taipei, a fixed user location and empty caches. The helpers
 * then drive screens by virtual time and text. waitFor() and idleFor() run the main looper,
 * start(), open() and follow() build activities, and findTexts(), click(), rows() and titleOf()
 * read and press views by their visible text.
 */
package com.evsafen.jieubike;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.jieubike.data.JieUbikeFavoriteDAO;
import com.evsafen.jieubike.source.JieUbikeCBikeDAO;
import com.evsafen.jieubike.source.JieUbikeKBikeDAO;
import com.evsafen.jieubike.source.JieUbikePBikeDAO;
import com.evsafen.jieubike.source.JieUbikeTBikeDAO;
import com.evsafen.jieubike.source.JieUbikeYouBikeDAO;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieLocationTools;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import placeholder.server.BikeDataServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the stand-in data server, on a copy of its tables that a test may edit, and
 * resets the app's static state (current city, user location, caches of favourites and stops)
 * between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JieUbikeTestCase {

    /**
     * Shared by all tests so the server is started once; dataDir is where it reads its tables and
     * where replaceInTable() edits them.
     */
    private static Path dataDir = null;
    private static String baseAddress = null;

    @Before
    public void setUpServerAndState() throws Exception {
        // Only the first setUp creates the temporary directory and starts the server; later tests
        // reuse baseAddress while these statics keep their values.
        if (baseAddress == null) {
            dataDir = Files.createTempDirectory("stubs-data");
            baseAddress = new BikeDataServer(dataDir.toFile()).start();
        }
        // Recopying both tables with REPLACE_EXISTING undoes any replaceInTable() edit made by an
        // earlier test.
        for (String table : new String[]{"stations.tsv", "forecast.tsv"}) {
            Files.copy(Paths.get("stubs/data", table), dataDir.resolve(table), StandardCopyOption.REPLACE_EXISTING);
        }
        // Set on every test because a test may overwrite the property, for example with an
        // unreachable address.
        System.setProperty(JieHttpClient.BASE_ADDRESS_PROPERTY, baseAddress);
        // Granted up front so screens that ask for the user location proceed without a permission
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JieUbikeCityDAO.currentCity = JieUbikeCityDAO.TAIPEI;
        // Fixes the user location at 25.0478, 121.5170 so distance texts and near-stop lists come
        // out the same on every run.
        JieLocationTools.userLocation.lat = 25.0478;
        JieLocationTools.userLocation.lng = 121.5170;
        // The favourites cache is a private static map, so reflection reaches it and get(null)
        // reads the static value; clearing it stops favourites leaking from one test to the next.
        Field favoriteDataMap = JieUbikeFavoriteDAO.class.getDeclaredField("favoriteDataMap");
        favoriteDataMap.setAccessible(true);
        ((Map<?, ?>) favoriteDataMap.get(null)).clear();
        // Each of the five source DAOs keeps a private static stopList; replacing it with a new
        // empty list forces stops to be fetched again from the current tables.
        for (Class<?> source : new Class<?>[]{JieUbikeYouBikeDAO.class, JieUbikeTBikeDAO.class, JieUbikeCBikeDAO.class, JieUbikePBikeDAO.class, JieUbikeKBikeDAO.class}) {
            Field stopList = source.getDeclaredField("stopList");
            stopList.setAccessible(true);
            stopList.set(null, new ArrayList<>());
        }
    }

    /**
     * Rewrites a table of the stand-in server, e.g. replaceInTable("stations.tsv", "\t12\t28", "\t3\t37").
     */
    protected static void replaceInTable(String table, String text, String replacement) throws Exception {
        Path path = dataDir.resolve(table);
        // Plain text replacement of every occurrence: in the example, each "\t12\t28" becomes
        // "\t3\t37", and the server reads the changed file on its next request.
        String content = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        Files.write(path, content.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the main thread's work, letting requests answer, until the condition holds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds, each advancing the main looper 20 ms and sleeping 10 ms so request
        // threads can answer; the condition is checked after every round, so at most about ten
        // virtual seconds pass before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met");
    }

    protected static void idleFor(int seconds) {
        // Only advances the main looper's clock; unlike waitFor() it gives background threads no
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /**
     * Opens a screen the way the app does, with the objects handed to it.
     */
    protected static <T extends Activity> T open(Class<T> activityClass, Object... objects) {
        // A bare JieUIActivity is built only to call openActivity, so the target screen receives
        // its objects the same way it does in the app; follow() then builds the screen that the
        // current activity started.
        start(JieUIActivity.class).openActivity(activityClass, objects);
        return follow(JieUIActivity.getCurrentActivity());
    }

    /**
     * Starts the screen that the activity started last.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity activity) {
        // getNextStartedActivity consumes the intent, so calling follow() twice on the same
        // activity does not rebuild the same screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapped in AssertionError so callers need not declare the checked exception and the
            // test fails instead.
            throw new AssertionError(e);
        }
    }

    /**
     * The shown text views whose text contains the text.
     */
    protected static List<TextView> findTexts(View view, String text) {
        List<TextView> found = new ArrayList<>();
        // Matches on contained text, so "可借：" finds every row label that begins with it; only
        // shown views count.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findTexts(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return found;
    }

    protected static List<TextView> findTexts(Activity activity, String text) {
        return findTexts(activity.getWindow().getDecorView(), text);
    }

    protected static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /**
     * Clicks the first shown view whose text is the text, or the clickable view holding it.
     */
    protected static void click(View root, String text) {
        View view = null;
        // From the views containing the text, the first in tree order whose trimmed text equals it
        // exactly is kept.
        for (TextView textView : findTexts(root, text)) {
            if (view == null && textView.getText().toString().trim().equals(text)) {
                view = textView;
            }
        }
        if (view == null) {
            fail("no view shows " + text);
        }
        // Climbs from the text view to the nearest clickable ancestor, such as a row or button
        // holding the label.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * The list's rows as laid out, ad rows included.
     */
    protected static List<View> rows(Activity activity) {
        RecyclerView recyclerView = ((JieUIActivity) activity).bodyLayout.findViewById(com.evsafen.ui.R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        // RecyclerView holds only laid-out children, so rows scrolled out of view are not
        // included.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            rows.add(recyclerView.getChildAt(i));
        }
        return rows;
    }

    protected static String titleOf(View row) {
        TextView title = row.findViewById(R.id.titleTextView);
        // Rows without a titleTextView, such as ad rows, yield an empty string.
        return title == null ? "" : title.getText().toString();
    }
}
