/*
 * Fetches the subscription bills as XML on a background thread and reads each SUBSCRIPTION element
 * field by field into a Subscription. Session._subscriptions is replaced only after the whole
 * response parses, so a failure keeps the bills already loaded. The status lets
 * GetAllSubscriptions answer isInProgress, and its observer gets the outcome on the main thread.
 */
package com.calmenia.mbc.task.getAllSubscriptions;

import com.calmenia.mbc.R;
import com.calmenia.mbc.data.Subscription;
import com.calmenia.mbc.gui.Session;
import com.calmenia.mbc.task.AsyncTaskExecutor;
import com.calmenia.mbc.utils.UtilsApp;
import com.calmenia.mbc.utils.UtilsXml;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

//--------------------------------------------------------------------------------------------------------------

class GetAllSubscriptionsTask extends AsyncTaskExecutor<Void, Void, Boolean> {

    /**
     * PENDING until the thread starts, RUNNING during the work, FINISHED once the result is
     * delivered on the main thread.
     */
    private Status status=Status.PENDING;
    private GetAllSubscriptions.GetAllSubscriptionsObservable observer;

//--------------------------------------------------------------------------------------------------------------
//CONSTRUCTOR

    GetAllSubscriptionsTask() {
        super();
    }

//--------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCancelled() {
        super.onCancelled();
        status=Status.FINISHED;
        observer=null;
    }

//--------------------------------------------------------------------------------------------------------------

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        status=Status.FINISHED;
        // With no observer the outcome is dropped; a screen that attaches later can read the bills
        // from Session.
        if (observer !=null  &&  resultAsyncTask!=null)   observer.onGetAllSubscriptionsDone(resultAsyncTask);
    }

//--------------------------------------------------------------------------------------------------------------

    Status getStatus() {
        return status;
    }

//--------------------------------------------------------------------------------------------------------------

    void setObservable(GetAllSubscriptions.GetAllSubscriptionsObservable obs) {
        observer=obs;
    }

//--------------------------------------------------------------------------------------------------------------

    @Override
    protected Boolean doInBackground() {
        status=Status.RUNNING;
        try {
                // Any network or parse error throws into the catch below and yields false.
                XmlPullParser xpp=UtilsXml.openParser(UtilsApp.post(R.string.http_get_all_subscriptions), "SUBSCRIPTIONS");

                ArrayList<Subscription> subscriptions=new ArrayList<>();
                // Each pass handles one event inside the root; elements other than SUBSCRIPTION
                // are skipped whole, children included.
                while (xpp.next() != XmlPullParser.END_TAG) {
                    if (xpp.getEventType() != XmlPullParser.START_TAG) continue;
                    if (!"SUBSCRIPTION".equals(xpp.getName())) {
                        UtilsXml.skip(xpp);        //Saute une balise d'un sous-niveau
                        continue;
                    }

                    Subscription subscription=new Subscription();
                    // This inner loop ends at the SUBSCRIPTION's own END_TAG, so every field
                    // reader must leave the parser on the end tag of the element it read.
                    while (xpp.next() != XmlPullParser.END_TAG) {
                        if (xpp.getEventType() != XmlPullParser.START_TAG) continue;
                        // Unknown tags fall to the default and are skipped, so new server fields
                        // do not break the parse; a tag that appears twice keeps its last value.
                        switch (xpp.getName()) {
                            case "DATE":
                                subscription.sDate=UtilsXml.readText(xpp);
                                break;
                            case "LABEL":
                                subscription.sLabel=UtilsXml.readText(xpp);
                                break;
                            case "AMOUNT":
                                // A point decimal such as "12.50" gives 12.5. A comma decimal such
                                // as "12,50", or an empty AMOUNT, throws NumberFormatException,
                                // which fails the whole load and keeps the old bills.
                                subscription.fAmount=Double.parseDouble(UtilsXml.readText(xpp));
                                break;
                            case "PAYPAL_ID":
                                subscription.sPaypalId=UtilsXml.readText(xpp);
                                break;
                            case "DATE_PAYMENT":
                                subscription.sDatePayment=UtilsXml.readText(xpp);
                                break;
                            default:
                                UtilsXml.skip(xpp);
                        }
                    }
                    // Bills are kept in document order, and the adapter shows them in that order.
                    subscriptions.add(subscription);
                }

                // Assigned once, after the whole parse, so a failure partway through leaves the
                // previous list in place.
                Session._subscriptions=subscriptions;
                return true;
            } catch (Exception e) {
                System.out.println(e.getMessage());
                return false;
            }
    }
}
