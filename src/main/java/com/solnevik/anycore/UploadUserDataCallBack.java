/*
 * Handles a user-data upload result. On success the result must be an Integer, which becomes the
 * role's time through setTime. On failure the message goes to the task's callback.
 */
package com.solnevik.anycore;

import android.util.Log;

import com.solnevik.anycore.interfaces.AnyCallBack;

class UploadUserDataCallBack implements AnyCallBack {
    final UploadUserDataTask task;

    UploadUserDataCallBack(UploadUserDataTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Object result) {
        Log.e("TAG", "AnyChannelInterface uploadUserData success");
        // Unboxing throws if the result is null or not an Integer.
        int time = (Integer) result;
        task.roleInfo.setTime(time);
    }

    @Override
    public void onFailure(String msg) {
        Log.e("TAG", "AnyChannelInterface uploadUserData failure");
        task.callBack.onFailure(msg);
    }
}
