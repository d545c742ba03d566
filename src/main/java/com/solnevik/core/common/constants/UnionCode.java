/*
 * Groups the SDK's shared constant values into nested holder classes: event codes, intent and
 * fragment keys, login and pay types, preference keys and server parameter names. Nothing here
 * holds state. Each value is a compile-time constant that Java copies into the classes using it,
 * so changing one means rebuilding those callers. Several names share one value and are therefore
 * interchangeable once sent or stored.
 */
package com.solnevik.core.common.constants;

public class UnionCode {

    /**
     * Codes offset from a base of 500: ON_CREATE 501, ON_PAUSE 502, ON_RESUME 503, ON_PAY_SUCCESS
     * 504, ON_LOGIN_SUCCESS 505; changing the base shifts all five.
     */
    public static final class ObserverEvent {
        public static final int ObserverEvent_BASE = 500;
        public static final int ON_CREATE = ObserverEvent_BASE + 1;
        public static final int ON_PAUSE = ObserverEvent_BASE + 2;
        public static final int ON_RESUME = ObserverEvent_BASE + 3;

        public static final int ON_PAY_SUCCESS = ObserverEvent_BASE + 4;

        public static final int ON_LOGIN_SUCCESS = ObserverEvent_BASE + 5;
    }

    public static final class IntentParam {
        public static final String EXTRA_ACCOUNT = "account";
    }


    /**
     * Each value adds one to the previous: 0 default, 1 one-key login, 2 one-key register, 3
     * register, 4 login, 5 service. Inserting an entry into the chain renumbers every later one.
     */
    public static final class FragmentType {

        public static final int FRAGMENT_DEFAULT = 0;
        public static final int FRAGMENT_ONE_KEY_LOGIN = 1;
        public static final int FRAGMENT_ONE_KEY_REGISTER = FRAGMENT_ONE_KEY_LOGIN + 1;
        public static final int FRAGMENT_REGISTER = FRAGMENT_ONE_KEY_REGISTER + 1;
        public static final int FRAGMENT_LOGIN = FRAGMENT_REGISTER + 1;
        public static final int FRAGMENT_SERVICE = FRAGMENT_LOGIN + 1;

        /**
         * TYPE is a String name, not one of the int values above.
         */
        public static final String TYPE = "FragmentType";

    }


    /**
     * BASE is 0 and UNION is 1.
     */
    public static final class LoginType {
        public static final int BASE = 0;
        public static final int UNION = BASE + 1;
    }

    /**
     * ALI and BASE hold the same text, so they can't be told apart once sent; WX is the only other
     * value.
     */
    public static final class PayType {
        public static final String ALI = "alipayOrder";
        public static final String BASE = "alipayOrder";
        public static final String WX = "wechatOrder";
    }

    /**
     * Keys for saved preferences. SdkInfo.getOnlineParams reads SERVERID, ROLEID and ROLENAME from
     * here, but it reads the username with the literal "username", which differs from USER_NAME's
     * value "user_name".
     */
    public static final class SPCode {
        public static final String USER_NAME = "user_name";
        public static final String OLD_USER_INFO_FILE = "jh_user_info";
        /**
         * Shares the value user_name with USER_NAME, so within one preference file both address
         * the same entry.
         */
        public static final String OLD_USER_NAME = "user_name";
        public static final String OLD_PASSWORD = "password";
        public static final String IS_LOGIN = "is_login";
        public static final String SERVERID = "server_id";
        public static final String ROLEID = "roleid";
        public static final String ROLENAME = "rolename";
        public static final String IS_SHOW_LOGIN_TAB = "is_show_login_tab";
        public static final String IS_REMEMBER_PASSWORD = "is_remember_password";
        public static final String RESTART_RED_PACKET = "restart_red_packet";

        public static final String RED_ENVELOPE_URL = "red_envelope_url";
        public static final String AUTHORIZE_CODE = "authorize_code";
        public static final String RED_ENVELOPE_HALF_L_URL = "icon_half_l_url";
        public static final String RED_ENVELOPE_HALF_R_URL = "icon_half_r_url";
        public static final String RED_ENVELOPE_SOLID_URL = "icon_solid_url";

        public static final String SHOWFLOATVIEW = "showFloatView";
        public static final String IS_INVOKE_LOGIN = "is_invoke_login";

        public static final String BYVAID = "byVaid";
        public static final String BYAAID = "byAaid";
        public static final String BYOAID = "byOaid";
        public static final String BYKSRM = "byKsRm";
        public static final String BYISENABLEKS = "byIsEnableKS";
        public static final String ISWEBH5APP = "isWebH5App";
        public static final String BYCHANNELLOG = "byChannelLog";
        public static final String AUTO_REGISTER_SEC = "autoRegistSec";

        public static final String SHOWSVIP = "byShowSvip";

        public static final String SHOWVISITORREGIST = "byShowVisitorRegist";


        public static final String SHOW_LATESTBINDPHONE_TIME = "showLatestBindPhoneTime";
        public static final String SHOW_LATESTBINDPHONE_UID = "showLatestBindPhoneUid";



    }

    /**
     * Parameter names for server requests. Several share a value: APP_ID and ZK_APP_ID are both
     * app_id, which differs from UNION_APP_ID's appid; UNION_PASSWORD and PASSWORD are password;
     * AUTHORIZE_CODE and AUTH_CODE are authorize_code; CONTACT_TEL and BYTEL are tel.
     */
    public static final class ServerParams {

