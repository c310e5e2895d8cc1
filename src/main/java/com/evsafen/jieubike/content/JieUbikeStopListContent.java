/*
 * Shows a list of bike stops with their availability, filled from the public stopList and the
 * optional nearLocation, which callers set before calling update. initView decides once whether
 * ads go inside the list, then calls updating, which refreshes the rows and shows a loading
 * placeholder. update then either fills the rows from stopList or shows a no-results placeholder,
 * and finally places ads and toggles the footer. Each row shows the stop's icon, name, distance
 * text and bike and parking counts, and a click opens the detail screen for that stop.
 */
package com.evsafen.jieubike.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsafen.jieubike.R;
import com.evsafen.jieubike.activity.JieUbikeStopDetailActivity;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTextViewTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieUbikeStopListContent extends JieUIListContent {
    /**
     * Set by a coin flip in initView; true places native ads among the rows and hides the body
     * banner, while false keeps the banner.
     */
    private boolean enableListAd = false;

    public ArrayList<JieUbikeStop> stopList = new ArrayList<>();
    /**
     * When set, distances are described relative to this place, and a stop whose name equals its
     * name is labelled as the starting stop.
     */
    public JieLocation nearLocation = null;

    @Override
    protected int getItemViewSource() {
        return R.layout.jie_ubike_layout_stop_list_item;
    }

    @Override
    protected void initView(View view) {
        if (JieRandomTools.getHalFProbability()) {
            enableListAd = true;
        } else {
            enableListAd = false;
        }

        super.initView(view);

        updating();
    }

    public void updating(){
        // Refreshes the rows first, then covers the list with a loading placeholder until update
        // replaces it.
        refreshAllItems();

        updateDefaultLayout(R.drawable.ic_place, "正在載入站點中...", "請稍等");
        showDefaultLayout();
    }

    public void update(){
        if (stopList.size()>0){
            hideDefaultLayout();

            updateAllItems(stopList);
        } else {
            updateDefaultLayout(R.drawable.ic_place, "附近查無站點", "請輸入其他地點");
            showDefaultLayout();
        }

        // Runs on both branches, because the empty case also has to switch the banner and hide the
        // footer.
        setUpAdItem();
    }

    protected void setUpAdItem(){

        if (stopList.size() > 0){

            if (enableListAd){

                // With a single stop the ad is appended after it; with more stops, repeated ad
                // items are inserted and all rows are refreshed so the new positions are drawn.
                if (stopList.size() == 1){
                    addAdItem();
                } else {
                    insertRepeatAdItem();
                    refreshAllItems();
                }

                activity.disableBodyBannerAd();
            } else {
                activity.enableBodyBannerAd();
            }

            activity.footerLayout.setVisibility(View.VISIBLE);
        } else {
            // With no stops the banner is enabled with an argument of 1 and the footer is hidden.
            activity.enableBodyBannerAd(1);
            activity.footerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int i) {
        JieUbikeStop stop = (JieUbikeStop)getItem(i);

        //站點圖示、名稱
        holder.iconImageView.setImageResource(stop.getMarkerDrawableResourseId());
        holder.titleTextView.setText(stop.sna);

        //距離描述
        if (nearLocation == null) {
            holder.descTextView.setText(JieLocationTools.getDistanceAndWalkTimeString(stop.distance));
        } else  if (stop.sna.equals(nearLocation.name)) {
            holder.descTextView.setText("出發站點");
        } else {
            holder.descTextView.setText("距離" + nearLocation.name + "\n" + JieLocationTools.getDistanceAndWalkTimeString(stop.distance));
        }

        RelativeLayout valueLayout = holder.itemView.findViewById(R.id.valueLayout);

        RelativeLayout bikeImageLayout = valueLayout.findViewById(R.id.bikeImageLayout);
        bikeImageLayout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(5), JieColor.orangeDark));

        ImageView bikeImageView = bikeImageLayout.findViewById(R.id.imageView);
        bikeImageView.setImageResource(R.drawable.ic_bike);

        RelativeLayout parkImageLayout = valueLayout.findViewById(R.id.parkImageLayout);
        parkImageLayout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(5), JieColor.yellowDark));

        ImageView parkImageView = parkImageLayout.findViewById(R.id.imageView);
        parkImageView.setImageResource(R.drawable.ubike_park);

        TextView bikeTextView = valueLayout.findViewById(R.id.bikeTextView);
        JieTextViewTools.setBlod(bikeTextView);

        // A count of -1 marks availability not yet loaded, so gray loading text replaces the
        // number; the parking count below follows the same rule.
        if (stop.sbi == -1) {
            bikeTextView.setText("載入中...");
            bikeTextView.setTextColor(JieColor.gray);
        } else {
            bikeTextView.setText("可借：" + stop.sbi);
            bikeTextView.setTextColor(JieColor.grayDark);
        }

        TextView parkTextView = valueLayout.findViewById(R.id.parkTextView);
        JieTextViewTools.setBlod(parkTextView);

        if (stop.bemp == -1) {
            parkTextView.setText("載入中...");
            parkTextView.setTextColor(JieColor.gray);
        } else {
            parkTextView.setText("可停：" + stop.bemp);
            parkTextView.setTextColor(JieColor.grayDark);
        }

        //右方顏色框
        holder.valueTextView.setVisibility(View.INVISIBLE);
        holder.arrowImageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
        JieUbikeStop stop = (JieUbikeStop)getItem(position);

        activity.openActivity(JieUbikeStopDetailActivity.class, stop);
    }

}
