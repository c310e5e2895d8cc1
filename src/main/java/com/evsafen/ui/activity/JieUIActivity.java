/*
 * Sets up every screen from one layout, finds its header, body, banner and footer slots, and lets
 * subclasses fill them through initView, which onCreate reaches via createView. Objects pass
 * between screens through a static map keyed by a counter: openActivity stores them and puts only
 * the key in the Intent, and the new screen looks the key up before calling createView. Three
 * Completion objects let callers wait for header content, body content or the toolbar menu, which
 * arrive at different times. A static reference to the screen in front is kept in step with
 * onCreate, onResume and onDestroy.
 */
package com.evsafen.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;
import java.util.HashMap;

import placeholder.ads.PlaceholderAd;

/**
 * The base screen: an action bar with a toolbar menu, a header, a body, a body banner ad and a
 * footer. Objects handed to openActivity reach the next screen's initView as its JiePassObject.
 */
public class JieUIActivity extends AppCompatActivity {

    /**
     * Intent extra that carries the key into passObjectMap; a missing extra reads as -1, a key
     * openActivity never uses, since its counter starts at 1.
     */
    private static final String PASS_OBJECT_KEY = "jiePassObjectKey";
    /**
     * Static, so the objects outlive the screen that sent them and a recreation of the screen that
     * receives them; entries are taken out only in onDestroy, when the receiver is finishing.
     */
    private static final HashMap<Integer, Object[]> passObjectMap = new HashMap<>();
    private static int passObjectCount = 0;
    /**
     * Set on create and on resume, and cleared on destroy only by the screen it still points at.
     */
    private static JieUIActivity currentActivity = null;

    public LinearLayout headerLayout = null;
    public FrameLayout headerBannerAdLayout = null;
    public FrameLayout headerContentLayout = null;
    public FrameLayout bodyLayout = null;
    public FrameLayout bodyBannerAdLayout = null;
    public LinearLayout footerLayout = null;
    private Button floatingActionButton = null;
    private ProgressBar loadingProgressBar = null;

    private Menu toolbarMenu = null;
    /**
     * Each one runs its waiting callbacks the first time its content is added or the menu is
     * built; later calls to complete find an empty list.
     */
    private final Completion headerContentCompletion = new Completion();
    private final Completion bodyContentCompletion = new Completion();
    private final Completion toolbarMenuCompletion = new Completion();
    private PlaceholderAd.Interstitial interstitialAd = null;

    /**
     * Callbacks that wait for something to be done; those added afterwards run at once.
     */
    private static class Completion {
        private boolean isComplete = false;
        private final ArrayList<JieCallback> callbacks = new ArrayList<>();

        /**
         * Before completion the callback is queued; after it, the callback runs at once on the
         * caller's thread, so none is lost whichever comes first.
         */
        void add(JieCallback callback) {
            if (isComplete) {
                callback.onComplete();
            } else {
                callbacks.add(callback);
            }
        }

        /**
         * Marks itself done before running the queue, so a callback that adds another runs that
         * one at once instead of queuing it. The loop goes over a copy and the list is then
         * cleared, so each queued callback runs once even when complete is called again, as
         * addBodyContent does on every call.
         */
        void complete() {
            isComplete = true;
            for (JieCallback callback : new ArrayList<>(callbacks)) {
                callback.onComplete();
            }
            callbacks.clear();
        }
    }

