package com.evsafen.directions.activity;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

/**
 * Public-transport directions to the JieLocation handed to it (the maps app asks for the
 * destination when none), handed to the maps app.
 */
public class JieDirectionsQueryActivity extends JieUIActivity {

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        String url = "https://www.google.com/maps/dir/?api=1&travelmode=transit";
        if (passObject.contains(0)) {
            JieLocation location = (JieLocation) passObject.getObject(0);
            url += "&destination=" + location.lat + "," + location.lng;
        }
        openUrl(url);
        finish();
    }
}
