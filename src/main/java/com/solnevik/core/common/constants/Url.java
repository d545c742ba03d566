/*
 * Holds the server endpoints as string constants. Most are final and built from
 * OAUTH_BASE_URL_HTTP, which holds an https address despite its name. Two of them carry a %s that
 * must be filled with String.format before use.
 */
package com.solnevik.core.common.constants;

public class Url {

    public static final String OAUTH_BASE_URL_HTTP = "https://api.gamesdk.example";

    /**
     * These four fields are not final, so code may reassign them at runtime; SHOW_PAY_UI below is
     * computed from H5_PAY_BASE_URL_HTTPS once, when the class initializes, and does not follow a
     * later change.
     */
    public static String RED_ENVELOPE = "https://api.gamesdk.example/red-envelope/init";

    public static String CHANNELUPLOADLOG = "https://api.gamesdk.example/log/channel";

    public static String H5_PAY_BASE_URL_HTTPS = "https://res.gamesdk.example/boot/1.0.0/";

    public static String WebJs_URL = "https://res.gamesdk.example/sdk/demo.html";
    /**
     * Both payment bases name hosts separate from the OAuth base.
     */
    public static final String PAY_BASE_URL = "https://payments.paycenter.example/v1";
    public static final String PAY_BASE_URL_HTTPS = "https://payapi.paygateway.example";
    /**
     * Final and built only from final constants, so Java inlines these strings into the callers,
     * which must be rebuilt when the base changes.
     */
    public static final String ACTIVATE_URL = OAUTH_BASE_URL_HTTP + "/app/active";
    public static final String PHONE_REGISTER_URL = OAUTH_BASE_URL_HTTP + "/code/register";
    public static final String APPCONFIG_URL = OAUTH_BASE_URL_HTTP + "/app/config";
    public static final String CHECK_BIND_TEL_URL = OAUTH_BASE_URL_HTTP + "/profile/isBindPhone";
    public static final String ANTI_ADDICTION_FOR_PAY = OAUTH_BASE_URL_HTTP + "/profile/isBindIdentity";
    public static final String IDENTITY_BIND_URL = OAUTH_BASE_URL_HTTP + "/profile/bindIdentity";
    public static final String BIND_TEL_URL = OAUTH_BASE_URL_HTTP + "/code/bindPhone";
    public static final String UNBIND_TEL_URL = OAUTH_BASE_URL_HTTP + "/code/unbindPhone";
    public static final String FAST_LOGIN_URL = OAUTH_BASE_URL_HTTP + "/account/quick";
    public static final String FORGET_PASSWORD_URL = OAUTH_BASE_URL_HTTP + "/code/forgot";
    public static final String REGISTER_URL = OAUTH_BASE_URL_HTTP + "/account/register";
    public static final String LOGIN_URL = OAUTH_BASE_URL_HTTP + "/account/authorize";
    /**
     * Takes one %s: String.format(REQUEST_SMS_CODE_URL, "register") gives the base followed by
     * /sms/register.
     */
    public static final String REQUEST_SMS_CODE_URL = OAUTH_BASE_URL_HTTP + "/sms/%s";
    public static final String CHECK_SMS_CODE_URL = OAUTH_BASE_URL_HTTP + "/?";
    public static final String PHONE_VERIFY_AUTH = OAUTH_BASE_URL_HTTP + "/code/auth";
    public static final String RESET_PASSWORD_URL = OAUTH_BASE_URL_HTTP + "/profile/passwordReset";
    /**
     * Also takes one %s; formatting it with PayType.WX gives the base followed by
     * /pay/wechatOrder.
     */
    public static final String REQUEST_ORDER = OAUTH_BASE_URL_HTTP + "/pay/%s";
    public static final String SERVICE_UI = OAUTH_BASE_URL_HTTP + "/kf.html";
    public static final String CHANGE_TOKEN =OAUTH_BASE_URL_HTTP +"/account/token";
    public static final String SHOW_PAY_UI = H5_PAY_BASE_URL_HTTPS + "/pay/";
    public static final String GET_ORDER_STATUS = OAUTH_BASE_URL_HTTP + "/pay/status";
    public static final String GET_USER_INFO_URL = OAUTH_BASE_URL_HTTP + "/profile/overview";
    public static final String GET_REGISTER_INFO_URL = OAUTH_BASE_URL_HTTP + "/quickaccount";
}
