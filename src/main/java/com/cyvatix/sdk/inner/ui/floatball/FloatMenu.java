/*
 * Builds a horizontal popup row of five icon buttons that FloatLogo shows beside the floating
 * logo. A click on an icon asks ControlUI to open the matching web page type with "0" as the
 * second argument, then closes the menu through the shared FloatLogo instance. totalWidth is
 * summed while the icons are built, and FloatLogo reads it to place the menu left of a
 * right-docked logo.
 */
package com.cyvatix.sdk.inner.ui.floatball;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyvatix.sdk.inner.platform.ControlUI;
import com.cyvatix.sdk.inner.ui.floatmenu.MenuItem;
import com.cyvatix.sdk.inner.ui.uiUtils;

import java.util.ArrayList;

public class FloatMenu extends PopupWindow implements View.OnClickListener {
    private int iconSize = DpUtil.dp(45);

    private ImageView userIcon, gameIcon, newsIcon, giftIcon, bbsIcon;

    private AlertDialog dialog = null;

    private ArrayList<MenuItem> items = new ArrayList<>();

    private Context context;
    /**
     * Sum of the five icons' minimum widths, 5 × iconSize. For a 135 px icon that is 675 px, which
     * leaves out the 3 px side padding on each icon.
     */
    public int totalWidth;


    public FloatMenu(Context context) {
        this.context = context;

        LinearLayout linearLayout=new LinearLayout(context);
       linearLayout.setOrientation(LinearLayout.HORIZONTAL);
    linearLayout.setGravity(Gravity.CENTER_VERTICAL);


        userIcon = new ImageView(context);
        userIcon.setMinimumWidth(iconSize);
        userIcon.setMinimumHeight(iconSize);
        userIcon.setImageBitmap(uiUtils.loadImage("qiqu_menu_user"));
        totalWidth += iconSize;
        // Padding is in pixels, 3 on each side, which spaces the icons apart.
        userIcon.setPadding(3,0,3,0);
        userIcon.setOnClickListener(this);

        gameIcon = new ImageView(context);
        gameIcon.setMinimumWidth(iconSize);
        gameIcon.setMinimumHeight(iconSize);
        gameIcon.setImageBitmap(uiUtils.loadImage("qiqu_menu_game"));
        totalWidth += iconSize;
        gameIcon.setPadding(3,0,3,0);
        gameIcon.setOnClickListener(this);

        newsIcon = new ImageView(context);
        newsIcon.setMinimumWidth(iconSize);
        newsIcon.setMinimumHeight(iconSize);
        newsIcon.setImageBitmap(uiUtils.loadImage("qiqu_menu_news"));
        totalWidth += iconSize;
        newsIcon.setPadding(3,0,3,0);
        newsIcon.setOnClickListener(this);

        giftIcon = new ImageView(context);
        giftIcon.setMinimumWidth(iconSize);
        giftIcon.setMinimumHeight(iconSize);
        giftIcon.setImageBitmap(uiUtils.loadImage("qiqu_menu_gift"));
        totalWidth += iconSize;
        giftIcon.setPadding(3,0,3,0);
        giftIcon.setOnClickListener(this);

        bbsIcon = new ImageView(context);
        bbsIcon.setMinimumWidth(iconSize);
        bbsIcon.setMinimumHeight(iconSize);
        bbsIcon.setImageBitmap(uiUtils.loadImage("qiqu_menu_bbs"));
        totalWidth += iconSize;
        bbsIcon.setPadding(3,0,3,0);
        bbsIcon.setOnClickListener(this);

        // The icons appear left to right in the order they are added here.
        linearLayout.addView(userIcon);
        linearLayout.addView(gameIcon);
        linearLayout.addView(newsIcon);
        linearLayout.addView(giftIcon);
        linearLayout.addView(bbsIcon);

        setContentView(linearLayout);
        // Size is taken from the content, so the row is as wide and tall as its five icons.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);



    }



    @Override
    public void onClick(View v) {
        // Clicks do nothing while dialog is set and showing. Otherwise the clicked view is matched
        // by identity against the five icons.
        if (dialog != null && dialog.isShowing()) {
        } else {
            if (v == gameIcon) {
                ControlUI.getInstance().openWeb(ControlUI.WEB_TYPE.GAME,"0");
            }else
            if (v == giftIcon) {
                ControlUI.getInstance().openWeb(ControlUI.WEB_TYPE.GIFT,"0");
            }else
            if (v == newsIcon) {
                ControlUI.getInstance().openWeb(ControlUI.WEB_TYPE.NEWS,"0");

                 } else
            if (v == userIcon) {
                ControlUI.getInstance().openWeb(ControlUI.WEB_TYPE.USER,"0");
            } else
            if (v == bbsIcon) {
                ControlUI.getInstance().openWeb(ControlUI.WEB_TYPE.BBS,"0");
            }
         // Runs after any click that gets past the dialog check, and clears FloatLogo's expanded
         // flag so the next tap on the logo opens the menu again.
         FloatLogo.getInstance().dismissMenu();
        }
    }




}
