/*
 * Builds a fixed four-row action list for one bike stop held in the public stop field, which must
 * be set before rows are bound or clicked. initView adds the integer row keys 0 to 3 and picks one
 * ad placement at random. setItemViewHolder fills each row from the stop's fields.
 * clickItemViewHolder opens the matching screen with a location built from the stop's name and
 * coordinates. update rebinds every row, so later changes to the stop's fields appear once it is
 * called.
 */
package com.evsafen.jieubike.content;

import android.view.View;

import com.evsafen.directions.activity.JieDirectionsQueryActivity;
import com.evsafen.jieubike.R;
import com.evsafen.jieubike.activity.JieUbikeMapActivity;
import com.evsafen.jieubike.activity.JieUbikeNearStopActivity;
import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.activity.JieUINearbyActivity;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieLocation;

/**
 * 站點詳情內容
 */

public class JieUbikeStopDetailListContent extends JieUIListContent {
    public JieUbikeStop stop = null;

    @Override
    protected void initView(View view) {
        super.initView(view);

        // 0：路線規劃、1：站點地圖、2：附近站點、3：周邊服務
        addItem(0);
        addItem(1);
        addItem(2);
        addItem(3);

        //附加廣告 統一位置
        int ratio = JieRandomTools.getRandomInt(0,3);
        if (ratio == 0){
            insertAdItem(JieRandomTools.getRandomInt(0,3));
        } else if (ratio == 1) {
            addAdItem();
        } else {
            activity.enableBodyBannerAd();
        }
    }

    public void update(){
        refreshAllItems();
    };

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int i) {
        // Row 0 draws no tint, rows 2 and 3 hide the description and row 1 may hide it, so
        // visibility, background and color filter are reset on every bind before the row's own
        // settings apply.
        holder.descTextView.setVisibility(View.VISIBLE);
        holder.iconImageView.setBackground(null);
        holder.iconImageView.setColorFilter(null);

       // getItem returns the integer key added in initView rather than a stop, and the switch
       // picks the row by that key.
       switch ((int)getItem(i)) {
           case 0:
               holder.titleTextView.setText(stop.sna);

               holder.iconImageView.setImageResource(stop.getMarkerDrawableResourseId());

               holder.descTextView.setText(stop.ar);

               // Each value label names the screen that clickItemViewHolder opens for the same
               // key.
               holder.valueTextView.setText("路線規劃");
               holder.setValueTextViewBackgroundColor(JieColor.lightGreen);

               break;

           case 1:

               holder.titleTextView.setText("距離您" + JieLocationTools.getDistanceString(stop.distance));

               holder.iconImageView.setImageResource(R.drawable.ic_walk);
               holder.iconImageView.setColorFilter(JieColor.green);

               // The walking time is shown only for distances up to 10, in the unit stop.distance
               // uses; farther stops show just the distance line.
               if (stop.distance <= 10) {
                   holder.descTextView.setText(JieLocationTools.getWalkTimeString(stop.distance));
               } else {
                   holder.descTextView.setVisibility(View.GONE);
               }

               holder.valueTextView.setText("站點地圖");
               holder.setValueTextViewBackgroundColor(JieColor.lightGreen);

               break;

           case 2:
               holder.titleTextView.setText("附近還車站點查詢");

               holder.iconImageView.setImageResource(R.drawable.ic_place);
               holder.iconImageView.setColorFilter(JieColor.yellowDark);

               holder.descTextView.setVisibility(View.GONE);

               holder.valueTextView.setText("站點列表");
               holder.setValueTextViewBackgroundColor(JieColor.cyan);

               break;

           case 3:
               holder.titleTextView.setText("導航/街景與周邊服務");

               holder.iconImageView.setImageResource(R.drawable.ic_near_me);
               holder.iconImageView.setColorFilter(JieColor.blue);

               holder.descTextView.setVisibility(View.GONE);

               holder.valueTextView.setText("開啟服務");
               holder.setValueTextViewBackgroundColor(JieColor.cyan);

               break;
       }
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int i) {
        // Every row navigates with this same location, taken from the stop's name, latitude and
        // longitude.
        JieLocation location = JieUbikeStopDAO.getStopLocation(stop);


        switch ((int)getItem(i)) {

            case 0:
                openActivity(JieDirectionsQueryActivity.class, location);
                break;

            case 1:
                openActivity(JieUbikeMapActivity.class, location);
                break;

            case 2:
                openActivity(JieUbikeNearStopActivity.class, location);
                break;

            case 3:
                openActivity(JieUINearbyActivity.class, location);
                break;

        }
    }

    @Override
    protected void setNativeAdViewHolder(JieUINativeAdViewHolder holder, int i) {
        super.setNativeAdViewHolder(holder, i);

        // Only a native ad in the last position, such as one appended by addAdItem, gets the
        // bottom media variant.
        if (i == getItemListSize()-1) {
            holder.enableBottimMedia();
        }
    }
}
