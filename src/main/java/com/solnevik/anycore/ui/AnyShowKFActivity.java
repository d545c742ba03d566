/*
 * Hosts AnyServiceFragment in the shared fragment-container layout, and its back view simply
 * finishes the activity.
 */
package com.solnevik.anycore.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.solnevik.anycore.utils.ResourceUtils;

/**
 * 客服页面宿主Activity
 *
 */

public class AnyShowKFActivity extends FragmentActivity {

    /**
     * Used only for the single transaction in onCreate.
     */
    private FragmentManager fragmentManager;
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "any_activity_container_fragment"));
        TextView back = (TextView) findViewById(ResourceUtils.getId(this, "any_flyt_fragment_back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {finish(); }
        });

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        AnyServiceFragment anyServiceFragment = new AnyServiceFragment();
        // commitAllowingStateLoss lets the add go through even after state has been saved,
        // accepting that this transaction may not be restored.
        transaction.add(ResourceUtils.getId(this, "any_flyt_fragment_container"), anyServiceFragment).
            commitAllowingStateLoss();
    }


}
