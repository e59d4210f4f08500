// Stand-in for the PayPal checkout SDK (a billing service, not rebuilt here): only what AdminBillsActivity calls.
package com.paypal.checkout.order;

/** Captures an approved order under the capture id it was approved with. */
public class OrderActions {

    private final String captureId;

    public OrderActions(String captureId) {
        this.captureId = captureId;
    }

    /**
     * Answers at once, without reaching PayPal as the SDK does.
     */
    public void capture(OnCaptureComplete onCaptureComplete) {
        onCaptureComplete.onCaptureComplete(new CaptureOrderResult(captureId));
    }
}
