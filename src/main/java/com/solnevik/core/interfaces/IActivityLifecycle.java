/*
 * Hooks that mirror the Android Activity lifecycle, each taking the Activity it concerns, so SDK
 * code can be driven from the game's own Activity callbacks. onActivityResult is the only method
 * that receives no Activity.
 */
package com.solnevik.core.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 游戏Activity生命周期接口
 */
public interface IActivityLifecycle {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
