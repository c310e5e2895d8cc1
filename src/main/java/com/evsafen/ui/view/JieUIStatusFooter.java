/*
 * Inflates the footer layout into the activity's footerLayout and keeps its description and value
 * text views for callers to fill. The value view can be turned into a rounded, accent-coloured
 * button whose click runs a callback, and back into plain text.
 */
package com.evsafen.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;

/**
 * A status bar in the screen's footer: a description and a value that can act as a button.
 */
public class JieUIStatusFooter {

    public LinearLayout statusFooterLayout = null;
    public TextView descTextView = null;
    public TextView valueTextView = null;

    public JieUIStatusFooter(JieUIActivity activity) {
        // With attachToRoot false, the inflated layout gets params built for footerLayout without
        // being added; the addView below attaches it.
        statusFooterLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.jie_ui_layout_status_footer, activity.footerLayout, false);
        descTextView = statusFooterLayout.findViewById(R.id.descTextView);
        valueTextView = statusFooterLayout.findViewById(R.id.valueTextView);
        activity.footerLayout.addView(statusFooterLayout);
    }

    public void enableValueButton(final JieCallback callback) {
        valueTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(4), JieColor.accent));
        valueTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onComplete();
            }
        });
    }

    public void disableValueButton() {
        valueTextView.setBackground(null);
        valueTextView.setOnClickListener(null);
        // setOnClickListener makes a view clickable, and passing null leaves it so, hence the
        // explicit reset.
        valueTextView.setClickable(false);
    }
}
