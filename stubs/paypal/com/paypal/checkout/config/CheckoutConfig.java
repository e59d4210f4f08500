// Stand-in for the PayPal checkout SDK (a billing service, not rebuilt here): only what AdminBillsActivity calls.
package com.paypal.checkout.config;

import android.app.Application;

import com.paypal.checkout.createorder.CurrencyCode;
import com.paypal.checkout.createorder.UserAction;

public class CheckoutConfig {

    /**
     * Keeps none of its arguments, unlike the SDK's config.
     */
    public CheckoutConfig(Application application, String clientId, Environment environment, String returnUrl, CurrencyCode currencyCode, UserAction userAction) {
    }
}
