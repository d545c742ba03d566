/*
 * Thin forwarding layer: each method passes the context and the resource name straight to the
 * matching UIManager lookup and returns its id unchanged.
 */
package com.solnevik.anycore.utils;

import android.content.Context;

import com.solnevik.core.res.UIManager;

/** Resource ids looked up by name in the context's package (0 when absent), as UIManager does. */
public class ResourceUtils {

    /**
     * Callers must treat 0 as a missing resource, since an unknown name does not throw.
     */
    public static int getLayoutId(Context context, String name) {
        return UIManager.getLayout(context, name);
    }

    /**
     * Used for view ids, such as tv_feedback in FloatView.
     */
    public static int getId(Context context, String name) {
        return UIManager.getID(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return UIManager.getStyle(context, name);
    }

    public static int getStringId(Context context, String name) {
        return UIManager.getString(context, name);
    }

    public static int getAnimId(Context context, String name) {
        return UIManager.getAnimId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return UIManager.getDrawable(context, name);
    }
}
