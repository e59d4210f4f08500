// Stand-in for the PayPal checkout SDK (a billing service, not rebuilt here): only what AdminBillsActivity calls.
package com.paypal.checkout.order;

/** The captured payment; its text names the capture id. */
public class CaptureOrderResult {

    private final String captureId;

    public CaptureOrderResult(String captureId) {
        this.captureId = captureId;
    }

    @Override
    public String toString() {
        return "CaptureOrderResult(captures=[Capture(id=" + captureId + ", status=COMPLETED)])";
    }
}
