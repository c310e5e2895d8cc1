/*
 * Runs as a Robolectric test so the app can be started and inspected without a device. It serves
 * the tables in stubs/data over a local server and hands that address to JieHttpClient through a
 * system property before any screen loads. It then builds JieUbikeMainActivity and settles it, and
 * repeatedly builds whichever screen the current one started. The last screen reached is reported
 * through its action bar, toolbar menu, shown texts and a PNG of its window. settle() must run
 * after each build so requests and timers finish before the next screen is read.
 */
package com.evsafen.jieubike;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsafen.jieubike.activity.JieUbikeMainActivity;
import com.evsafen.ui.util.JieHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import placeholder.server.BikeDataServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host, Robolectric: starts the stand-in data server from stubs/, points the
 * app at it, launches JieUbikeMainActivity (with the coordinate query -Dlat, -Dlng, -Dname, -Dcity
 * when given), follows the screens it opens, then prints what the screen shows and writes its
 * picture to target/screen.png. Run it with: mvn -q test -Dtest=JieUbikeStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JieUbikeStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // server.start() returns the base address that is set below; it must be in place before
        // the first activity is built, because the app reads it for every request.
        BikeDataServer server = new BikeDataServer(new File("stubs/data"));
        System.setProperty(JieHttpClient.BASE_ADDRESS_PROPERTY, server.start());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JieUbikeMainActivity.class);
        // Extras "0" to "3" carry latitude, longitude, place name and city; both coordinates are
        // required, and a missing name or city is passed as a null extra.
        if (System.getProperty("lat") != null && System.getProperty("lng") != null) {
            intent.putExtra("0", Double.parseDouble(System.getProperty("lat")));
            intent.putExtra("1", Double.parseDouble(System.getProperty("lng")));
            intent.putExtra("2", System.getProperty("name"));
            intent.putExtra("3", System.getProperty("city"));
        }
        // setup() drives the activity through create, start, resume and visible, so its views are
        // laid out before settling.
        Activity activity = Robolectric.buildActivity(JieUbikeMainActivity.class, intent).setup().get();
        settle();
        // Each iteration consumes one started intent; the loop ends at the first screen that
        // starts nothing or starts an intent without a component, such as a chooser, and that
        // screen is the one reported.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null; ) {
            Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(activityClass, next).setup().get();
            settle();
        }

        System.out.println("== " + activity.getClass().getSimpleName());
        AppCompatActivity screen = (AppCompatActivity) activity;
        System.out.println("title: " + screen.getSupportActionBar().getTitle());
        // The subtitle line is printed only when the action bar has one.
        if (screen.getSupportActionBar().getSubtitle() != null) {
            System.out.println("subtitle: " + screen.getSupportActionBar().getSubtitle());
        }
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            System.out.println("toolbar menu: " + menu.getItem(i).getTitle());
        }
        print(activity.findViewById(android.R.id.content));

        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; NATIVE graphics mode makes draw()
        // render real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        try (FileOutputStream output = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        System.out.println("picture: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Lets the app's requests, timers and drawing run for a few seconds.
     */
    private static void settle() throws InterruptedException {
        // Forty rounds of 100 ms advance the main looper's clock by about four seconds in total,
        // and the real sleeps give background request threads time to deliver their replies.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // A TextView with text prints its text on one line; a non-group view without text but with
        // a content description, such as an icon, prints the description in brackets.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view.getContentDescription() != null && !(view instanceof ViewGroup)) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
