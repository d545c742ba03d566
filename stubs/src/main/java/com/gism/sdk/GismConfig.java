// Stand-in for the Gism (UC / Alibaba) ad tracker's init config and its builder.
package com.gism.sdk;

import android.app.Application;

public class GismConfig {
    public final Application application;
    public final String appID;
    public final String appName;
    public final String appChannel;

    private GismConfig(Builder b) {
        application = b.application;
        appID = b.appID;
        appName = b.appName;
        appChannel = b.appChannel;
    }

    public static Builder newBuilder(Application application) {
        return new Builder(application);
    }

    public static class Builder {
        private final Application application;
        private String appID;
        private String appName;
        private String appChannel;

        private Builder(Application application) {
            this.application = application;
        }

        public Builder appID(String appID) {
            this.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
