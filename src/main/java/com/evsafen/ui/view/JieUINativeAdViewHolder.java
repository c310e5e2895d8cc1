/*
 * Builds a RecyclerView row for a native ad as a vertical LinearLayout holding a media view, the
 * headline view and a second media view. The same row can therefore show its media above or below
 * the headline. Each of the three public methods sets both media visibilities, leaving at least
 * one hidden.
 */
package com.evsafen.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import placeholder.ads.PlaceholderAd;

/**
 * A native ad: its text, with its media shown above, below, or not at all.
 */
public class JieUINativeAdViewHolder extends RecyclerView.ViewHolder {

    public View topMediaView = null;
    public View bottomMediaView = null;

    public JieUINativeAdViewHolder(Context context) {
        super(new LinearLayout(context));
        LinearLayout layout = (LinearLayout) itemView;
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        topMediaView = PlaceholderAd.getMediaView(context);
        bottomMediaView = PlaceholderAd.getMediaView(context);
        layout.addView(topMediaView);
        layout.addView(PlaceholderAd.getHeadlineView(context));
        layout.addView(bottomMediaView);
        // A new holder hides both media views, so a row shows only the headline until a caller
        // picks a position.
        disableMedia();
    }

    public void enableTopMedia() {
        topMediaView.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the hidden media view takes no space in the vertical
        // layout.
        bottomMediaView.setVisibility(View.GONE);
    }

    public void enableBottimMedia() {
        topMediaView.setVisibility(View.GONE);
        bottomMediaView.setVisibility(View.VISIBLE);
    }

    public void disableMedia() {
        topMediaView.setVisibility(View.GONE);
        bottomMediaView.setVisibility(View.GONE);
    }
}
