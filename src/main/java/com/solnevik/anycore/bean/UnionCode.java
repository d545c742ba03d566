/*
 * Holds shared string constants in three groups: preference keys for values saved on the device,
 * parameter names sent to the server, and order type names for payments. Nothing here has
 * behaviour of its own. The strings matter only because other code writes, reads or sends them;
 * for example, SdkInfo.getOnlineParams reads USERNAME, SERVERID, ROLEID and ROLENAME and sends
 * several ServerParams names.
 */
package com.solnevik.anycore.bean;

public class UnionCode {

    /**
     * Key names for stored preferences. PreferenceUtil reads values by these exact strings, so
     * changing one makes values saved under the old spelling unreachable.
     */
    public static final class SPCode {
        public final static String ANY_INIT_ID = "any_init_id";
        public final static String ANYAAID = "anyAaid";
        public final static String ANYOAID = "anyOaid";
        public final static String ANYVAID = "anyVaid";
        public final static String ANYSHOWFLOATVIEW = "anyShowFloatView";
        public final static String ANYCHANNELLOG = "anyChannelLog";
        public final static String INTERVAL = "interval";
        public final static String LASTSINTERVALTIME = "lastestIntervalTime";
        public final static String RATIO = "ratio";
        public final static String ISLOGIN = "isLogin";
        public final static String SHOWWXLOGINUI = "showWxLoginUI";
        /**
         * These four are read by SdkInfo.getOnlineParams, which sends them under its own literal
         * names username, serverid, roleid and rolename rather than under the ServerParams names.
         */
        public final static String USERNAME = "username";
        public final static String SERVERID = "server_id";
        public final static String ROLEID = "roleid";
        public final static String ROLENAME = "rolename";
        public final static String YYBLOGINTYPE = "yybLoginType";
        public final static String YYBNICKNAME = "yybnickname";
        public final static String YYBOPENID = "yybopenId";
        /**
         * The stored key is spelled exactly as written here. Keep it unchanged, or tokens already
         * saved will no longer be found.
         */
        public final static String YYBACCESSTOKEN = "yybaccessToekn";
        public final static String YYBPAYTOKEN = "yybpayToken";
        public final static String YYBPFKEY = "yybpfKey";
        public final static String YYBPF = "yybpf";
        public final static String REGISTERTIME = "anyRegisterTime";
        public final static String ANYGDTID = "anyGdtDId";
        public final static String YYBACCOUNTANDPSW = "anyYybAccountAndPsw";
        public final static String YYBAPITYPE = "anyYybApiType";
        public final static String YYBAPIREQUEST = "anyYybRequestState";
        public final static String ISUPDATEORDER_INFO = "isUpdateOrderInfo";
        public final static String ISUPDATEROLE_INFO = "isUpdateRoleInfo";
        public static final String SHOWPAYTYPE = "isShowAnyPay";
        public static final String ANYGDTDISCOUNT = "anyGdtDiscount";
        public static final String LOGINRAND = "anyLoginRand";
    }

    /**
     * Parameter names for server requests. When a map built from them is signed by
     * ServiceInfo.getSign, each name is part of both the sort order and the signed text.
     */
    public static final class ServerParams {
        /**
         * SdkInfo.getOnlineParams puts the IMEI under this id name.
         */
        public final static String ID = "id";
        public final static String AAID = "aaid";
        public final static String OAID = "oaid";
        public final static String UID = "uid";
        public final static String ACCESS_TOKEN = "access_token";
        public final static String CODE = "code";
        public final static String CLIENTID = "clientid";
        public final static String MEID = "meid";
        public final static String IMEI = "imei";
        public final static String TIME = "time";
        public final static String SIGN = "sign";
        public final static String ANYUNBIND_PHONE = "unbindPhone";
        public final static String ANYBIND_PHONE = "bindPhone";
        public final static String SERVER_ID = "server_id";
        /**
         * This is spelled role_id, while the preference key ROLEID and getOnlineParams use roleid;
         * the two are separate strings.
         */
        public final static String ROLE_ID = "role_id";
        public final static String PAY_TYPE = "type";
        public final static String GAME_COIN = "game_coin";
        public final static String OUT_TRADE_NO = "out_trade_no";
        public final static String PRODUCT_ID = "product_id";
        public final static String PRODUCT_NAME = "product_name";
        public final static String PRODUCT_DESC = "product_desc";
        public final static String TOTAL_FEE = "total_fee";
        public final static String NOTIFY_URL = "notify_url";
        public final static String ORDER = "order";
        public final static String EXTEND = "extend";
        public final static String SCOPE = "scope";
        public final static String UA = "ua";
        public final static String FROM = "from";
        public final static String ASYNC_CALLBACK_URL = "callback_url";
        public final static String AUTH_CODE = "authorize_code";
        public final static String SUCCESS = "success";
        public final static String NET = "net";
        public final static String PHONE = "phone";
        /**
         * TEL and CONTACT_TEL share the value "tel", so in one map they take the same key.
         */
        public final static String TEL = "tel";
        public final static String APP_ID = "app_id";
        public final static String PACKAGE_NAME = "packagename";
        public final static String APP_VERSION = "appversion";
        public final static String OP = "op";
        public final static String SDK_VERSION = "sdkversion";
        public final static String SYSTEM_VERSION = "systemversion";
        public final static String ANDROIDID = "androidid";
        public final static String BRAND = "brand";
        public final static String DEVICE_NAME = "devicename";
        public final static String SCREEN_SIZE = "screensize";
        public final static String CURRENCY_CODE = "currency_code";
        public final static String SHOWKEFU = "any_kefu";
        public final static String VAID = "vaid";
        public static final String ANYSHOWLOGO = "anyShowLogo";
        public final static String CONTACT_WX = "wx";
        public final static String CONTACT_TEL = "tel";
        public final static String CONTACT_EMAIL = "email";
        public final static String CONTACT_QQ = "qq";
        public final static String CONTACT_GROUP = "contact_group";   //qq群
        public final static String CONTACT_GROUP_KEY = "contact_group_key";  //qq群密钥
        public final static String CONTACT_TIME = "contact_time";  //客服时间
        public final static String CONTACT_ONLINE = "contact_online";
        public final static String CONTACT_ONLINETEXT = "online_text";
        public final static String ANY_NOTI_TITLE = "any_notifacation_title";
        public final static String ANY_NOTI_CONTENT = "any_notifacation_content";
        public final static String ANY_NOTI_ID = "any_notifacation_id";
        public static final String ROLE_NAME = "role_name";
        public static final String TOTAL_CHARGE = "total_charge";
        /**
         * adid, appid, juniorappid and juniorid are the request names. The manifest meta-data keys
         * SdkInfo reads for these values are different strings, such as ANY_APPID and
         * ANY_JUNIORID.
         */
        public final static String ANY_AD_ID = "adid";
        public final static String ANY_APP_ID = "appid";
        public final static String ANY_JUNIOR_APPID = "juniorappid";
        public final static String ANY_JUNIOR_ID = "juniorid";
    }



    /**
     * Order type names. ALI and BASE hold the same value, so code comparing against one also
     * matches the other.
     */
    public final static class PayType{
        public final static String WX = "wechatOrder";
        public final static String ALI = "alipayOrder";
        public final static String BASE = "alipayOrder";
    }

}
