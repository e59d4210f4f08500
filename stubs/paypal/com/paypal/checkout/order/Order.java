// Stand-in for the PayPal checkout SDK (a billing service, not rebuilt here): only what AdminBillsActivity calls.
package com.paypal.checkout.order;

import com.paypal.checkout.createorder.OrderIntent;

import java.util.List;

public class Order {

    /**
     * Keeps nothing, unlike the SDK's Order.
     */
    public Order(OrderIntent intent, AppContext appContext, List<PurchaseUnit> purchaseUnits, Object processingInstruction) {
    }
}
