package com.evsafen.ui.activity;

import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

/**
 * A hotel search around the JieLocation handed to it (the user's location when none), handed to
 * the browser.
 */
public class JieUIHotelSiteActivity extends JieUIActivity {

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        JieLocation location = passObject.contains(0) ? (JieLocation) passObject.getObject(0) : JieLocationTools.userLocation;
        openUrl("https://www.booking.com/searchresults.html?latitude=" + location.lat + "&longitude=" + location.lng);
        finish();
    }
}
