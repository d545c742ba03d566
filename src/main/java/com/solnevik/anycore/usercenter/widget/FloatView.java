/*
 * Subclass of core's FloatView that routes its two menu actions to channel-layer screens through
 * InvokeUi. Both screens open on the activity given at construction, not on the context each
 * callback receives.
 */
package com.solnevik.anycore.usercenter.widget;

import android.app.Activity;
import android.content.Context;

import com.solnevik.anycore.ui.InvokeUi;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.ResourceUtils;

/**
 * The channel layer's float window: the union SDK's draggable logo and menu, whose account entry
 * opens the channel layer's user center and whose feedback entry, offered only when the server
 * switched it on (pref any_kefu), its customer service.
 */
public class FloatView extends com.solnevik.core.usercenter.widget.FloatView {
    /**
     * Kept because both overridden open methods ignore their context argument and use this
     * activity.
     */
    private Activity mActivity;

    public FloatView(Context context, Activity activity) {
        super(context, activity);
        mActivity = activity;
        // Read once here, so a later change to any_kefu shows only on a new FloatView. The
        // inflated layout must contain tv_feedback.
        findViewById(ResourceUtils.getId(context, "tv_feedback"))
                .setVisibility(PreferenceUtil.getBoolean(context, "any_kefu") ? VISIBLE : GONE);
    }

    @Override
    protected void openUserCenter(Context context) {
        new InvokeUi().invokeUserCenter(mActivity);
    }

    @Override
    protected void openFeedback(Context context) {
        new InvokeUi().invokeKFFragment(mActivity);
    }
}
