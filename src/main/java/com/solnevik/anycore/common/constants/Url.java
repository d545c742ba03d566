/*
 * Holds the endpoint addresses the SDK calls. Most of them are built by appending a path to
 * OAUTH_BASE_URL_HTTP, so they share one host. The final fields are compile-time constants that
 * get copied into every class that reads them. The non-final fields are read at runtime and can be
 * reassigned.
 */
package com.solnevik.anycore.common.constants;

public class Url {
    /**
     * Not final, so code elsewhere can point it at another address at runtime, and readers see
     * whatever value was assigned last.
     */
    public static String H5_PAY_BASE_URL_HTTPS = "https://res.gamesdk.example/boot/1.0.0/";

    /**
     * Every endpoint below except the two resource addresses is this value plus a path, so
     * changing it moves all of them together.
     */
    public static final String OAUTH_BASE_URL_HTTP = "https://agent.gamesdk.example";

    public static final String USER_INFO_URL = OAUTH_BASE_URL_HTTP + "/account/profile";

    public static final String CHANGETOKEN_URL = OAUTH_BASE_URL_HTTP + "/account/token";

    public static final String ANYAPITYPE = OAUTH_BASE_URL_HTTP + "/app/init";

    public static String WebJs_URL = "https://res.gamesdk.example/sdk/demo-any.html";

    public static final String ACCOUNTINIT = OAUTH_BASE_URL_HTTP + "/account/init";

    public static final String REQUEST_SMS_CODE_URL = OAUTH_BASE_URL_HTTP + "/app/code";

    public static final String ACTIVATE_URL = OAUTH_BASE_URL_HTTP + "/app/active";

    public static final String UNBIND_TEL_URL = OAUTH_BASE_URL_HTTP + "/account/phone";

    public static String ONLINETIME = OAUTH_BASE_URL_HTTP + "/game/online";

    public static final String UPDATEROLEINFO_URL = OAUTH_BASE_URL_HTTP + "/game/role";

    public static final String PAYREQUEST_URL = OAUTH_BASE_URL_HTTP + "/trade/place";

    public static final String INIT_PAYREQUEST_URL = OAUTH_BASE_URL_HTTP + "/trade/init";

    public static final String MIDAS_URL = OAUTH_BASE_URL_HTTP + "/trade/midas";

    public static final String GET_ORDER_STATUS = OAUTH_BASE_URL_HTTP + "/trade/status";

    public static final String UPDATEORDERINFO_URL = OAUTH_BASE_URL_HTTP + "/game/stream";

    public static String BINDIDCARD = OAUTH_BASE_URL_HTTP + "/account/identity";

    public static String TRADEIDENTITY = OAUTH_BASE_URL_HTTP + "/trade/identity";

    public static String GDTGETAPPID = OAUTH_BASE_URL_HTTP + "/app/channel";

    public static String CHANNELUPLOADLOG = OAUTH_BASE_URL_HTTP + "/game/channel";

    public static String HUAWEISIGNURL = OAUTH_BASE_URL_HTTP + "/app/trans";


    public static final String UPLOADLOGINRSP_URL = OAUTH_BASE_URL_HTTP + "/account/login";
}
