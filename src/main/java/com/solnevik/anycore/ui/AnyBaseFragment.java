/*
 * Base for the SDK's dialog fragments that keeps each fragment's hidden or shown state across
 * recreation and fixes the order of subclass setup. onSaveInstanceState stores isHidden(),
 * onCreate reapplies it with a hide or show transaction, and onActivityCreated calls the three
 * abstract init hooks.
 */
package com.solnevik.anycore.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

public abstract class AnyBaseFragment extends DialogFragment implements View.OnClickListener {


    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";


    @Override public void onCreate(@Nullable Bundle savedInstanceState) {

        // Only present when the system recreates the fragment; a fresh fragment skips this and
        // keeps its default visibility.
        if (savedInstanceState != null) {
            boolean isHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
        super.onCreate(savedInstanceState);
    }



    @Override public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        super.onSaveInstanceState(outState);
    }


    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initVariable runs before initView, so nothing initView sets up is ready inside
        // initVariable; initListener runs last, after both.
        initVariable();
        initView();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initVariable();


}
