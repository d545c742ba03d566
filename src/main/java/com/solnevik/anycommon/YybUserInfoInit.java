package com.solnevik.anycommon;

/**
 * Same list item as the channel layer's, used by AnyApplication's app/init request.
 */
public class YybUserInfoInit extends com.solnevik.anycore.bean.YybUserInfoInit {
}
