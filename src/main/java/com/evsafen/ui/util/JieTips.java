/*
 * Builds a bottom bar in code and adds it to the current activity's content view, tracking the one
 * bar on screen in tipsView. show removes any earlier bar, then schedules its own removal after 3
 * s, or 6 s when there is an action. Tapping the action removes the bar before running the
 * callback.
 */
package com.evsafen.ui.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;

/**
 * A short message in a bar at the bottom of the current screen, optionally with an action.
 */
public class JieTips {

    /**
     * The bar now on screen, or null; shared by show, hide and the delayed timer.
     */
    private static View tipsView = null;

    public static void show(String text, int color) {
        show(text, null, color, null);
    }

    public static void show(String text, String actionText, int color, final JieCallback callback) {
        JieUIActivity activity = JieUIActivity.getCurrentActivity();
        // With no current activity nothing is shown and the callback never runs.
        if (activity == null) {
            return;
        }
        hide();

        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(color);
        int padding = EvsaFenTools.dpToPx(12);
        layout.setPadding(padding, padding, padding, padding);

        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(JieColor.white);
        // Width 0 with weight 1 lets the message take all the space the action button leaves.
        layout.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        if (actionText != null) {
            TextView actionTextView = new TextView(activity);
            actionTextView.setText(actionText);
            JieTextViewTools.setBlod(actionTextView);
            actionTextView.setTextColor(JieColor.white);
            // Alpha 0x33 is about 20% black, which darkens the button against whatever colour the
            // bar has.
            actionTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(4), 0x33000000));
            actionTextView.setPadding(padding, padding / 2, padding, padding / 2);
            actionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    callback.onComplete();
                }
            });
            layout.addView(actionTextView);
        }

        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layout,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        tipsView = layout;

        // The timer compares against the bar it was started for, so an older timer won't remove a
        // newer bar shown in the meantime.
        final View shownView = layout;
        JieDelayCall.delay(actionText == null ? 3 : 6, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                if (tipsView == shownView) {
                    hide();
                }
            }
        });
    }

    private static void hide() {
        // getParent is null once the bar is detached, so removal is skipped then, while tipsView
        // is still cleared.
        if (tipsView != null && tipsView.getParent() != null) {
            ((ViewGroup) tipsView.getParent()).removeView(tipsView);
        }
        tipsView = null;
    }
}
