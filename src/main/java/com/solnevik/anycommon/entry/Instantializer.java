/*
 * Builds an AnyApi entry point by wrapping a new UnionChannelAPI in the core single-SDK
 * instantializer, with a fresh channel object on each call to instantialize.
 */
package com.solnevik.anycommon.entry;

import com.solnevik.anycommon.union.UnionChannelAPI;
import com.solnevik.anycore.AnyApi;
import com.solnevik.anycore.SingleSDKChannelAPI;

public class Instantializer {
    public static AnyApi instantialize() {

        return new ChannelAPIImp(new UnionChannelAPI());
    }

    public static class ChannelAPIImp extends SingleSDKChannelAPI.SingleSDKInstantializer<UnionChannelAPI> {
        public ChannelAPIImp(UnionChannelAPI sdk) {
            super(sdk);
        }
    }

    Instantializer() {
    }

}
