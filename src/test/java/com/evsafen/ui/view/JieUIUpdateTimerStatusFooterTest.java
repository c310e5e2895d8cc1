/*
 * Tests the footer's timing with a subclass whose update only records the response it is given, so
 * the test decides when and how an update answers. The footer is built with 60 and 180, which act
 * here as the refresh interval and the timeout in seconds. A last update 50 seconds old leaves 10
 * seconds, and an unanswered update fails after 180. startTimer keeps a single countdown however
 * often it is called.
 */
package com.evsafen.ui.view;

import com.evsafen.jieubike.JieUbikeTestCase;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JiePassObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JieUIUpdateTimerStatusFooterTest extends JieUbikeTestCase {

    private final ArrayList<JieResponse> updates = new ArrayList<>();
    private final ArrayList<String> answers = new ArrayList<>();

    /**
     * counting shows the last update time, loading does nothing, and update keeps each response in
     * updates so the test can answer it later.
     */
    private JieUIUpdateTimerStatusFooter footer() {
        return new JieUIUpdateTimerStatusFooter(start(JieUIActivity.class), 60, 180) {
            @Override
            public void counting() {
                descTextView.setText(lastUpdateTime);
            }

            @Override
            public void loading() {
            }

            @Override
            public void update(JieResponse response) {
                updates.add(response);
            }
        };
    }

    private final JieResponse screen = new JieResponse() {
        @Override
        public void onSuccess(Object result, JiePassObject passObject) {
            answers.add("success");
        }

        @Override
        public void onFailure(String message, JiePassObject passObject) {
            answers.add(message);
        }
    };

    /**
     * Formats the time that many seconds before now in the footer's own pattern; for example, 50
     * gives a last update 50 seconds old.
     */
    private static String secondsAgo(int seconds) {
        return JieDateTools.getStringFromDate(new Date(System.currentTimeMillis() - seconds * 1000L), JieUIUpdateTimerStatusFooter.TIME_PATTERN);
    }

    @Test
    public void countsDownFromTheLastUpdateAndKeepsOneTimer() {
        JieUIUpdateTimerStatusFooter footer = footer();
        // With no last update time, the first start runs an update at once.
        footer.startTimer(screen);
        assertEquals(1, updates.size());

        footer.updateLastUpdateTime(secondsAgo(50));
        // Repeated starts must not add timers. After 9 idle seconds nothing fires, and by 11
        // exactly one more update has run, not three.
        footer.startTimer(screen);
        footer.startTimer(screen);
        assertEquals("10 秒後更新", footer.valueTextView.getText().toString());
        idleFor(9);
        assertEquals(1, updates.size());
        idleFor(2);
        assertEquals(2, updates.size());

        footer.updateLastUpdateTime();
        footer.startTimer(screen);
        // stop cancels the countdown, so 120 idle seconds run no update, while isOnResume stays
        // true.
        footer.stop();
        idleFor(120);
        assertEquals(2, updates.size());
        assertTrue(footer.isOnResume);
    }

    @Test
    public void anUnansweredUpdateFailsAfterTheTimeoutAndOffersARetry() {
        JieUIUpdateTimerStatusFooter footer = footer();
        footer.startTimer(screen);
        // For 179 seconds nothing is reported. The next 2 seconds pass the 180-second timeout,
        // which reports 更新逾時 to the screen and shows 重試.
        idleFor(179);
        assertTrue(answers.isEmpty());
        idleFor(2);
        assertEquals("更新逾時", answers.get(0));
        assertEquals("重試", footer.valueTextView.getText().toString());

        // Clicking 重試 runs a new update. Answering it with success after a fresh update time
        // passes success to the screen, and 200 more idle seconds bring no second timeout.
        footer.valueTextView.performClick();
        assertEquals(2, updates.size());
        footer.updateLastUpdateTime();
        updates.get(1).onSuccess("");
        idleFor(200);
        assertEquals(Arrays.asList("更新逾時", "success"), answers);
    }
}
