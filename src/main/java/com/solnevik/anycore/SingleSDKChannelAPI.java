/*
 * Base classes for a channel that uses one SDK for both login and payment. SingleSDK implements
 * both channel interfaces with empty or log-only defaults, and copies APP_ID, APP_KEY, LANDSCAPE
 * and APP_NAME from an asset JSON into a ChannelConfig. SingleSDKInstantializer wraps one such
 * implementation as the AnyApi. Its constructor installs the implementation as both static APIs,
 * loads its config and stores channel ids from manifest meta-data, and init, onApplicationEvent
 * and exit then forward to it.
 */
package com.solnevik.anycore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * if channel just use one sdk , extend this class
 */
public class SingleSDKChannelAPI {

    /**
     * if channel just use one sdk , extend this class
     */
    public static abstract class SingleSDK implements IChannelPayAPI, IChannelUserAPI {

        /**
         * channel config json
         */
        protected ChannelConfig config;
        /**
         * onLoginRsp creates this empty on its first call; the user passed to onLoginRsp is not
         * stored here, and getUserInfo returns null before that call.
         */
        protected UserInfo userInfo;

        private static final String CONFIG_FILE_NAME = "channel_config.json";
        private static final String JSON_CONFIG_PATH = "chameleon" + File.separator + "any_channel_config.json";
        /**
         * SingleSDKInstantializer's constructor fills both ids from AnyApi.getByGameChannelId and
         * getChannelId, right after initCfg.
         */
        protected String mGameChannelId;
        protected String mChannelId;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        @Override
        public void initCfg() {
            LogUtil.i(this.getClass().getSimpleName() + ", iniCfg: ");
            try {
                // config is assigned after the JSON is fetched but before any key is read, so a
                // missing key stops the copy midway. Without LANDSCAPE, appID and appKey are set
                // while landscape and appName keep their defaults. A missing file makes json null,
                // and the first getString throws, leaving config empty but not null.
                JSONObject json = getConfigJson();
                config = new ChannelConfig();
                config.appID = json.getString("APP_ID");
                config.appKey = json.getString("APP_KEY");
                config.landscape = json.getBoolean("LANDSCAPE");
                config.appName = json.getString("APP_NAME");
                LogUtil.i(this.getClass().getSimpleName() + ", iniCfg: " + config);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(this.getClass().getSimpleName() + ", initCfg exception, error: " + e.getMessage());
            }
        }

        /**
         * Needs SdkInfo's context set, and returns null rather than throwing on any read or parse
         * failure.
         */
        protected final JSONObject getConfigJson() {

            Context context = SdkInfo.getInstance().mContext;
            LogUtil.d("CONTEXT==" + context);
            try {
                InputStream inputStream = context.getAssets().open(JSON_CONFIG_PATH);
                LogUtil.d("JSON_CONFIG_PATH: " + JSON_CONFIG_PATH);
                BufferedReader buffReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder jsonBuilder = new StringBuilder();
                String line;
                // Lines are joined without separators; JSON treats the dropped line breaks as
                // whitespace, so parsing is unaffected.
                while ((line = buffReader.readLine()) != null) {
                    jsonBuilder.append(line);
                }
                buffReader.close();
                LogUtil.d("json from StringBuilder, json string: " + jsonBuilder.toString());
                return new JSONObject(jsonBuilder.toString());
            } catch (JSONException e) {
                LogUtil.e("getConfigJson, JSONException. error=" + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                LogUtil.e("getConfigJson, IOException. error=" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                LogUtil.e("getConfigJson, Exception. error=" + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        public void setChannelId(String channelId) {
            mChannelId = channelId;
        }

        public void setGameChannelId(String channelId) {
            mGameChannelId = channelId;
        }

        @Override
        public void onApplicationEvent(int eventCode, Object... objects) {

        }

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            LogUtil.d("SingleSDKChannelAPI onCreate");
        }

        @Override
        public void onStart(Activity activity) {
            LogUtil.i(this.getClass().getSimpleName() + ", onStart do nothing");

        }

        @Override
        public void onPause(Activity activity) {

        }

        @Override
        public void onStop(Activity activity) {

        }

        @Override
        public void onRestart(Activity activity) {

        }

        @Override
        public void onDestroy(Activity activity) {
            LogUtil.d("SingleSDKChannelAPI onDestroy");
        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {
            LogUtil.i(this.getClass().getSimpleName() + ", onNewIntent do nothing");
        }

        /**
         * Returns false in every case here; subclasses that handle login replies override it.
         */
        @Override
        public boolean onLoginRsp(Activity activity, UserInfo user) {
            if (this.userInfo == null) {
                userInfo = new UserInfo();
            }
            return false;
        }

        /**
         * single sdk not use this
         */
        public void login(Activity activity, AnyCallBack cb) {

        }

        /**
         * Like the two-argument login above, this overload does not implement the interface
         * method, which takes a RoleInfo and a callback, so subclasses must still supply that one.
         */
        public void uploadUserData(Activity activity, JSONObject jsonObject) {

        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            LogUtil.d(this.getClass().getName() + " --> onActivityResult");
        }

        @Override
        public void onWindowFocusChanged(Activity activity, boolean hasFocus, AnyCallBack cb) {
            LogUtil.i(this.getClass().getSimpleName() + ", onWindowFocusChanged do nothing");
        }

        /**
         * In a single-SDK channel this object is AnyApi's user API, so AnyApi delivers permission
         * results here; the default ignores them.
         */
        @Override
        public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {

        }
    }

    public static abstract class SingleSDKInstantializer<T extends SingleSDK> extends AnyApi {

        protected T mChannelImp;

        /**
         * The ids come from manifest meta-data through SdkInfo's context, so that context must be
         * set before this constructor runs.
         */
        public SingleSDKInstantializer(T impl) {
            mChannelImp = impl;
            // Both static AnyApi slots get the same object, so onActivityResult reaches it once.
            // Constructing another instantializer replaces them for every AnyApi instance.
            mUserAPI = mChannelImp;
            mPayAPI = mChannelImp;
            // Config loads before the ids are set, and a config failure is only logged, so
            // construction still completes.
            mChannelImp.initCfg();
            mChannelImp.setChannelId(getChannelId());
            mChannelImp.setGameChannelId(getByGameChannelId());
        }

        @Override
        public void init(Activity activity, AnyCallBack cb) {
            LogUtil.d("ChannelInterface _channelAPI init SingleSDKChannelAPI");
            mChannelImp.init(activity, cb);
        }

        @Override
        public void onApplicationEvent(int eventCode, Object... objects) {
            mChannelImp.onApplicationEvent(eventCode, objects);
        }

        @Override
        public void exit(final Activity activity, AnyCallBack cb) {
            mChannelImp.exit(activity, cb);
        }
    }

}
