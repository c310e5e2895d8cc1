/*
 * Drives a RecyclerView from one list of plain objects, in which a single shared sentinel object
 * marks an ad row. The adapter picks the row type by identity with that sentinel and builds either
 * ad holders or item holders inflated from getItemViewSource. Subclasses bind item rows and handle
 * taps on them through setItemViewHolder and clickItemViewHolder, whose positions count ad rows
 * too. A long-press drag, off until enableLongPressDrag(true), moves item rows among themselves
 * through swapItemViewHolder, and the default layout takes the list's place when there is nothing
 * to show.
 */
package com.evsafen.ui.content;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of rows, each bound by setItemViewHolder, with ad rows among them and a layout for when
 * there is nothing to list.
 */
public abstract class JieUIListContent extends JieUIContent {

    /**
     * Compared by identity, so no real item can be taken for an ad, and the same instance can be
     * inserted any number of times.
     */
    private static final Object AD_ITEM = new Object();
    /**
     * insertRepeatAdItem puts an ad after the first row, then after every AD_REPEAT rows.
     */
    private static final int AD_REPEAT = 10;

    /**
     * These view fields are set in initView and stay null until addTo has run.
     */
    public RecyclerView recyclerView = null;
    public LinearLayout defaultLayout = null;
    public ImageView defaultIconImageView = null;
    public TextView defaultTitleTextView = null;
    public TextView defaultDescTextView = null;

    private final ArrayList<Object> itemList = new ArrayList<>();
    private boolean longPressDrag = false;

    /**
     * Row positions here index itemList directly, ad rows included, so getItem(position) in a
     * subclass returns whatever sits at that row.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            // View type 1 is an ad row, 0 an item row.
            return itemList.get(position) == AD_ITEM ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new JieUINativeAdViewHolder(activity);
            }
            // Inflated with the RecyclerView as parent for its layout params but not attached; the
            // RecyclerView attaches it itself.
            return new JieUIListItemViewHolder(LayoutInflater.from(activity).inflate(getItemViewSource(), parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ad rows get no click listener.
            if (holder instanceof JieUINativeAdViewHolder) {
                setNativeAdViewHolder((JieUINativeAdViewHolder) holder, position);
                return;
            }
            final JieUIListItemViewHolder itemViewHolder = (JieUIListItemViewHolder) holder;
            setItemViewHolder(itemViewHolder, position);
            // The listener is set again on every bind, because holders are reused for other rows.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not captured at bind time, so it still
                    // matches the row after drags, inserts and removals.
                    clickItemViewHolder(itemViewHolder, itemViewHolder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
    };

    @Override
    protected int getContentViewSource() {
        return R.layout.jie_ui_layout_list;
    }

    /**
     * The row layout; it holds the views of JieUIListItemViewHolder.
     */
    protected int getItemViewSource() {
        return R.layout.jie_ui_layout_list_item;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        defaultLayout = contentView.findViewById(R.id.defaultLayout);
        defaultIconImageView = contentView.findViewById(R.id.defaultIconImageView);
        defaultTitleTextView = contentView.findViewById(R.id.defaultTitleTextView);
        defaultDescTextView = contentView.findViewById(R.id.defaultDescTextView);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Drags go only up and down and no swipe directions are given, so onSwiped is never
        // reached.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean isLongPressDragEnabled() {
                // Read on each check, so enableLongPressDrag takes effect at once on a list that
                // is already attached.
                return longPressDrag;
            }

            @Override
            public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Ad rows cannot be picked up, and canDropOver keeps item rows from being dropped
                // over them, so the casts in onMove always hold.
                return viewHolder instanceof JieUIListItemViewHolder ? super.getDragDirs(recyclerView, viewHolder) : 0;
            }

            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                return target instanceof JieUIListItemViewHolder;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returns true so the drag carries on after each swap.
                swapItemViewHolder((JieUIListItemViewHolder) viewHolder, (JieUIListItemViewHolder) target, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
    }

    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
    }

    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
    }

    /**
     * Binds an ad row; holders are reused, so the media starts hidden.
     */
    protected void setNativeAdViewHolder(JieUINativeAdViewHolder holder, int position) {
        holder.disableMedia();
    }

    /**
     * Called on each step of a long-press drag; moves the row.
     */
    protected void swapItemViewHolder(JieUIListItemViewHolder viewHolder, JieUIListItemViewHolder replaceViewHolder, int itemViewHolderPosition, int replacePosition) {
        // Each onMove swaps the dragged row with the row it is over, so a long drag moves the row
        // through a series of swaps, and the adapter animates each move.
        Collections.swap(itemList, itemViewHolderPosition, replacePosition);
        adapter.notifyItemMoved(itemViewHolderPosition, replacePosition);
    }

    public void enableLongPressDrag(boolean enable) {
        longPressDrag = enable;
    }

    // Rows

    public void addItem(Object item) {
        itemList.add(item);
        // Tells the adapter about just the one new last row, so existing rows are not rebound.
        adapter.notifyItemInserted(itemList.size() - 1);
    }

    public void addAllItems(List<?> items) {
        itemList.addAll(items);
        // Rebinds every row, whether or not the list was empty before.
        refreshAllItems();
    }

    public void updateAllItems(List<?> items) {
        // Empties the list and then refills it, so it ends up holding only the new items, with no
        // ad rows unless the caller adds them again.
        itemList.clear();
        addAllItems(items);
    }

    public void removeItem(int position) {
        // The position counts ad rows; one outside 0 to size-1 makes ArrayList throw
        // IndexOutOfBoundsException.
        itemList.remove(position);
        adapter.notifyItemRemoved(position);
    }

    public void removeAllItems() {
        itemList.clear();
        refreshAllItems();
    }

    public void refreshAllItems() {
        adapter.notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return itemList.get(position);
    }

    public int getItemListSize() {
        return itemList.size();
    }

    // Ad rows

    public void addAdItem() {
        addItem(AD_ITEM);
    }

    public void insertAdItem(int position) {
        // The position may equal the size, which appends; any position beyond that makes ArrayList
        // throw.
        itemList.add(position, AD_ITEM);
        adapter.notifyItemInserted(position);
    }

    public void insertRepeatAdItem() {
        // The bound rereads the growing size, and each step skips the inserted ad plus AD_REPEAT
        // rows. With 25 rows, ads go in at 1, 12 and 23, and the loop stops at 34, past the new
        // size of 28. A list of 0 or 1 rows gets no ads, and a second call inserts another set
        // among the first.
        for (int position = 1; position < itemList.size(); position += AD_REPEAT + 1) {
            itemList.add(position, AD_ITEM);
        }
        refreshAllItems();
    }

    // The layout for an empty or failed list

    public void updateDefaultLayout(int icon, String title, String desc) {
        // Only sets the icon and texts; showDefaultLayout is what makes the layout visible.
        defaultIconImageView.setImageResource(icon);
        defaultTitleTextView.setText(title);
        defaultDescTextView.setText(desc);
    }

    public void showDefaultLayout() {
        // Each of these two methods swaps one view for the other, so the list and the default
        // layout are shown one at a time.
        defaultLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void hideDefaultLayout() {
        defaultLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void showErrorDefaultLayout(String title, String desc) {
        // Uses the fixed cancel icon, then shows the default layout in place of the list.
        updateDefaultLayout(R.drawable.ic_cancel, title, desc);
        showDefaultLayout();
    }
}
