/*
 * Adds a weather header to the screen and shows a loading text, then fills the header with one
 * county's forecast. When getWeatherByCurrentLocation() is true and a location arrives, the county
 * comes from the Geocoder's administrative area for that location. Otherwise it comes from
 * getWeatherDefaultCity(); both hooks are protected so a subclass can change them. Every path ends
 * in loadWeather(), which builds the request and puts the county in the title at once. On the
 * reply it replaces title and description with the first forecast period, or shows a failure text.
 */
package com.evsafen.weather.activity;

import android.location.Address;
import android.location.Geocoder;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.content.JieUIHeaderContent;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieLoader;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A screen with a weather header: the 36-hour forecast of the Central Weather Administration's
 * open data (F-C0032-001) for the user's county, or for getWeatherDefaultCity().
 */
public class JieWeatherMainActivity extends JieUIActivity {

    public JieUIHeaderContent weatherHeaderContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        // The header height is set before the content is added, giving the icon, title and
        // description a fixed 88dp band.
        updateHeaderContentHeight(EvsaFenTools.dpToPx(88));
        weatherHeaderContent = new JieUIHeaderContent();
        addHeaderContent(weatherHeaderContent);
        weatherHeaderContent.headerIconImageView.setImageResource(R.drawable.ic_weather);
        weatherHeaderContent.headerTitleTextView.setText("天氣預報");
        weatherHeaderContent.headerDescTextView.setText("正在載入天氣資訊...");

        // Location failure and the disabled-location case both fall back to the default city, so
        // the header never stays on its loading text for lack of a place.
        if (getWeatherByCurrentLocation()) {
            JieLocationTools.getLocation(new JieResponse() {
                @Override
                public void onSuccess(Object result, JiePassObject passObject) {
                    // Only a result equal to "lastLocation" leads to a county lookup, which reads
                    // JieLocationTools.userLocation; any other successful result just stops
                    // location updates.
                    if (result.equals("lastLocation")) {
                        loadCurrentCountyWeather();
                    } else {
                        JieLocationTools.stopUpdate();
                    }
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    loadWeather(getWeatherDefaultCity());
                }
            });
        } else {
            loadWeather(getWeatherDefaultCity());
        }
    }

    /**
     * A county name such as 臺北市.
     */
    protected String getWeatherDefaultCity() {
        return "臺北市";
    }

    protected boolean getWeatherByCurrentLocation() {
        return true;
    }

    /**
     * The county of the user's location (Android's Geocoder); the default city when it gives none.
     */
    private void loadCurrentCountyWeather() {
        new JieLoader() {
            // Stays null unless the Geocoder gives an address with an admin area; complete()
            // treats null as "use the default city".
            private String county = null;

            @Override
            public void load() {
                try {
                    // Asks for at most one address; Locale.TAIWAN requests names in the form the
                    // forecast service's locationName expects.
                    List<Address> addresses = new Geocoder(JieWeatherMainActivity.this, Locale.TAIWAN)
                            .getFromLocation(JieLocationTools.userLocation.lat, JieLocationTools.userLocation.lng, 1);
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAdminArea() != null) {
                        // Normalises the variant character so, for example, 台中市 becomes 臺中市,
                        // matching the spelling used by getWeatherDefaultCity().
                        county = addresses.get(0).getAdminArea().replace("台", "臺");
                    }
                } catch (Exception e) {
                    // Geocoder failures are only logged; county stays null and the default city is
                    // used.
                    JiePrint.print(e);
                }
            }

            @Override
            public void complete() {
                loadWeather(county == null ? getWeatherDefaultCity() : county);
            }
        }.start();
    }

    private void loadWeather(final String county) {
        String url;
        try {
            // Both the authorization string resource and the county are URL-encoded, since the
            // county is Chinese text that must be percent-encoded in the query.
            url = "https://opendata.cwa.gov.tw/api/v1/rest/datastore/F-C0032-001?Authorization="
                    + URLEncoder.encode(getString(R.string.weatherAuthorization), "UTF-8")
                    + "&locationName=" + URLEncoder.encode(county, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        // The bare county is shown first; the weather summary is appended once the reply is
        // parsed.
        weatherHeaderContent.headerTitleTextView.setText(county);
        JieHttpClient.get(url, new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                try {
                    HashMap<String, String> forecast = new HashMap<>();
                    // Walks records.location[0].weatherElement and maps each elementName to the
                    // parameterName of its first time entry, the earliest forecast period; for
                    // example {"Wx":"多雲","MinT":"20","MaxT":"26","PoP":"10"}.
                    for (JieJSONObject element : new JieJSONObject(result.toString()).getObject("records")
                            .getJSONArrayList("location").get(0).getJSONArrayList("weatherElement")) {
                        forecast.put(element.getString("elementName"),
                                element.getJSONArrayList("time").get(0).getObject("parameter").getString("parameterName"));
                    }
                    weatherHeaderContent.headerTitleTextView.setText(county + "  " + forecast.get("Wx"));
                    // With the example values this reads 氣溫 20 - 26°C，降雨機率 10%; an element missing
                    // from the reply appears as the text null, since HashMap.get returns null.
                    weatherHeaderContent.headerDescTextView.setText("氣溫 " + forecast.get("MinT") + " - " + forecast.get("MaxT") + "°C，降雨機率 " + forecast.get("PoP") + "%");
                } catch (Exception e) {
                    // A reply without records, an empty location list or any other parse error is
                    // sent down the same failure path as a failed request.
                    onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                JiePrint.print(message);
                weatherHeaderContent.headerDescTextView.setText("天氣資訊載入失敗");
            }
        });
    }
}
