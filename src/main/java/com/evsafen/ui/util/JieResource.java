package com.evsafen.ui.util;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;

/**
 * The app's resources, reachable from code that has no context, such as static fields set when a
 * class loads.
 */
public class JieResource {

    /**
     * The running application, asked for on each call.
     */
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static int getDrawableByName(String name) {
        return getContext().getResources().getIdentifier(name, "drawable", getContext().getPackageName());
    }

    public static GradientDrawable getRadiusDrawable(int radiusPx, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radiusPx);
        drawable.setColor(color);
        return drawable;
    }

    public static Bitmap getBitmapFromResource(int resId, int widthDp, int heightDp) {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
        return Bitmap.createScaledBitmap(bitmap, EvsaFenTools.dpToPx(widthDp), EvsaFenTools.dpToPx(heightDp), true);
    }
}
