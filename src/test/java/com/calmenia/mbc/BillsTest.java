/*
 * Robolectric tests of the admin bills screen against the shop server's subscription records: the
 * listed bills and the total owed, the subscription wording, and the PayPal pay flow. openBills
 * opens the screen from home and waits for both GetAllSubscriptions and SetSubscription to finish.
 * Every step that talks to the server is followed by that same wait before its assertions. The
 * records the server holds afterwards are read back through server.getSubscriptions to check what
 * a payment changed.
 */
package com.calmenia.mbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmenia.mbc.gui.AdminBillsActivity;
import com.calmenia.mbc.gui.MainActivity;
import com.calmenia.mbc.gui.Session;
import com.calmenia.mbc.task.getAllSubscriptions.GetAllSubscriptions;
import com.calmenia.mbc.task.setSubscription.SetSubscription;
import com.calmenia.mbc.utils.UtilsDate;
import com.paypal.checkout.paymentbutton.PaymentButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BillsTest extends ShopTestCase {

    private static AdminBillsActivity openBills() throws Exception {
        MainActivity home = startApp();
        home.findViewById(R.id.btn_bills).performClick();
        AdminBillsActivity bills = started(home, AdminBillsActivity.class);
        waitUntilDone();
        return bills;
    }

    /**
     * Both singletons are polled, so one wait covers both the first load and a payment.
     */
    private static void waitUntilDone() throws InterruptedException {
        waitFor(() -> !GetAllSubscriptions.getInstance().isInProgress() && !SetSubscription.getInstance().isInProgress());
    }

    private static String text(AdminBillsActivity bills, int id) {
        return ((TextView) bills.findViewById(id)).getText().toString();
    }

    /**
     * In every settled state the progress bar is hidden; only the payment and summary panels swap.
     */
    private static void assertPayPanel(AdminBillsActivity bills, int payment, int summary) {
        assertEquals(payment, bills.findViewById(R.id.linearlayout_payment).getVisibility());
        assertEquals(summary, bills.findViewById(R.id.linearlayout_summary).getVisibility());
        assertEquals(View.GONE, bills.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void billsAreListedWithTheTotalOwed() throws Exception {
        AdminBillsActivity bills = openBills();

        assertEquals(4, ((ListView) bills.findViewById(R.id.lv)).getAdapter().getCount());
        // 10.005 + 4.50 owed, the credit of -2.00 and the paid 19.90 left out
        assertEquals("Please pay 14.51 €", text(bills, R.id.tv_please_pay));
        assertEquals("Subscription: 9.90 € a month", text(bills, R.id.tv_subscription_type));
        assertPayPanel(bills, View.VISIBLE, View.GONE);
        // An amount is owed, so the session flag for a pending payment is set.
        assertTrue(Session._bPaymentMCBoutiquesTodo);
    }

    @Test
    public void percentSubscriptionAndMissingPaypalSettings() throws Exception {
        startApp();
        // The settings are overwritten after startApp has loaded them and before the bills screen
        // is built, so the screen reads these values.
        Session._sSubscriptionType = "MONTHLY_PERCENT";
        Session._sSubscriptionPrice = "5";
        // An empty PayPal return URL is expected to bring the no-payment toast.
        Session._sSubscriptionPaypalReturnUrl = "";
        AdminBillsActivity bills = Robolectric.buildActivity(AdminBillsActivity.class).setup().get();
        waitUntilDone();

        assertEquals("Subscription: 5% of the sales made with MBC Shop, each month", text(bills, R.id.tv_subscription_type));
        assertEquals(bills.getString(R.string.no_payment_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void approvedPaymentIsRecordedAndNothingIsOwed() throws Exception {
        AdminBillsActivity bills = openBills();
        PaymentButton.approveNextOrder("CAPTURE-42");
        bills.findViewById(R.id.payPalSubscriptionButton).performClick();
        assertEquals(View.VISIBLE, bills.findViewById(R.id.progress_bar).getVisibility());
        waitUntilDone();

        String today = UtilsDate.getCurrentDate("yyyy-MM-dd");
        // The payment changes existing records only; there are still four bills.
        assertEquals(4, server.getSubscriptions().size());
        for (String[] bill : server.getSubscriptions()) {
            // October and November get the new capture id and today's date, September keeps its
            // earlier id, and the remaining bill has none.
            String expected = bill[1].equals("October") || bill[1].equals("November") ? "CAPTURE-42" : bill[1].equals("September") ? "PAY-0901" : "";
            assertEquals(bill[1], expected, bill[3]);
            if (expected.equals("CAPTURE-42")) assertEquals(today, bill[4]);
        }
        assertPayPanel(bills, View.GONE, View.VISIBLE);
    }

    @Test
    public void unpaidOrRefusedPaymentBringsThePayPanelBack() throws Exception {
        AdminBillsActivity bills = openBills();
        // A click with no approved order leaves the pay panel showing.
        bills.findViewById(R.id.payPalSubscriptionButton).performClick();
        assertPayPanel(bills, View.VISIBLE, View.GONE);

        PaymentButton.approveNextOrder("");         // set_subscription answers ERROR without a PayPal id
        bills.findViewById(R.id.payPalSubscriptionButton).performClick();
        waitUntilDone();
        assertPayPanel(bills, View.VISIBLE, View.GONE);
        assertEquals("Please pay 14.51 €", text(bills, R.id.tv_please_pay));
        // Record 1 still has no payment id after the refused payment.
        assertEquals("", server.getSubscriptions().get(1)[3]);
    }
}
