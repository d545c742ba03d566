/*
 * Implements IUserCenter by driving a floating window through FloatViewManager. init records the
 * context and creates the manager, which starts binding its service. showFloatWindow,
 * hideFloatWindow and release act only after init has run; the first two log a warning otherwise.
 * The remaining interface methods accept their arguments without acting on them.
 */
package com.solnevik.anycore.usercenter.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.interfaces.IUserCenter;
import com.solnevik.anycore.usercenter.widget.FloatViewManager;
import com.solnevik.anycore.utils.LogUtil;

public class UserCenter implements IUserCenter {

    private Context           mContext;
    /**
     * Guards the show, hide and release paths, since mFloatWindowManager stays null until init
     * creates it.
     */
    private boolean           isInit = false;
    private FloatViewManager mFloatWindowManager;

    @Override
    public void init(Context context) {
        isInit = true;
        this.mContext = context;
        mFloatWindowManager = new FloatViewManager(mContext);
    }

    @Override
    public void showFloatWindow(Context context) throws Exception {
        if (isInit) {
            Log.d("UserCenterInfo", "UserCenter showFloatWindow");
            mFloatWindowManager.show();
        } else {
            LogUtil.w("UserCenter is not init");
        }

    }

    @Override
    public void hideFloatWindow(Context context) throws Exception {
        if (isInit) {
            Log.d("UserCenterInfo", "UserCenter hideFloatWindow");
            mFloatWindowManager.hide();
        } else {
            LogUtil.w("UserCenter is not init");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws Exception {
        // do nothing

    }

    @Override
    public void registerLogoutCallback(AnyCallBack logoutCallback) throws Exception {

    }

    @Override
    public void setUserInfo(UserInfo userInfo) {

    }

    @Override
    public void release() throws Exception {
        if (isInit) {
            // Unbinds the service connection the manager opened when it was created.
            mFloatWindowManager.release();
            Log.d("UserCenterInfo", "UserCenter release");
        }
    }
}
