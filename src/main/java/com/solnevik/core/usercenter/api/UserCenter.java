/*
 * Forwards floating-window requests to a FloatViewManager, but only once init has stored the
 * context and built that manager. Before init, showFloatWindow and hideFloatWindow log a warning
 * and release does nothing. setUserInfo, registerLogoutCallback and onActivityResult have empty
 * bodies.
 */
package com.solnevik.core.usercenter.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solnevik.core.common.bean.UnionUserInfo;
import com.solnevik.core.interfaces.IUserCenter;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.usercenter.widget.FloatViewManager;
import com.solnevik.core.utils.LogUtil;

public class UserCenter implements IUserCenter {
	/**
	 * Set only by init and never reset. It guards every use of mFloatWindowManager, which is null
	 * until init runs.
	 */
	private boolean isInit = false;
	private Context mContext;
	private FloatViewManager mFloatWindowManager;

	@Override
	public void setUserInfo(UnionUserInfo userInfo) {
	}

	@Override
	public void init(Context activity) {
		isInit = true;
		mContext = activity;
		// The manager is built from the context passed to init, not from the activity given to the
		// later show and hide calls.
		mFloatWindowManager = new FloatViewManager(mContext);
	}

	@Override
	public void registerLogoutCallback(UnionCallBack callback)
			throws Exception {
	}

	@Override
	public void showFloatWindow(Context activity) throws Exception {
		Log.e("=======unionsdk", "UserCentershowFloatWindow1");
		if (isInit) {
			Log.e("=======unionsdk", "UserCentershowFloatWindow2");
			Log.d("UserCenterInfo", "UserCenter showFloatWindow");
			mFloatWindowManager.show();
		} else {
			LogUtil.w("UserCenter is not init");
		}
	}

	@Override
	public void hideFloatWindow(Context activity) throws Exception {
		if (isInit) {
			Log.d("UserCenterInfo", "UserCenter hideFloatWindow");
			mFloatWindowManager.hide();
		} else {
			LogUtil.w("UserCenter is not init");
		}
	}

	@Override
	public void release() throws Exception {
		// Before init this is a silent no-op. isInit stays true after release.
		if (isInit) {
			mFloatWindowManager.release();
			Log.d("UserCenterInfo", "UserCenter release");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
			throws Exception {

	}

}
