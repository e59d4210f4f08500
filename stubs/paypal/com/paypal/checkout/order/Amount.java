// Stand-in for the PayPal checkout SDK (a billing service, not rebuilt here): only what AdminBillsActivity calls.
package com.paypal.checkout.order;

import com.paypal.checkout.createorder.CurrencyCode;

public class Amount {

    /**
     * Drops the currency and value that the SDK's Amount keeps.
     */
    public static class Builder {
        public Builder currencyCode(CurrencyCode currencyCode) {
            return this;
        }

        public Builder value(String value) {
            return this;
        }

        public Amount build() {
            return new Amount();
        }
    }
}
