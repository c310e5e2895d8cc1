/*
 * Shows a three-row list of map actions for one location and, on a tap, opens the matching maps
 * address built from that location's coordinates. The location is the first passed object or,
 * failing that, the user's location. It is kept in a field so getMapsUrl can read it when a row is
 * tapped.
 */
package com.evsafen.ui.activity;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.vo.JieLocation;

import java.util.Arrays;

/**
 * Navigation, street view and a nearby search for the JieLocation handed to it (the user's
 * location when none), each handed to the maps app.
 */
public class JieUINearbyActivity extends JieUIActivity {

    /**
     * titles, descs and icons run in parallel: row n reads element n of each. They must keep the
     * same length and the same order as the cases in getMapsUrl.
     */
    private static final String[] titles = {"導航", "街景", "周邊服務"};
    private static final String[] descs = {"開車、步行或騎車前往此地", "查看此地的街景", "搜尋此地附近的美食、景點與商店"};
    private static final int[] icons = {R.drawable.ic_directions, R.drawable.ic_map, R.drawable.ic_near_me};

    private JieLocation location = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        location = passObject.contains(0) ? (JieLocation) passObject.getObject(0) : JieLocationTools.userLocation;
        getSupportActionBar().setTitle("導航/街景與周邊服務");
        getSupportActionBar().setSubtitle(location.name);

        // Rows are bound by position straight into the arrays, so this list must not get ad rows,
        // which would shift the positions.
        JieUIListContent listContent = new JieUIListContent() {
            @Override
            protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
                holder.iconImageView.setImageResource(icons[position]);
                holder.iconImageView.setColorFilter(JieColor.blue);
                holder.titleTextView.setText(titles[position]);
                holder.descTextView.setText(descs[position]);
                holder.valueTextView.setText("開啟地圖");
                holder.setValueTextViewBackgroundColor(JieColor.cyan);
            }

            @Override
            protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
                openUrl(getMapsUrl(position));
            }
        };
        addBodyContent(listContent);
        // The titles only set the row count to three; binding reads the arrays, not the stored
        // items.
        listContent.addAllItems(Arrays.asList(titles));
    }

    private String getMapsUrl(int position) {
        // For example, lat 1.5 and lng 2.5 give "1.5,2.5". Position 0 gives directions, 1 gives
        // street view, and any other position gives the nearby search.
        String point = location.lat + "," + location.lng;
        switch (position) {
            case 0:
                return "https://www.google.com/maps/dir/?api=1&destination=" + point;
            case 1:
                return "https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=" + point;
            default:
                return "https://www.google.com/maps/search/?api=1&query=" + point;
        }
    }
}
