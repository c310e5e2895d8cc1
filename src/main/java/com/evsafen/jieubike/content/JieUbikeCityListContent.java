/*
 * Shows the list of cities so the user can choose one before opening stop search, favorite stops
 * or the stop map, with `mode` deciding which of the three is opened. `initView` fills one row per
 * entry of `JieUbikeCityDAO.cityLabelArray` and then offers a shortcut to the last city chosen.
 * Row clicks and the shortcut both go through `openQueryActivity`, which sets
 * `JieUbikeCityDAO.currentCity`, opens the chosen screen and stores the chosen index.
 */
package com.evsafen.jieubike.content;

import android.view.View;

import com.evsafen.jieubike.R;
import com.evsafen.jieubike.activity.JieUbikeFavoriteActivity;
import com.evsafen.jieubike.activity.JieUbikeMapActivity;
import com.evsafen.jieubike.activity.JieUbikeSearchStopActivity;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieLocalData;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUIStatusFooter;

@SuppressWarnings("ConstantConditions")
public class JieUbikeCityListContent extends JieUIListContent {

    /**
     * Selects the target screen: 0 is stop search, 1 is favorite stops, 2 is the map. Any other
     * value gets no label in the rows and opens nothing.
     */
    public int mode = 0;
    /**
     * Static, so every instance reads and writes the same stored file. It holds at most one entry,
     * the last chosen city index, because `openQueryActivity` clears it before inserting.
     */
    private static JieLocalData lastQueryCityData = new JieLocalData("lastQueryCity.data");

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        addAllItems(JieArrayListTools.arrayToList(JieUbikeCityDAO.cityLabelArray));
        checkLastQueryCity();

    }

    /**
     * Offers the last chosen city only when the default city is "Taiwan" and a previous choice was
     * stored. Otherwise it returns without building the footer.
     */
    private void checkLastQueryCity(){
        if(JieUbikeCityDAO.defaultCity.equals("Taiwan")==false){
            return;
        }

        if(lastQueryCityData.getDataList().size()==0){
            return;
        }

        // The stored entry is read back as a string and turned into an index. That index is used
        // directly in `cityLabelArray`, so it must still be in range for that array.
        final int position = activity.getInt(lastQueryCityData.getDataList().get(0).toString());
        String city = JieUbikeCityDAO.cityLabelArray[position];

        JieUIStatusFooter footer = new JieUIStatusFooter(activity);
        footer.descTextView.setText("最近查詢："+city);
        footer.valueTextView.setText("     按此查詢"+city+"    ");

        // Tapping the footer does the same as tapping that city's row.
        footer.enableValueButton(new JieCallback() {
            @Override
            public void onComplete(Object o, JiePassObject jiePassObject) {
                openQueryActivity(position);
            }
        });

    }


    /**
     * Rows are filled by position from `cityLabelArray`, so row order matches the order of that
     * array.
     */
    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {

        listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_place);
        listItemViewHolder.titleTextView.setText(JieUbikeCityDAO.cityLabelArray[position]);
        listItemViewHolder.descTextView.setVisibility(View.GONE);

        switch (mode){
            case 0:         //StopSearch
                listItemViewHolder.iconImageView.setColorFilter(JieColor.yellowDark);
                listItemViewHolder.valueTextView.setText("站點搜尋");
                break;
            case 1:         //FavoriteStop
                listItemViewHolder.iconImageView.setColorFilter(JieColor.red);
                listItemViewHolder.valueTextView.setText("最愛站點");
                break;
            case 2:         //Map
                listItemViewHolder.iconImageView.setColorFilter(JieColor.green);
                listItemViewHolder.valueTextView.setText("站點地圖");
                break;
        }

        listItemViewHolder.setValueTextViewBackgroundColor(JieColor.cyan);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {

        openQueryActivity(position);

    }

    /**
     * `cityArray` is read with the same position as `cityLabelArray`, so the two arrays must stay
     * parallel. For example, row 3 shows label [3] and sets `currentCity` to `cityArray[3]`.
     */
    private void openQueryActivity(int position){
        JieUbikeCityDAO.currentCity = JieUbikeCityDAO.cityArray[position];

        switch (mode){
            case 0:         //StopSearch
                openActivity(JieUbikeSearchStopActivity.class);
                break;
            case 1:         //FavoriteStop
                openActivity(JieUbikeFavoriteActivity.class);
                break;
            case 2:         //Map
                openActivity(JieUbikeMapActivity.class);
                break;
        }

        // Clearing before inserting keeps only this one choice for the next `checkLastQueryCity`.
        lastQueryCityData.clear();
        lastQueryCityData.insert(position);

        // Finishes the city picker after the next screen has been launched.
        activity.finish();
    }
}
