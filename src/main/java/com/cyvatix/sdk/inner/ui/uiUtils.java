/*
 * Finds drawables by resource name in the app's package and decodes them to bitmaps, either
 * through the Activity stored in DpUtil or through a given context. loadLayout uses this to fill
 * ImageResources with the images of one layout. Screen height and dp conversion are added helpers.
 */
package com.cyvatix.sdk.inner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvatix.sdk.inner.ui.floatball.DpUtil;

/**
 * Images by name (drawables of the app), screen sizes and dp conversion for the inner UI.
 */
public class uiUtils {

    /**
     * The layouts whose images loadLayout puts into ImageResources.
     */
    public enum LAYOUT {
        NOTICE
    }

    /**
     * Loads through the activity the float ball was given (DpUtil.getContext()).
     */
    public static Bitmap loadImage(String name) {
        // DpUtil.setContext must have run first; otherwise the context is null and the lookup
        // throws.
        return loadImage(DpUtil.getContext(), name);
    }

    private static Bitmap loadImage(Context context, String name) {
        // A name with no matching drawable yields id 0.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    public static void loadLayout(LAYOUT layout, Context context) {
        if (layout == LAYOUT.NOTICE) {
            for (String name : new String[]{"qiqu_notice", "qiqu_cb_checked", "qiqu_cb_unchecked"}) {
                // An entry with the same name is replaced, so loading the layout again refreshes
                // its bitmaps.
                ImageResources.getBitmaps().put(name, loadImage(context, name));
            }
        }
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp(int dp) {
        // Rounds the same way as DpUtil.dp, for example 10 dp at density 2.75 gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
