/*
 * Shows the city picker: it sets the title, builds one city-list content, passes it the mode from
 * the first passed value, then enables the banner ad.
 */
package com.evsafen.jieubike.activity;

import com.evsafen.jieubike.content.JieUbikeCityListContent;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JiePassObject;

public class JieUbikeCityActivity extends JieUIActivity {

    private JieUbikeCityListContent cityListContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        getSupportActionBar().setTitle("請選擇城市");

        cityListContent = new JieUbikeCityListContent();
        // The mode is the int in slot 0 of the pass object. The main screen's floating button
        // opens this screen with 0.
        cityListContent.mode = passObject.getInt(0);
        addBodyContent(cityListContent);

        enableHeaderOrBodyBannerAd();
    }

}
