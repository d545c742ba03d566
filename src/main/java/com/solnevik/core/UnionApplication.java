/*
 * Starts global SDK state when the application is created. It sets the static context, initialises
 * the SdkInfo and DeviceInfo singletons, and asks MdidSdkHelper for the OAID, AAID and VAID, which
 * its callback stores in preferences. initKSANDUC is called later with the application. It relies
 * on sContext and on isEnable being set before the call. When enabled, it reports the channel and
 * starts one analytics library, chosen from the configured name.
 */
package com.solnevik.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.solnevik.core.common.bean.DeviceInfo;
import com.solnevik.core.common.bean.SdkInfo;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.server.account.AccountManager;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.PreferenceAnyUtil;
import com.solnevik.core.utils.PreferenceUtil;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class UnionApplication extends Application {

    /**
     * Null until onCreate runs. Both initKSANDUC and the OAID proxy read preferences through it.
     */
    private static Context sContext;

    /**
     * Must be set before initKSANDUC is called. With the default false, that method only records
     * the flag and starts nothing.
     */
    public static boolean isEnable = false;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because the MDID callback and initKSANDUC both use sContext.
        sContext = this;
        // 初始化全局信息
        SdkInfo.getInstance().init(getApplicationContext());
        DeviceInfo.getInstance().init(getApplicationContext());

        // Runs before MdidSdkHelper.InitSdk below.
        JLibrary.InitEntry(this);

        // 获取 OAID、AAID、VAID 并保存
        MdidSdkHelper.InitSdk(sContext, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
               LogUtil.d("unionSDk Mdid isSupported=="  + isSupport);
                // Identifiers are written only when the device reports support. Otherwise the
                // preferences keep whatever was stored before, possibly nothing.
                if (isSupport) {
                    String OAID = supplier.getOAID();//移动安全联盟标识符
                    String AAID = supplier.getAAID();//全球应用匿名标识符
                    String VAID = supplier.getVAID();//供应商应用标识符
                    LogUtil.d("unionSDk Mdid OAID=="+OAID+",AAID="+AAID+",VAID="+VAID);
                    PreferenceUtil.putString(sContext,"byOaid",OAID);
                    PreferenceUtil.putString(sContext,"byAaid",AAID);
                    PreferenceUtil.putString(sContext,"byVaid",VAID);
                }
            }
        });
    }

    /**
     * gdtDid is stored only when non-empty, so a null or empty argument leaves any earlier value
     * in place. Reporting and channel setup happen only when isEnable is true.
     */
    public static void initKSANDUC(Application application, String gdtDid){
        if (!TextUtils.isEmpty(gdtDid)){
            PreferenceAnyUtil.putString(application,"anyGdtDId",gdtDid);
        }
        String byTtName = SdkInfo.getInstance().getTtName();
        String ttAid = SdkInfo.getInstance().getTtAid();
        String ttChannel = SdkInfo.getInstance().getTtChannel();
        // 判断是否开启渠道初始化
        PreferenceUtil.putBoolean(sContext,"byIsEnableKS",isEnable);
        if (isEnable){
            AccountManager accountManager = new AccountManager();
            accountManager.channelUploadLog(ttAid, 1, "", "", new UnionCallBack() {
                @Override
                public String onSuccess(Object object) {
                    LogUtil.d("initKSANDUCAction onCreate ChannelInit===" + ttAid+",上报成功");
                    return "";
                }

                @Override
                public void onFailure(String msg) {

                }
            });

            // 初始化渠道
            if (byTtName!=null && !byTtName.equals("null") && ttAid!=null && !ttAid.equals("null")){
                LogUtil.e("TeaAgent==" + byTtName + "===" + ttChannel + "===" + ttAid);
                // The name selects the branch. "Game" gives one part and starts AppLog, and so
                // does "Game,", because split drops trailing empty strings. "Game,KS" starts
                // TurboAgent, "Game,UC" starts GismSDK, and any other suffix starts nothing.
                String[] split = byTtName.split(",");
                if (split.length == 1){
                    //头条
                    InitConfig config = new InitConfig(ttAid, ttChannel);
                    config.setUriConfig(0);
                    config.setEnablePlay(true);
                    AppLog.setEnableLog(true);

                    AppLog.init(application, config);
                } else if (split[1].equals("KS")) {
                    //快手
                    TurboConfig config = TurboConfig.TurboConfigBuilder.create(application)
                            .setAppId(ttAid)
                            .setAppName(split[0])
                            .setAppChannel(split[0])
                            .setOAIDProxy(new OAIDProxy() {
                                // Reads the stored OAID on each call. The value depends on whether
                                // the MDID callback has already run and on the device's support.
                                public String getOAID() {
                                    return PreferenceUtil.getString(sContext, "byOaid");
                                }
                            })
                            .setEnableDebug(true)
                            .build();
                    TurboAgent.init(config);
                } else if (split[1].equals("UC")) {
                    GismSDK.debug();
                    GismConfig config = GismConfig.newBuilder(application)
                            .appID(ttAid)
                            .appName(byTtName.split(",")[0])
                            .appChannel(byTtName.split(",")[0])
                            .build();
                    GismSDK.init(config);
                }
            }
        }

    }
}