        public static final String ACTION_TYPE = "action_type";

        public static final String UNION_APP_ID = "appid";
        public static final String UNION_USER_ID = "user_id";
        public static final String UNION_USER_ACCOUNT = "username";
        public static final String UNION_EVENT_FORGET_PASSWORD = "forgot_password";
        /**
         * Its value phone_unbunding differs from UNBIND_TEL's unbindPhone below, so the two can't
         * stand in for each other.
         */
        public static final String UNION_EVENT_UNBIND_TEL = "phone_unbunding";
        public static final String UNION_PASSWORD = "password";
        public static final String UNION_NEW_PASSWORD = "new_password";
        public static final String UNION_REPEAT_PASSWORD = "repeat_password";
        /**
         * The request name is adid, while SdkInfo reads the channel itself from the manifest entry
         * ZK_AdId.
         */
        public static final String UNION_CHANNEL = "adid";
        public static final String DEVICE_ID = "device_id";
        /**
         * These names, together with SYSTEM_VERSION, DEVICE_NAME, BRAND and FROM, match the
         * literal keys that SdkInfo.getOnlineParams writes.
         */
        public static final String APP_VERSION = "appversion";
        public static final String SDK_VERSION = "sdkversion";
        public static final String PACKAGE_NAME = "packagename";
        public static final String APP_ID = "app_id";
        public static final String ZK_APP_ID = "app_id";
        public static final String APP_NAME = "application_name";
        public static final String TIME = "time";
        public static final String SIGN = "sign";
        public static final String AUTH = "auth";
        public static final String SYSTEM_VERSION = "systemversion";
        public static final String MEID = "meid";
        public static final String SCREEN_SIZE = "screensize";
        public static final String AAID = "aaid";
        public static final String OAID = "oaid";
        public static final String APP_DATA = "app_data";
        /**
         * SERVER_ID has the same text as SPCode.SERVERID, but ROLE_ID and ROLE_NAME are role_id
         * and role_name, while the preference keys and getOnlineParams use roleid and rolename.
         */
        public static final String SERVER_ID = "server_id";
        public static final String ROLE_ID = "role_id";
        public static final String ROLE_NAME = "role_name";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String FROM = "from";
        public static final String TEL_NUM = "phone";
        public static final String VERIFY_CODE = "code";
        public static final String PASSWORD = "password";
        public static final String OP = "op";
        public static final String REAL_NAME = "real_name";
        public static final String ID_CARD = "id_card";
        /**
         * This is "solnevik_user_id", which is distinct from UNION_USER_ID "user_id".
         */
        public static final String USER_ID = "solnevik_user_id";
        public static final String IMSI = "imsi";
        public static final String IMEI = "imei";
        public static final String CLIENTID = "clientid";
        public static final String DEVICE_NAME = "devicename";
        public static final String BRAND = "brand";
        public static final String VAID = "vaid";
        public static final String ANDROIDID = "androidid";
        public static final String UA = "ua";
        public static final String NET = "net";

        public static final String PRODUCT_NAME = "product_name";
        public static final String PRODUCT_ID = "product_id";
        public static final String PRODUCT_DESC = "product_desc";
        public static final String CURRENCY_CODE = "currency_code";
        public static final String TOTAL_FEE = "total_fee";
        public static final String RATE = "rate";
        public static final String PAY_TYPE = "pay_type";

        public static final String AUTHORIZE_CODE = "authorize_code";
        public static final String AUTH_CODE = "authorize_code";
        public static final String SCOPE = "scope";

        public static final String EXTEND = "extend";
        public static final String EXTRA_DATA = "extra";
        public static final String ORDER = "order";
        public static final String OUT_TRADE_NO = "out_trade_no";

        /**
         * Short operation names; BIND_PHONE, UNBIND_TEL, FORGOT and REGISTER equal the last path
         * segments of Url.BIND_TEL_URL, Url.UNBIND_TEL_URL, Url.FORGET_PASSWORD_URL and
         * Url.PHONE_REGISTER_URL.
         */
        public static final String REBIND = "rebind";
        public static final String FORGOT = "forgot";
        public static final String BIND_PHONE = "bindPhone";
        public static final String UNBIND_TEL = "unbindPhone";


        public static final String REGISTER = "register";

        public static final String GAME_COIN = "game_coin";

        public static final String UNION_EXTEND = "union_extend";

        public static final String TOTAL_CHARGE = "total_charge";

        public static final String CONTACT_GROUP = "contact_group";
        public static final String CONTACT_TEL = "tel";
        public static final String CONTACT_QQ = "qq";
        public static final String CONTACT_WX = "wx";
        public static final String CONTACT_EMAIL = "email";
        public static final String CONTACT_TIME = "contact_time";
        public static final String CONTACT_ONLINE = "contact_online";
        public static final String CONTACT_ONLINETEXT = "online_text";
        public static final String CONTACT_GROUP_KEY = "contact_group_key";

        public static final String UNION_RAW_PASSWORD = "raw_password";


        public static final String BYTEL = "tel";

        //悬浮窗客服
        public static final String SHOWKEFU = "by_kefu";

        public static final String SHOWLOGO = "logo";


        public static final String ASYNC_CALLBACK_URL = "callback_url";


//充值推送
        public static final String SUCCESS = "success";
        public static final String BY_NOTI_ID = "by_notifacation_id";
        public static final String BY_NOTI_TITLE = "by_notifacation_title";
        public static final String BY_NOTI_CONTENT = "by_notifacation_content";

    }



}
