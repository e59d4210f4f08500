// Stand-in for the PayPal checkout SDK (a billing service, not rebuilt here): only what AdminBillsActivity calls.
package com.paypal.checkout.paymentbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.paypal.checkout.approve.Approval;
import com.paypal.checkout.approve.OnApprove;
import com.paypal.checkout.cancel.OnCancel;
import com.paypal.checkout.createorder.CreateOrder;
import com.paypal.checkout.createorder.CreateOrderActions;
import com.paypal.checkout.error.OnError;
import com.paypal.checkout.shipping.OnShippingChange;

/**
 * A button with a word on it. A click creates the order through the given CreateOrder, then answers
 * unpaid (onCancel), unless a test called approveNextOrder: that order is then approved with the given
 * capture id.
 */
public class PaymentButton extends Button {

    private static String nextCaptureId;

    public PaymentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("PayPal");
    }

    /** For tests only: the next order is approved and captured under this id. */
    public static void approveNextOrder(String captureId) {
        nextCaptureId = captureId;
    }

    public void setup(CreateOrder createOrder, OnApprove onApprove, OnShippingChange onShippingChange, OnCancel onCancel, OnError onError) {
        // A click here never opens PayPal's checkout as the SDK's button does, and the answer
        // comes at once within the click.
        setOnClickListener(v -> createOrder.create(new CreateOrderActions(() -> {
            String captureId = nextCaptureId;
            nextCaptureId = null;
            if (captureId == null) onCancel.onCancel();
            else onApprove.onApprove(new Approval(captureId));
        })));
    }
}