    /**
     * The screen in front, for helpers that show things on it.
     */
    public static JieUIActivity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here as well as in onResume, so helpers find this screen while it is still building
        // its views.
        currentActivity = this;
        setContentView(R.layout.jie_ui_activity);
        headerLayout = findViewById(R.id.headerLayout);
        headerBannerAdLayout = findViewById(R.id.headerBannerAdLayout);
        headerContentLayout = findViewById(R.id.headerContentLayout);
        bodyLayout = findViewById(R.id.bodyLayout);
        bodyBannerAdLayout = findViewById(R.id.bodyBannerAdLayout);
        footerLayout = findViewById(R.id.footerLayout);
        floatingActionButton = findViewById(R.id.floatingActionButton);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);

        // On every screen's creation, asks for fine and coarse location with request code 0
        // whenever fine location is not yet granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }

        // A screen opened without objects gets passObjectMap.get(-1), which is null, so
        // JiePassObject is built from null. After a recreation the same key finds the same
        // objects, because the entry is kept until the screen finishes.
        createView(new JiePassObject(passObjectMap.get(getIntent().getIntExtra(PASS_OBJECT_KEY, -1))));
    }

    /**
     * Hook between onCreate and initView; by the time it runs, every layout field above has been
     * looked up.
     */
    protected void createView(JiePassObject passObject) {
        initView(passObject);
    }

    protected void initView(JiePassObject passObject) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A rotation or other recreation destroys the screen without finishing it, so the entry
        // stays for the new instance and only a finishing screen drops its objects. For a screen
        // opened without objects, removing key -1 does nothing.
        if (isFinishing()) {
            passObjectMap.remove(getIntent().getIntExtra(PASS_OBJECT_KEY, -1));
        }
        // Another screen may already have taken over in its onResume, so the reference is cleared
        // only while it still points at this one.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    /**
     * With objects, the array is stored under the next counter value and only that number travels
     * in the Intent. For example, the first call with objects stores them under 1 and the next
     * under 2. With no objects, no extra is added.
     */
    public void openActivity(Class<?> activityClass, Object... objects) {
        Intent intent = new Intent(this, activityClass);
        if (objects.length > 0) {
            passObjectMap.put(++passObjectCount, objects);
            intent.putExtra(PASS_OBJECT_KEY, passObjectCount);
        }
        startActivity(intent);
    }

    /**
     * Hands the address to the app that shows it: the browser, or the maps app for a maps address.
     */
    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openHotelSiteActivity(JieLocation location) {
        openActivity(JieUIHotelSiteActivity.class, location);
    }

    // Contents

    public void addHeaderContent(JieUIContent content) {
        // The header wait is completed only after the view is in place, so waiting callbacks can
        // work with the added content.
        content.addTo(this, headerContentLayout);
        headerContentCompletion.complete();
    }

    public void addBodyContent(JieUIContent content) {
        content.addTo(this, bodyLayout);
        bodyContentCompletion.complete();
    }

    public void addHeaderContentCompleteCallback(JieCallback callback) {
        headerContentCompletion.add(callback);
    }

    public void addBodyContentCompleteCallback(JieCallback callback) {
        bodyContentCompletion.add(callback);
    }

    public void updateHeaderContentHeight(int height) {
        // Sets the layout height in pixels, then asks for a new layout pass so the change shows.
        headerContentLayout.getLayoutParams().height = height;
        headerContentLayout.requestLayout();
    }

    public int getHeaderContentHeight() {
        // Returns the layout parameter, not the measured height, so it can be a negative constant
        // such as MATCH_PARENT or WRAP_CONTENT until updateHeaderContentHeight sets a pixel value.
        return headerContentLayout.getLayoutParams().height;
    }

    public int getToolbarHeight() {
        TypedValue value = new TypedValue();
        // Resolves the theme's action bar size attribute, then converts that dimension to pixels
        // for the current display.
        getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.actionBarSize, value, true);
        return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
    }

    // Toolbar menu: the hotel item at index 0, then the screen's own items

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu is kept so that items can be added, read or updated later by index; the menu
        // methods below must not run before this, as toolbarMenu is null until then.
        toolbarMenu = menu;
        addToolbarMenu();
        // Items are added before completing, so callbacks waiting through addToolbarMenuComplete
        // find every item in place.
        toolbarMenuCompletion.complete();
        return true;
    }

    protected void addToolbarMenu() {
        addToolbarHotelMenu();
    }

    protected void addToolbarHotelMenu() {
        addToolbarMenu("預訂飯店住宿", R.drawable.ic_hotel);
    }

    protected void addToolbarMenu(String title, int icon) {
        // The item's id and its order are both its index at the time it is added, so
        // findItem(index) in the methods below finds it. The first item added gets 0, which
        // clickToolbarMenu treats as the hotel item.
        int index = toolbarMenu.size();
        toolbarMenu.add(Menu.NONE, index, index, title).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        updateToolbarMenu(index, title, icon);
    }

    public void addToolbarMenuComplete(JieCallback callback) {
        toolbarMenuCompletion.add(callback);
    }

    public String getMenuTitle(int index) {
        return toolbarMenu.findItem(index).getTitle().toString();
    }

    public void updateToolbarMenu(int index, String title, int icon) {
        toolbarMenu.findItem(index).setTitle(title).setIcon(icon);
        updateToolbarMenuColor(index, JieColor.white);
    }

    public void updateToolbarMenuColor(int index, int color) {
        MenuItem item = toolbarMenu.findItem(index);
        // mutate gives this item its own drawable state, so the colour filter does not tint other
        // places that use the same icon resource.
        Drawable icon = item.getIcon().mutate();
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        item.setIcon(icon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is handled here and reported as consumed; the item id is the index given in
        // addToolbarMenu.
        clickToolbarMenu(item.getItemId());
        return true;
    }

    protected void clickToolbarMenu(int index) {
        // Index 0 is the hotel item, which addToolbarMenu adds first. A subclass that overrides
        // this method and keeps the hotel item has to pass index 0 on to it.
        if (index == 0) {
            openHotelSiteActivity(JieLocationTools.userLocation);
        }
    }

    /**
     * The button sits in the body, so it stays above a body banner (aboveBodyBanner) as well as
     * above the footer.
     */
    public void enableFloatingActionButton(boolean aboveBodyBanner, final JieCallback callback) {
        // Gives the button a rounded accent background, shows it and runs callback on each tap.
        floatingActionButton.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(32), JieColor.accent));
        floatingActionButton.setVisibility(View.VISIBLE);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onComplete();
            }
        });
    }

    // Ads, from the placeholder ad stand-in

    /**
     * A banner in the body when the header holds content, else in the header; true for the body.
     */
    public boolean enableHeaderOrBodyBannerAd() {
        // Any view already in the header content decides the slot. For example, after
        // addHeaderContent the banner goes to the body and true is returned.
        if (headerContentLayout.getChildCount() > 0) {
            enableBodyBannerAd();
            return true;
        }
        // Clears any earlier ad first, so calling this twice leaves a single banner.
        headerBannerAdLayout.removeAllViews();
        headerBannerAdLayout.addView(new JieUINativeAdViewHolder(this).itemView);
        headerBannerAdLayout.setVisibility(View.VISIBLE);
        return false;
    }

    public void enableBodyBannerAd() {
        enableBodyBannerAd(0);
    }

    /**
     * Type 1 is the large banner, with its media, for an empty screen.
     */
    public void enableBodyBannerAd(int type) {
        JieUINativeAdViewHolder adViewHolder = new JieUINativeAdViewHolder(this);
        // Any other type, including the 0 used by enableBodyBannerAd(), gives the plain banner.
        if (type == 1) {
            adViewHolder.enableTopMedia();
        }
        // The previous ad view is removed first, so repeated calls never stack banners.
        bodyBannerAdLayout.removeAllViews();
        bodyBannerAdLayout.addView(adViewHolder.itemView);
        bodyBannerAdLayout.setVisibility(View.VISIBLE);
        // Hands the new holder to subclasses, which may keep it; the base does nothing with it.
        setBodyBannerAdViewHolder(adViewHolder);
    }

    protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder adViewHolder) {
    }

    public void disableBodyBannerAd() {
        bodyBannerAdLayout.removeAllViews();
        bodyBannerAdLayout.setVisibility(View.GONE);
    }

    public void loadInterstitialAd() {
        // Each call replaces the held ad with a new one and starts loading it; showInterstitialAd
        // shows it only once isLoaded reports true.
        interstitialAd = new PlaceholderAd.Interstitial();
        interstitialAd.load();
    }

    public boolean showInterstitialAd() {
        return showInterstitialAd(null);
    }

    /**
     * True when an ad was shown: the callback then runs once it is closed. False when none was
     * loaded, so the caller acts at once.
     */
    public boolean showInterstitialAd(final JieCallback callback) {
        // Covers both cases: loadInterstitialAd was never called, or the ad has not loaded.
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            return false;
        }
        // The runnable is passed on to run once the ad is closed; a null callback is allowed and
        // is skipped there.
        interstitialAd.show(this, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        return true;
    }

    // Helpers

    public void showLoading() {
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    public void closeLoading() {
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * How many rows of that height fit in the body.
     */
    public int getVisibleItemCount(int itemHeightDp) {
        // Integer division rounds down. For example, a body 1000 px high with rows that dpToPx
        // turns into 144 px gives 1000 / 144 = 6. Before layout the body height is 0, which gives
        // 0.
        return bodyLayout.getHeight() / EvsaFenTools.dpToPx(itemHeightDp);
    }

    public int getInt(String text) {
        // Surrounding whitespace is trimmed first, so " 42 " gives 42; empty or non-numeric text
        // makes parseInt throw NumberFormatException.
        return Integer.parseInt(text.trim());
    }
}
