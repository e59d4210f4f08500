// Stand-in for the PayPal checkout SDK (a billing service, not rebuilt here): only what AdminBillsActivity calls.
package com.paypal.checkout;

import com.paypal.checkout.config.CheckoutConfig;

public class PayPalCheckout {

    /**
     * Keeps nothing, unlike the SDK's setConfig.
     */
    public static void setConfig(CheckoutConfig checkoutConfig) {
    }
}
