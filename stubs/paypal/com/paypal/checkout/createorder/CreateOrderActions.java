// Stand-in for the PayPal checkout SDK (a billing service, not rebuilt here): only what AdminBillsActivity calls.
package com.paypal.checkout.createorder;

import com.paypal.checkout.order.Order;

/** Creating the order hands it back to the button, which then answers as the buyer would. */
public class CreateOrderActions {

    public interface OnOrderCreated {
        void onCreated(String orderId);
    }

    private final Runnable onOrder;

    public CreateOrderActions(Runnable onOrder) {
        this.onOrder = onOrder;
    }

    /**
     * Unlike the SDK, it creates no order and never calls onOrderCreated.
     */
    public void create(Order order, OnOrderCreated onOrderCreated) {
        onOrder.run();
    }
}
