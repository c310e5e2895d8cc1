/*
 * Shows a stop's available-bike and free-dock counts. `initView` finds and styles the views;
 * `updating` dims both numbers while data refreshes. `update` then either shows "-" for unloaded
 * data or restores full opacity and counts each number up through `JieTextCounter`.
 */
package com.evsafen.jieubike.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsafen.jieubike.R;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTextCounter;

public class JieUbikeStopDetailContent extends JieUIContent {

    private ImageView titleImageView = null;
    private ImageView bikeImageView = null;
    private TextView bikeTextView = null;
    private TextView parkTextView = null;

    /**
     * Must be set before `update` is called; its `sbi` and `bemp` fields supply the two counts.
     */
    public JieUbikeStop stop = null;

    @Override
    protected void initView(View contentView) {

        titleImageView = contentView.findViewById(R.id.titleImageView);
        titleImageView.setColorFilter(JieColor.accent);

        bikeImageView = contentView.findViewById(R.id.bikeImageView);
        bikeImageView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(5), JieColor.orange));

        bikeTextView = contentView.findViewById(R.id.bikeTextView);
        parkTextView = contentView.findViewById(R.id.parkTextView);

    }

    public void updating(){
        JieAnimation.alphaTo(bikeTextView, 0.5f);
        JieAnimation.alphaTo(parkTextView, 0.5f);
    }

    /**
     * When both counts are -1 (not loaded), only the text changes, so a dimming from `updating`
     * stays at 0.5.
     */
    public void update(){

        if(stop.sbi==-1&&stop.bemp==-1){
            bikeTextView.setText("-");
            parkTextView.setText("-");
        }
        else {
            JieAnimation.alphaTo(bikeTextView, 1);
            JieAnimation.alphaTo(parkTextView, 1);

            update(bikeTextView, stop.sbi);
            update(parkTextView, stop.bemp);
        }

    }

    /**
     * Values below 20 use a step time of 20 and larger values use 10. For example, 8 counts with
     * step 20 and 35 counts with step 10.
     */
    private void update(TextView textView, int value){

        int sleepTime = 20;

        if(value<20){
            sleepTime = 20;
        }
        else {
            sleepTime = 10;
        }

        JieTextCounter jieTextCounter = new JieTextCounter();
        jieTextCounter.count(textView, value, "", "", sleepTime);
    }

    @Override
    protected int getContentViewSource() {
        return R.layout.jie_ubike_layout_stop_detail;
    }
}
