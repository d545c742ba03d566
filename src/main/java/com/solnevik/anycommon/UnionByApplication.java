/*
 * Adapter that lets AnyApplication drive UnionApplication's lifecycle: each proxy callback calls
 * the matching superclass method with the same argument.
 */
package com.solnevik.anycommon;

import android.content.Context;
import android.content.res.Configuration;

import com.solnevik.core.UnionApplication;

public class UnionByApplication extends UnionApplication implements
		IApplicationListener {
	@Override
	public void onProxyCreate() {
		super.onCreate();
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
