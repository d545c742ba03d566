/*
 * Computes the dialog size from the screen in the constructor, and sets the shared
 * ImageResources.layoutVariant as a side effect. onCreate then applies that size, with a
 * transparent background and no title. Because layoutVariant is static, the dialog constructed
 * most recently decides which image set the whole inner UI uses.
 */
package com.cyvatix.sdk.inner.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

/**
 * Dialog of the inner UI, sized from the screen: in landscape 90% of the height and 4:3 wide
 * (layout variant 0), in portrait 90% of the width and 4:3 tall (variant 1).
 */
public class BaseDialog extends Dialog {

    public enum TYPE {
        NOTICE
    }

    protected Context dialogContext;
    protected int dialogWidth;
    protected int dialogHeight;

    public BaseDialog(TYPE type, Context context) {
        super(context);
        dialogContext = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Square screens count as portrait. On 1920x1080 the height is 972 and the width is
        // min(1296, 1920) = 1296. On 1080x1920 the width is 972 and the height is 1296.
        if (metrics.widthPixels > metrics.heightPixels) {
            ImageResources.layoutVariant = 0;
            dialogHeight = (int) (metrics.heightPixels * 0.9f);
            // The min keeps the width on screen for landscape screens that are close to square.
            dialogWidth = Math.min(dialogHeight * 4 / 3, metrics.widthPixels);
        } else {
            ImageResources.layoutVariant = 1;
            dialogWidth = (int) (metrics.widthPixels * 0.9f);
            dialogHeight = Math.min(dialogWidth * 4 / 3, metrics.heightPixels);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the dialog's own content draw its edges, with no
        // default frame around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Replaces the window's default wrap-content size with the computed pixel size.
        getWindow().setLayout(dialogWidth, dialogHeight);
    }
}
