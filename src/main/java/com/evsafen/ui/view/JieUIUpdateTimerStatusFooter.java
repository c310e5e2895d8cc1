package com.evsafen.ui.view;

import android.os.Handler;
import android.os.Looper;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JiePassObject;

import java.util.Date;

/**
 * A status footer that updates every updateSecond: it counts down from lastUpdateTime, calling
 * counting() each second, then loading() and update(response). An update that has not answered,
 * through updateLastUpdateTime or updateFail, within timeoutSecond fails.
 */
public abstract class JieUIUpdateTimerStatusFooter extends JieUIStatusFooter {

    public static final String TIME_PATTERN = "yyyy/MM/dd HH:mm:ss";

    /**
     * When the data was last updated, as TIME_PATTERN text; null before the first update.
     */
    public String lastUpdateTime = null;
    /**
     * True once stop() has halted the timer, so the screen reloads when it comes back.
     */
    public boolean isOnResume = false;

    private final int updateSecond;
    private final int timeoutSecond;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private JieResponse response = null;
    private boolean waiting = false;

    private long secondsLeft = 0;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft <= 0) {
                updateNow(response);
            } else {
                valueTextView.setText(secondsLeft + " 秒後更新");
                counting();
                secondsLeft--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (waiting) {
                updateFail("更新逾時", response);
                response.onFailure("更新逾時");
            }
        }
    };

    public JieUIUpdateTimerStatusFooter(JieUIActivity activity, int updateSecond, int timeoutSecond) {
        super(activity);
        this.updateSecond = updateSecond;
        this.timeoutSecond = timeoutSecond;
    }

    public abstract void counting();

    public abstract void loading();

    public abstract void update(JieResponse response);

    private long getSecondsToUpdate() {
        Date date = lastUpdateTime == null ? null : JieDateTools.getDateFromString(lastUpdateTime, TIME_PATTERN);
        if (date == null) {
            return 0;
        }
        return updateSecond - (System.currentTimeMillis() - date.getTime()) / 1000;
    }

    /**
     * Starts counting down to the next update; a timer already running is replaced.
     */
    public void startTimer(JieResponse response) {
        stopTimer();
        this.response = response;
        isOnResume = false;
        disableValueButton();
        secondsLeft = getSecondsToUpdate();
        tick.run();
    }

    private void updateNow(JieResponse response) {
        stopTimer();
        this.response = response;
        waiting = true;
        handler.postDelayed(timeout, timeoutSecond * 1000L);
        loading();
        update(response);
    }

    private void stopTimer() {
        waiting = false;
        handler.removeCallbacks(tick);
        handler.removeCallbacks(timeout);
    }

    public void updateLastUpdateTime(String time) {
        waiting = false;
        lastUpdateTime = time;
    }

    public void updateLastUpdateTime() {
        updateLastUpdateTime(JieDateTools.getTodayString(TIME_PATTERN));
    }

    /**
     * Shows the message with a button that updates again at once.
     */
    public void updateFail(String message, final JieResponse response) {
        stopTimer();
        descTextView.setText(message);
        valueTextView.setText("重試");
        enableValueButton(new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                disableValueButton();
                updateNow(response);
            }
        });
    }

    public void stop() {
        stopTimer();
        isOnResume = true;
    }
}
