/*
 * Shows a list-row layout as a tip in a plain Dialog on the current activity.
 * getDefaultTipsViewHolder fills the icon, title and description and hides the value and arrow;
 * show puts the row in the dialog window at the given gravity and dismisses it on a tap.
 */
package com.evsafen.ui.util;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.view.JieUIListItemViewHolder;

/**
 * A tip card over the current screen; a tap closes it.
 */
public class JieViewTips {

    public static JieUIListItemViewHolder getDefaultTipsViewHolder(int icon, String title, String desc) {
        // Inflated with a null parent, so the layout attributes on the XML root are ignored.
        JieUIListItemViewHolder holder = new JieUIListItemViewHolder(LayoutInflater.from(JieUIActivity.getCurrentActivity()).inflate(R.layout.jie_ui_layout_list_item, null));
        holder.iconImageView.setImageResource(icon);
        holder.titleTextView.setText(title);
        holder.descTextView.setText(desc);
        holder.valueTextView.setVisibility(View.GONE);
        holder.arrowImageView.setVisibility(View.GONE);
        return holder;
    }

    public static Dialog show(JieUIListItemViewHolder holder, int gravity) {
        final Dialog dialog = new Dialog(JieUIActivity.getCurrentActivity());
        // A view can have only one parent, so a holder's row should be in only one dialog at a
        // time.
        dialog.setContentView(holder.itemView);
        dialog.getWindow().setGravity(gravity);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Returned so the caller can also dismiss the dialog from code.
        return dialog;
    }
}
