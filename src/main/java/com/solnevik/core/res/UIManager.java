/*
 * Looks up Android resource IDs by name at run time in the calling context's own package, and
 * converts between dp and px using the screen density. Each lookup passes a different resource
 * type to Resources.getIdentifier, so the same name can resolve to different IDs in different
 * types.
 */
package com.solnevik.core.res;

import android.content.Context;
import android.content.res.Resources;

public class UIManager {

    /**
     * 获取布局文件ID
     * @param context
     * @param name
     * @return
     */
    public static int getLayout(Context context,String name){
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no resource of that name and type exists, so callers should
        // check for 0 before using the ID.
        return resources.getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * 获取字符串ID
     */
    public static int getString(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * 获取Anim资源 ID
     */
    public static int getAnimId(Context context, String animName) {
        return context.getResources().getIdentifier(animName, "anim", context.getPackageName());
    }

    /**
     * 获取id
     */
    public static int getID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * 获取style
     */
    public static int getStyle(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /**
     * Uses the same lookup as the methods above, for menu resources.
     */
    public static int getMenu(Context context, String name) {
        return context.getResources().getIdentifier(name, "menu", context.getPackageName());
    }

    /**
     * 获取的drawable
     */
    public static int getDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 获取的  color
     */
    public static int getColor(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    /**
     * 获取的 dimen
     */
    public static int getDimen(Context context, String name) {
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }

    /**
     * 获取的 attr
     *
     * @param context
     * @param name
     */
    public static int getAttr(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    /**
     * 根据手机的分辨率从dp 的单位转成px(像素)
     *
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率px(像素)的单位转成 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 100px at density 3.0 gives 33.33 + 0.5 = 33.83, which
        // truncates to 33dp.
        return (int) (pxValue / scale + 0.5f);
    }

}
