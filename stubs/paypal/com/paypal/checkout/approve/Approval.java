// Stand-in for the PayPal checkout SDK (a billing service, not rebuilt here): only what AdminBillsActivity calls.
package com.paypal.checkout.approve;

import com.paypal.checkout.order.OrderActions;

public class Approval {

    private final OrderActions orderActions;

    public Approval(String captureId) {
        orderActions = new OrderActions(captureId);
    }

    public OrderActions getOrderActions() {
        return orderActions;
    }
}
