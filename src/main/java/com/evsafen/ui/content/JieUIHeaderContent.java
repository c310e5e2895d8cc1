/*
 * A header content whose three view fields are looked up in its inflated layout in initView, so
 * they stay null until addTo has inflated it into a screen.
 */
package com.evsafen.ui.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsafen.ui.R;

/**
 * A header: an icon beside a title and a description.
 */
public class JieUIHeaderContent extends JieUIContent {

    public ImageView headerIconImageView = null;
    public TextView headerTitleTextView = null;
    public TextView headerDescTextView = null;

    @Override
    protected int getContentViewSource() {
        return R.layout.jie_ui_layout_header;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // The layout must hold these three ids; findViewById returns null for any id the layout
        // lacks.
        headerIconImageView = contentView.findViewById(R.id.headerIconImageView);
        headerTitleTextView = contentView.findViewById(R.id.headerTitleTextView);
        headerDescTextView = contentView.findViewById(R.id.headerDescTextView);
    }
}
