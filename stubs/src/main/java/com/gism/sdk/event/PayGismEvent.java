// Stand-in for the Gism (UC / Alibaba) ad tracker's pay event: success and amount (yuan).
package com.gism.sdk.event;

public class PayGismEvent extends GismEvent {
    private PayGismEvent(boolean paySuccess, float payAmount) {
        super("pay", paySuccess, payAmount);
    }

    public static class Builder {
        private boolean paySuccess;
        private float payAmount;

        public Builder isPaySuccess(boolean success) {
            paySuccess = success;
            return this;
        }

        public Builder payAmount(float amount) {
            payAmount = amount;
            return this;
        }

        public PayGismEvent build() {
            return new PayGismEvent(paySuccess, payAmount);
        }
    }
}
