/*
 * Lists JieMenu rows, binding icon, tint, title and description from each one and opening the
 * row's target on a tap. addMoreMenu appends two rows whose targets are ready-made Intents: one
 * shares the app's store address, the other views it.
 */
package com.evsafen.ui.content;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.vo.JieMenu;

/**
 * A main menu: one row per JieMenu; a tap opens it.
 */
public class JieUIMainListContent extends JieUIListContent {

    /**
     * Wraps the arguments into a JieMenu and appends it as one row; value is stored but this list
     * does not show it.
     */
    public void addMenu(int type, String title, String desc, Object data, String value, int icon, int color) {
        addItem(new JieMenu(type, title, desc, data, value, icon, color));
    }

    /**
     * The framework's own extra rows: share the app, rate it.
     */
    public void addMoreMenu() {
        // The store address is built from the running package name, for example ending in
        // id=com.example.app.
        String storeUrl = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent shareIntent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " " + storeUrl);
        addMenu(JieMenu.TYPE_INTENT, "分享給朋友", "把這個 App 推薦給親朋好友", Intent.createChooser(shareIntent, "分享給朋友"), "", R.drawable.ic_share, JieColor.cyan);
        addMenu(JieMenu.TYPE_INTENT, "給我們評分", "您的評分與建議是我們進步的動力", new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)), "", R.drawable.ic_star, JieColor.orange);
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        JieMenu menu = (JieMenu) getItem(position);
        holder.iconImageView.setImageResource(menu.icon);
        holder.iconImageView.setColorFilter(menu.color);
        holder.titleTextView.setText(menu.title);
        holder.descTextView.setText(menu.desc);
        // This list shows no value column.
        holder.valueTextView.setVisibility(View.GONE);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
        openMenu((JieMenu) getItem(position));
    }

    public void openMenu(JieMenu menu) {
        // TYPE_ACTIVITY opens data as an activity class, with no passed objects. Any other type
        // starts data as an Intent, so data must match its type or the cast throws
        // ClassCastException.
        if (menu.type == JieMenu.TYPE_ACTIVITY) {
            openActivity((Class<?>) menu.data);
        } else {
            activity.startActivity((Intent) menu.data);
        }
    }
}
