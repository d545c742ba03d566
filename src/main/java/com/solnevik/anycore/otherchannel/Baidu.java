/*
 * Sets up the Baidu action-tracking SDK only when the channel name from SdkInfo contains "BD" and
 * an app id is present. A separate call marks privacy consent under the same channel check,
 * reading the same SdkInfo singleton.
 */
package com.solnevik.anycore.otherchannel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.solnevik.anycore.bean.SdkInfo;

public class Baidu {
    public static final String PURCHASE = "PURCHASE";//充值（付费）的事件
    public static final String REGISTER = "REGISTER";//注册事件

    public static void init(Context context) {
        String ttName= SdkInfo.getInstance().getTtName();
        String ttAid= SdkInfo.getInstance().getTtAid();
        if (!TextUtils.isEmpty(ttName) && !TextUtils.isEmpty(ttAid)
                && ttName.contains("BD")){
            // With no comma, element 0 is the whole name; "BD_a,BD_b" yields "BD_a".
            String[] channelName = ttName.split(",");//支持多个渠道，取第一个
            // A non-numeric id throws NumberFormatException out of init, because nothing here
            // catches it.
            long productId= Long.valueOf(ttAid);//产品唯一标识
            Log.e("===========bd",productId+"  "+channelName[0]);
            BaiduAction.init(context,productId,channelName[0]);
            //设置激活回传间隔
            BaiduAction.setActivateInterval(context,1);
            //打开百度SDK日志输出
            BaiduAction.setPrintLog(true);
        }

    }
    public static void setBdPrivacyStatus(){
        String ttName= SdkInfo.getInstance().getTtName();
        // Unlike init, only the channel name is checked here, not the id.
        if (!TextUtils.isEmpty(ttName)&& ttName.contains("BD")){
            BaiduAction.setPrivacyStatus(1);
            Log.i("========buduaction","setPrivacyStatus");
        }
    }
}
