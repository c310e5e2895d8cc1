/*
 * Holds a list row's child views, looked up once by id in the constructor so binding code can set
 * them directly.
 */
package com.evsafen.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieResource;

/**
 * A list row: icon, title, description, a value badge and an arrow.
 */
public class JieUIListItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconImageView = null;
    public TextView titleTextView = null;
    public TextView descTextView = null;
    public TextView valueTextView = null;
    public ImageView arrowImageView = null;

    public JieUIListItemViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id the inflated layout lacks, and any later use of that
        // field then fails.
        iconImageView = itemView.findViewById(R.id.iconImageView);
        titleTextView = itemView.findViewById(R.id.titleTextView);
        descTextView = itemView.findViewById(R.id.descTextView);
        valueTextView = itemView.findViewById(R.id.valueTextView);
        arrowImageView = itemView.findViewById(R.id.arrowImageView);
    }

    public void setValueTextViewBackgroundColor(int color) {
        // Replaces the badge background with a rounded rectangle of 4 dp radius, e.g. 8 px at
        // density 2.
        valueTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(4), color));
    }
}
