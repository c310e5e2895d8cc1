/*
 * Acts as the entry screen: it extends the weather main screen and adds a bike-stop list plus a
 * floating button. That button opens either the city picker or stop search, depending on the
 * default city. In createView, a launch intent holding non-zero coordinates skips the normal view.
 * Instead it loads and updates stop data, then jumps straight to the near-stop screen for that
 * point and finishes itself. It also supplies the weather base with a city name mapped from the
 * current bike city.
 */
package com.evsafen.jieubike.activity;

import com.evsafen.jieubike.content.JieUbikeMainListContent;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.vo.JieLocation;
import com.evsafen.weather.activity.JieWeatherMainActivity;

public class JieUbikeMainActivity extends JieWeatherMainActivity {

    private JieUbikeMainListContent mainListContent = null;

    @Override
    protected void createView(JiePassObject passObject) {
        // When a coordinate query is being handled, the normal view is never built, because this
        // screen is about to finish.
        if (!checkDefaultQuery()) {
            super.createView(passObject);
        }
    }

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        mainListContent = new JieUbikeMainListContent();
        addBodyContent(mainListContent);
        // In the "Taiwan" default (all cities), the button first asks for a city; otherwise it
        // goes straight to stop search.
        enableFloatingActionButton(enableHeaderOrBodyBannerAd(), new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                if(JieUbikeCityDAO.defaultCity.equals("Taiwan")) {
                    JieUbikeMainActivity.this.openActivity(JieUbikeCityActivity.class, 0);
                }
                else {
                    JieUbikeMainActivity.this.openActivity(JieUbikeSearchStopActivity.class);
                }
            }
        });
    }

    @Override
    protected String getWeatherDefaultCity() {
        // Falls back to the Taipei name for any key not listed, including "Taiwan". For example,
        // "Tainan" maps to "臺南市", while "Taiwan" keeps "臺北市".
        String city = "臺北市";
        switch (JieUbikeCityDAO.currentCity) {
            case "Taipei":
                city = "臺北市";
                break;
            case "Taoyuan":
                city = "桃園市";
                break;
            case "Taichung":
                city = "臺中市";
                break;
            case "Tainan":
                city = "臺南市";
                break;
            case "Kaohsiung":
                city = "高雄市";
                break;
            case "Hsinchu":
                city = "新竹市";
                break;
            case "Changhua":
                city = "彰化縣";
                break;
            case "Pingtung":
                city = "屏東縣";
                break;
            case "Kinmen":
                city = "金門縣";
                break;
        }
        return city;
    }

    @Override
    protected boolean getWeatherByCurrentLocation() {
        // Returns true only for the "Taiwan" key. Otherwise it issues a location request with
        // empty handlers and returns false, so the mapped default city is used.
        if (JieUbikeCityDAO.currentCity.equals("Taiwan")) {
            return true;
        }
        else {
            JieLocationTools.getLocation(new JieResponse() {
                @Override
                public void onSuccess(Object result, JiePassObject passObject) {

                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {

                }
            });
            return false;
        }
    }

    private boolean checkDefaultQuery() {
        boolean isDefaultQuery = false;
        try {
            // A value of exactly 0 for either coordinate counts as no query, since 0 is also the
            // default when the extra is missing.
            if (getIntent().getDoubleExtra("0", 0) != 0 && getIntent().getDoubleExtra("1", 0) != 0) {
                isDefaultQuery = true;

                double lat = getIntent().getDoubleExtra("0", 0);
                double lng = getIntent().getDoubleExtra("1", 0);
                String name = "";

                // The name and city are used only as a pair. If either is missing, the city falls
                // back to "Taipei" and the name stays empty.
                if (getIntent().getStringExtra("2") != null && getIntent().getStringExtra("3") != null) {
                    name = getIntent().getStringExtra("2");
                    JieUbikeCityDAO.currentCity = getIntent().getStringExtra("3");
                }
                else {
                    JieUbikeCityDAO.currentCity = "Taipei";
                }

                JiePrint.print("lat = " + lat + ", lng = " + lng + ", name = " + name + ", city = " + JieUbikeCityDAO.currentCity);

                // An empty name is replaced with a generic label. For example, an intent with only
                // "0"=25.03 and "1"=121.56 gives city "Taipei" and that label.
                final JieLocation nearLocation = new JieLocation(name, "", lat, lng);
                if (nearLocation.name.equals("")) {
                    nearLocation.name = "您查詢的地點";
                }

                // The load is deferred by the delay call, so createView can return first.
                JieDelayCall.delay(1, new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        JieUbikeStopDAO.getStopList(new JieCallback() {
                            @Override
                            public void onComplete(Object result, JiePassObject passObject) {
                                // Stops are fetched, then updated. On success the near-stop screen
                                // opens for the queried point and this screen finishes. On failure
                                // an alert offers only a way back, which also finishes.
                                JieUbikeStopDAO.updateStopList(new JieResponse() {
                                    @Override
                                    public void onSuccess(Object result, JiePassObject passObject) {
                                        JieUbikeMainActivity.this.openActivity(JieUbikeNearStopActivity.class, nearLocation);
                                        JieUbikeMainActivity.this.finish();
                                    }

                                    @Override
                                    public void onFailure(String message, JiePassObject passObject) {
                                        JieAlert.show("很抱歉", "附近查無站點", null, "返回", new JieCallback() {
                                            @Override
                                            public void onComplete(Object result, JiePassObject passObject) {
                                                JieUbikeMainActivity.this.finish();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }
        catch (Exception e) {
            // Any exception is printed, and the method returns whatever flag was set before it was
            // thrown.
            JiePrint.print(e);
        }
        return isDefaultQuery;
    }

}
