/*
 * Package-private pair of the role to upload and the callback for the result, kept together while
 * the upload is pending.
 */
package com.solnevik.anycore;

import com.solnevik.anycore.bean.RoleInfo;
import com.solnevik.anycore.interfaces.AnyCallBack;

/**
 * The game's role upload, as UploadUserDataCallBack puts the server time on the role and reports
 * failures to callBack.
 */
class UploadUserDataTask {
    RoleInfo roleInfo;
    AnyCallBack callBack;
}
