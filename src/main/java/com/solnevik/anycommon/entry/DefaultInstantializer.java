/*
 * Builds an AnyApi entry point by wrapping a new DefaultChannelAPI in the core single-SDK
 * instantializer. The constructor is package-private, so outside callers use the static factory.
 */
package com.solnevik.anycommon.entry;

import com.solnevik.anycommon.union.DefaultChannelAPI;
import com.solnevik.anycore.AnyApi;
import com.solnevik.anycore.SingleSDKChannelAPI;

public class DefaultInstantializer {
    public static AnyApi DefaultInstantializer() {

        return new DefaultInstantializer.ChannelAPIImp(new DefaultChannelAPI());
    }

    public static class ChannelAPIImp extends SingleSDKChannelAPI.SingleSDKInstantializer<DefaultChannelAPI> {
        public ChannelAPIImp(DefaultChannelAPI sdk) {
            super(sdk);
        }
    }

    DefaultInstantializer() {
    }

}
