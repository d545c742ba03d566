/*
 * Runs the three init hooks from onActivityCreated, which comes after onCreateView and after the
 * host activity's onCreate. By then the hooks can use both getView() and getActivity().
 */
package com.solnevik.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the user-centre fragments. Once the view from onCreateView exists, it calls
 * initVariable, initView and initListener in that order.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Variables are set up before the views that may show them.
        initVariable();
        initView();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();
}
