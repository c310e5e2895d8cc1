/*
 * Extends the stop list to show the user's favorite stops, adding drag reordering, a delete mode
 * and an empty-state prompt. A row click removes the favorite when delete mode is on; otherwise it
 * is handled by the parent. Removal and drag swaps update three things at the same index: the list
 * rows, `stopList` and `JieUbikeFavoriteDAO`. `checkDefault` runs after each `update` and each
 * removal, and it switches to the "no favorites" layout once `stopList` is empty.
 */
package com.evsafen.jieubike.content;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.evsafen.jieubike.R;
import com.evsafen.jieubike.activity.JieUbikeSearchStopActivity;
import com.evsafen.jieubike.data.JieUbikeFavoriteDAO;
import com.evsafen.jieubike.vo.JieUbikeFaovrite;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;

public class JieUbikeFavoriteListContent extends JieUbikeStopListContent {

    /**
     * When true, rows show a red cancel icon, and a click asks the user to confirm removing the
     * favorite instead of opening the stop.
     */
    public boolean isDeleteMode = false;

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        enableLongPressDrag(true);
    }

    @Override
    public void update() {
        super.update();

        checkDefault();
    }

    /**
     * Picks how the ad is shown from how many stops fit on screen. `maxSt` is the visible row
     * count for 80-pixel-high rows minus one. For example, if 10 rows fit, `maxSt` is 9: with 9 or
     * more stops a body banner is enabled, and with fewer the banner is disabled and an ad row is
     * added to the list. An empty `stopList` does neither.
     */
    @Override
    protected void setUpAdItem(){
        if(stopList.size()>0){
            int maxSt = activity.getVisibleItemCount(80)-1;
            if(stopList.size()>=maxSt){
                if(activity.bodyBannerAdLayout.getVisibility()!=View.VISIBLE) {
                    activity.enableBodyBannerAd();
                }
            }
            else {
                activity.disableBodyBannerAd();
                addAdItem();
            }
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {
        // Clears the red tint that delete mode may have left on a reused row before the parent
        // fills it.
        listItemViewHolder.iconImageView.setColorFilter(null);
        super.setItemViewHolder(listItemViewHolder, position);

        if(isDeleteMode){
            listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_cancel);
            listItemViewHolder.iconImageView.setColorFilter(JieColor.red);
        }
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {
        if(isDeleteMode){
            final JieUbikeStop stop = (JieUbikeStop) getItem(position);

            String tips = "『"+stop.sna+"』\n確定要取消最愛站點嗎?";
            JieTips.show(tips, "取消最愛", JieColor.red, new JieCallback(position) {
                @Override
                public void onComplete(Object o, JiePassObject object) {
                    // The position is taken from the value passed to the callback's constructor
                    // rather than from the outer parameter.
                    final int position = (int) object.getObject(0);

                    boolean showInterstitialAd = activity.showInterstitialAd(new JieCallback(position) {
                        @Override
                        public void onComplete(Object o, JiePassObject object) {
                            int tmpPosition = (int) object.getObject(0);
                            cancelFavorite(stop, tmpPosition);
                        }
                    });

                    // When `showInterstitialAd` returns true, the removal is left to the callback
                    // passed to it. It is done here only when that call returns false, so it is
                    // not done twice.
                    if(showInterstitialAd==false){
                        cancelFavorite(stop, position);
                    }

                }
            });

            return;
        }

        super.clickItemViewHolder(listItemViewHolder, position);
    }

    /**
     * Removes the stop from `stopList` and the row at the same index so the two stay aligned, then
     * deletes the matching stored favorite. If the list is now empty, it switches to the default
     * layout and sets toolbar menu item 2 to white.
     */
    private void cancelFavorite(JieUbikeStop stop, int position){
        JieUbikeFaovrite favorite = new JieUbikeFaovrite(stop);
        stopList.remove(position);
        removeItem(position);
        JieUbikeFavoriteDAO.remove(favorite);
        refreshAllItems();

        JieTips.show("已取消最愛站點『"+favorite.sna+"』", JieColor.orange);

        checkDefault();
        if(getItemListSize()==0){
            activity.updateToolbarMenuColor(2, JieColor.white);
        }
    }

    private void checkDefault(){
        if(stopList.size()==0){

            removeAllItems();

            // Styles the hint as a 92x42 dp button with a corner radius of 21 dp. The radius is
            // half the height, so both ends are fully rounded.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) defaultDescTextView.getLayoutParams();
            layoutParams.width = EvsaFenTools.dpToPx(92);
            layoutParams.height = EvsaFenTools.dpToPx(42);
            layoutParams.setMargins(0, EvsaFenTools.dpToPx(20), 0, 0);
            defaultDescTextView.setLayoutParams(layoutParams);
            defaultDescTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(21), JieColor.accent));
            defaultDescTextView.setTextColor(JieColor.white);

            // `setElevation` exists only from API 21 (Lollipop), so older devices skip the shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                defaultDescTextView.setElevation(10);
            }

            addClickListener(defaultDescTextView, new JieCallback() {
                @Override
                public void onComplete(Object o, JiePassObject jiePassObject) {
                    // Closes the favorites screen and opens stop search so the user can find stops
                    // to add.
                    activity.finish();
                    openActivity(JieUbikeSearchStopActivity.class);
                }
            });

            updateDefaultLayout(R.drawable.ic_favorite, "目前沒有最愛站點", "按此查詢");

            showDefaultLayout();

            activity.enableBodyBannerAd(1);
            activity.footerLayout.setVisibility(View.GONE);

        }
        else {
            hideDefaultLayout();
        }
    }

    /**
     * Redraws every row so the icons switch between cancel and normal. Leaving delete mode also
     * runs `update`, which reloads the list and re-checks the empty state.
     */
    public void enableDeleteMode(boolean enable){
        isDeleteMode = enable;
        refreshAllItems();

        if(isDeleteMode==false){
            update();
        }
    }

    /**
     * Mirrors a drag swap in the stored favorites and in `stopList` at the same two indices.
     * Without this, the saved order and click lookups would drift from what is shown.
     */
    @Override
    protected void swapItemViewHolder(JieUIListItemViewHolder viewHolder, JieUIListItemViewHolder replaceViewHolder, int itemViewHolderPosition, int replacePosition){
        super.swapItemViewHolder(viewHolder, replaceViewHolder, itemViewHolderPosition, replacePosition);
        JieUbikeFavoriteDAO.swap(itemViewHolderPosition, replacePosition);
        JieArrayListTools.swap(stopList, itemViewHolderPosition, replacePosition);
    }

}
