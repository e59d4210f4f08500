// Stand-in for the PayPal checkout SDK (a billing service, not rebuilt here): only what AdminBillsActivity calls.
package com.paypal.checkout.order;

import com.paypal.checkout.createorder.UserAction;

public class AppContext {

    public static class Builder {
        public Builder userAction(UserAction userAction) {
            return this;
        }

        public AppContext build() {
            return new AppContext();
        }
    }
}
