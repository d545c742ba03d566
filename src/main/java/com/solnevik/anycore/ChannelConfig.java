/*
 * Holds channel settings in public mutable fields. toString leaves out appKey, so logging the
 * object does not print the key.
 */
package com.solnevik.anycore;

/**
 * Channel settings read from assets/chameleon/any_channel_config.json.
 */
public class ChannelConfig {
    public String appID;
    public String appKey;
    public boolean landscape;
    public String appName;

    @Override
    public String toString() {
        return "ChannelConfig{appID=" + appID + ", landscape=" + landscape + ", appName=" + appName + "}";
    }
}
