/*
 * Builds the header above the nearby-stops list, showing the name of the search location. Tapping
 * the icon or the title opens the stop map for that location.
 */
package com.evsafen.jieubike.content;

import android.view.View;

import com.evsafen.jieubike.R;
import com.evsafen.jieubike.activity.JieUbikeMapActivity;
import com.evsafen.ui.content.JieUIHeaderContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

public class JieUbikeNearStopHeaderContent extends JieUIHeaderContent {

    /**
     * Must be set before `initView` runs, because its name is read there without a null check.
     */
    public JieLocation nearLocation = null;

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        headerIconImageView.setColorFilter(JieColor.white);
        headerIconImageView.setImageResource(R.drawable.ic_place);
        headerTitleTextView.setText(nearLocation.name);
        headerDescTextView.setText("▼ 附近可租借/還車站點列表");

        addClickListener(headerIconImageView, new JieCallback() {
            @Override
            public void onComplete(Object o, JiePassObject jiePassObject) {
                openMapActivity();
            }
        });

        addClickListener(headerTitleTextView, new JieCallback() {
            @Override
            public void onComplete(Object o, JiePassObject jiePassObject) {
                openMapActivity();
            }
        });
    }

    private void openMapActivity(){
        openActivity(JieUbikeMapActivity.class, nearLocation);
    }
}
