/*
 * Implements the merge-layer user interface by forwarding login, logout, role data, exit and
 * lifecycle events to the shared AnySdkSDK instance. init must run first: it stores the activity
 * that onActivityResult and onNewIntent pass on, and it initialises the channel. Custom login,
 * account switching, events, gift codes, real-name registration and anti-addiction queries do
 * nothing, and showAccountCenter always returns false.
 */
package com.cyvatix.channel.anysdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solnevik.anycore.AnyChannelInterface;
import com.cyvatix.mergeSdk.merge.IUser;
import com.cyvatix.mergeSdk.merge.param.UserExtraData;

public class AnySdkUser implements IUser {
    private AnySdkSDK sdk;
    public Bundle bundle;
    public Activity activity;
    /**
     * The context argument is not kept; the activity field stays null until init runs.
     */
    public AnySdkUser(Activity context){
        sdk = AnySdkSDK.getInstance();
    }

    @Override
    public void init(Activity context) {
        activity = context;
        sdk.init(context);
    }

    @Override
    public void login() {
        sdk.login();
    }

    @Override
    public void loginCustom(String channelLoginType) {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public boolean showAccountCenter(){
        return false;
    }

    @Override
    public void logout() {
        sdk.logout();
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        sdk.submitExtraData(extraData);
    }

    @Override
    public void submitEvent(String eventId, String uid, String roleID, String data) {
    }

    @Override
    public void exit() {
        sdk.exit();
    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(activity,requestCode,resultCode,data);
    }

    @Override
    public void onCreate(Activity activity) {
        // Passes the bundle field, which is null unless onSaveInstanceState has already stored a
        // state bundle.
        sdk.onCreate(activity,bundle);
    }

    @Override
    public void onStart(Activity activity) {
        sdk.onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        sdk.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        sdk.onResume(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        sdk.onNewIntent(activity,intent);
    }

    @Override
    public void onStop(Activity activity) {
        sdk.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        sdk.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        sdk.onRestart(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Kept only so that a later onCreate can hand it to the channel.
        bundle = outState;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Goes straight to the channel rather than through AnySdkSDK.
        AnyChannelInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
