// Stand-in for the Gism (UC / Alibaba) ad tracker's register event: success and register type.
package com.gism.sdk.event;

public class RegisterGismEvent extends GismEvent {
    private RegisterGismEvent(boolean registerSuccess, String registerType) {
        super("register", registerSuccess, registerType);
    }

    public static class Builder {
        private boolean registerSuccess;
        private String registerType;

        public Builder isRegisterSuccess(boolean success) {
            registerSuccess = success;
            return this;
        }

        public Builder registerType(String type) {
            registerType = type;
            return this;
        }

        public RegisterGismEvent build() {
            return new RegisterGismEvent(registerSuccess, registerType);
        }
    }
}
