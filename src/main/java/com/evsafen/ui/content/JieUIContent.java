package com.evsafen.ui.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;

/**
 * A part of a screen built from a layout; initView runs once it is in place.
 */
public abstract class JieUIContent {

    public JieUIActivity activity = null;
    public View contentView = null;

    protected abstract int getContentViewSource();

    protected void initView(View contentView) {
    }

    /**
     * Inflates the content into parent on the activity's screen, then runs initView.
     */
    public void addTo(JieUIActivity activity, ViewGroup parent) {
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(getContentViewSource(), parent, false);
        parent.addView(contentView, 0);
        initView(contentView);
    }

    public void openActivity(Class<?> activityClass, Object... objects) {
        activity.openActivity(activityClass, objects);
    }

    public void addClickListener(View view, final JieCallback callback) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onComplete(v);
            }
        });
    }
}
