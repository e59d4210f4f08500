// Stand-in for the PayPal checkout SDK (a billing service, not rebuilt here): only what AdminBillsActivity calls.
package com.paypal.checkout.createorder;

public enum UserAction { PAY_NOW }
