/*
 * Adds an always-expanded search box as the first view of the header and forwards its text changes
 * and submissions to two hooks that subclasses override. Both listener methods return true, so the
 * search view takes no default action of its own.
 */
package com.evsafen.ui.activity;

import android.support.v7.widget.SearchView;

import com.evsafen.ui.util.JiePassObject;

/**
 * A screen with a search box above its content.
 */
public class JieUISearchActivity extends JieUIActivity {

    public SearchView searchView = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        searchView = new SearchView(this);
        // Not iconified, so the box shows as an open text field rather than a search icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                JieUISearchActivity.this.onQueryTextSubmit(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                JieUISearchActivity.this.onQueryTextChange(newText);
                return true;
            }
        });
        // Index 0 puts the box above anything already in the header.
        headerLayout.addView(searchView, 0);
    }

    protected void onQueryTextChange(String text) {
    }

    protected void onQueryTextSubmit(String text) {
    }
}
