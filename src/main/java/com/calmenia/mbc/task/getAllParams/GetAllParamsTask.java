/*
 * Fetches the shop's full parameter list from the server in the background and copies each
 * recognised value into static fields of Session. doInBackground marks the task running and calls
 * getAllParams. That method posts a form, reads the whole reply as a string, then walks it as XML:
 * a PARAMS root holding PARAM elements, each with NAME and VALUE children. When the work ends,
 * onPostExecute marks the task finished and passes the Boolean result to the observer registered
 * through setObservable. Cancelling clears that observer, so no result is delivered afterwards.
 */
package com.calmenia.mbc.task.getAllParams;

import android.util.Xml;

import com.calmenia.mbc.R;
import com.calmenia.mbc.gui.Session;
import com.calmenia.mbc.task.AsyncTaskExecutor;
import com.calmenia.mbc.utils.UtilsApp;
import com.calmenia.mbc.utils.UtilsXml;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//--------------------------------------------------------------------------------------------------------------

class GetAllParamsTask extends AsyncTaskExecutor<Void, Void, Boolean> {

    /**
     * Lifecycle exposed through getStatus: PENDING from construction, RUNNING once background work
     * starts, FINISHED after completion or cancellation.
     */
    private Status status=Status.PENDING;
    /**
     * Receives the result when the task completes; while null, completion only changes the status.
     */
    private GetAllParams.GetAllParamsObservable observer;

//--------------------------------------------------------------------------------------------------------------
//CONSTRUCTOR

    GetAllParamsTask() {
        super();
    }

//--------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCancelled() {
        super.onCancelled();
        status=Status.FINISHED;
        // Clearing the observer means a later onPostExecute finds it null and delivers nothing.
        observer=null;
    }

//--------------------------------------------------------------------------------------------------------------

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        status=Status.FINISHED;
        // The observer is called only when one is registered and a result exists.
        if (observer !=null  &&  resultAsyncTask!=null)   observer.onGetAllParamsDone(resultAsyncTask);
    }

//--------------------------------------------------------------------------------------------------------------

    Status getStatus() {
        return status;
    }

//--------------------------------------------------------------------------------------------------------------

    void setObservable(GetAllParams.GetAllParamsObservable obs) {
        // Must be set before the task completes for the result to reach it; a second call replaces
        // the earlier observer.
        observer=obs;
    }

//--------------------------------------------------------------------------------------------------------------

    @Override
    protected Boolean doInBackground() {
        // Set on the worker side, so getStatus reports RUNNING only once the request is actually
        // under way.
        status=Status.RUNNING;
        return getAllParams();
    }

//--------------------------------------------------------------------------------------------------------------

    private boolean getAllParams() {
        String sReply;

        try {
                    // The form carries a single check_mbc field, URL-encoded before it is added;
                    // "Y" encodes to "Y".
                    RequestBody formBody=new FormBody.Builder()
                            .add("check_mbc", URLEncoder.encode("Y", "UTF-8"))
                            .build();

                    Request request=new Request.Builder()
                            .addHeader("Content-Type", "text/html;Charset=UTF-8")
                            .url(Session._context.getString(R.string.http_get_all_param)).post(formBody)
                            .build();
                    // execute() blocks this worker thread until the reply arrives; a network
                    // failure throws and is caught below.
                    Response reply=Session._client.newCall(request).execute();
                    sReply=reply.body().string();
                    // A reply containing the text ERROR anywhere is treated as failure before any
                    // parsing, and Session is left untouched.
                    if (sReply.contains("ERROR")) return false;
        } catch (Exception e) {
                    System.out.println(e.getMessage());
                    // Any failure while fetching returns false without changing Session.
                    return false;
        }

//------------------------------------------------------------------------------------------------------------

        try {

            StringReader sr=new StringReader(sReply);
                XmlPullParser xpp=Xml.newPullParser();
                // With namespace processing off, tag names are compared as the plain text written
                // in the reply.
                xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                xpp.setInput(sr);

                // nextTag moves past leading whitespace to the first tag; require throws unless it
                // is a PARAMS start tag, and the catch below turns that into false.
                xpp.nextTag();
                xpp.require(XmlPullParser.START_TAG, null, "PARAMS");

                // Walks the direct children of PARAMS until PARAMS' own end tag; text and other
                // events between children fall to the continue.
                while (xpp.next() != XmlPullParser.END_TAG) {
                    if (xpp.getEventType() != XmlPullParser.START_TAG) continue;
                    String nameTagXML=xpp.getName();

                    if ("PARAM".equals(nameTagXML)) {

                        // Both default to empty: a PARAM without NAME matches no case and is
                        // ignored, and one without VALUE stores an empty string.
                        String name="";
                        String value="";

                        // Reads the children of one PARAM up to its end tag; if NAME or VALUE
                        // appears twice, the last one wins.
                        while (xpp.next() != XmlPullParser.END_TAG) {
                            if (xpp.getEventType() != XmlPullParser.START_TAG) continue;
                            nameTagXML=xpp.getName();

                            if ("NAME".equals(nameTagXML)) {
                                name=UtilsXml.readText(xpp);
                                continue;
                            }
                            if ("VALUE".equals(nameTagXML)) {
                                value=UtilsXml.readText(xpp);
                                continue;
                            }
                            // Any other child of PARAM is stepped over so it cannot end the loop
                            // early.
                            UtilsXml.skip(xpp);        //Saute une balise d'un sous-niveau
                        }


                        // Values are applied only after the whole PARAM is read, so NAME and VALUE
                        // may come in either order, and unknown names pass through with no effect.
                        // Because each PARAM is stored as soon as it ends, a failure later in the
                        // reply leaves earlier values already in Session while the task still
                        // returns false.
                        switch (name) {
                            case "background":
                                Session._sBackground=value;
                                // Dark mode is derived from the background name: "background_8"
                                // gives true, "background_12" or "background_1" gives false. A
                                // dark_mode entry also sets this flag, so whichever of the two
                                // comes later in the reply decides it.
                                Session._isDarkMode=Session._sBackground.equals("background_7") || Session._sBackground.equals("background_8") || Session._sBackground.equals("background_9") || Session._sBackground.equals("background_10") || Session._sBackground.equals("background_11");
                                // Called after both the background and the dark-mode flag are set,
                                // so it sees the new values together.
                                UtilsApp.updateBackgroundColor();
                                break;
                            case "border":
                                Session._sBorder=value;
                                break;
                            case "lock_admin":
                                // Only an exact "Y" locks; "y", "N" or an empty value all give
                                // false.
                                Session._bLockAdmin=(value.equals("Y"));
                                break;
                            case "lock_super_admin":
                                Session._bLockSuperAdmin=(value.equals("Y"));
                                break;
                            case "default_currency":
                                Session._sDefaultCurrency=value;
                                break;
                            case "email_contact":
                                Session._sEmailContact=value;
                                break;
                            case "advert":
                                Session._sAdvertMessage=value;
                                break;
                            case "slogan":
                                Session._sSlogan=value;
                                // The slogan is also passed to Session.saveSlogan, unlike the
                                // other plain string values.
                                Session.saveSlogan(Session._sSlogan);
                                break;
                            case "website":
                                Session._sWebSite=value;
                                break;
                            case "show_stock":
                                Session._sShowStock=value;
                                break;
                            case "height_max":
                                Session._sHeightMax=value;
                                break;
                            case "show_object_if_no_stock":
                                Session._sShowObjectIfNoStock=value;
                                break;
                            case "cgv":
                                Session._cgv=value;
                                break;
                            case "show_names":
                                Session._sShowNames=value;
                                break;
                            case "pick_up_at_store_possible":
                                Session._sPickUpAtStorePossible=value;
                                break;
                            case "shipping_possible":
                                Session._sShippingPossible=value;
                                break;
                            case "welcome_message":
                                Session._sWelcomeMessage=value;
                                break;
                            case "welcome_picture":
                                Session._sWelcomePicture=value;
                                break;
                            case "pick_up_price":
                                // "4.5" becomes 4.5; an empty or non-numeric value throws
                                // NumberFormatException, which ends parsing and makes the task
                                // return false with later entries unread.
                                Session._fPickUpPrice=Double.parseDouble(value);
                                break;
                            case "store_name":
                                Session._sStoreName=value;
                                break;
                            case "store_phone_number":
                                Session._sStorePhoneNumber=value;
                                break;
                            case "store_address":
                                Session._sStoreAddress=value;
                                break;
                            case "url_facebook":
                                Session._sUrlFacebook=value;
                                break;
                            case "url_twitter":
                                Session._sUrlTwitter=value;
                                break;
                            case "url_instagram":
                                Session._sUrlInstagram=value;
                                break;
                            case "url_pinterest":
                                Session._sUrlPinterest=value;
                                break;
                            case "url_youtube":
                                Session._sUrlYoutube=value;
                                break;
                            case "url_google_play_store":
                                Session._sUrlGooglePlayStore=value;
                                break;
                            case "google_analytics_id":
                                Session._sGoogleAnalyticsId=value;
                                break;
                            case "min_price_for_free_shipping":
                                Session._sMinPriceForFreeShipping=value;
                                break;
                            case "default_sort_order":
                                // The current object sort order is reset to the new default, so
                                // "3" sets both fields to 3; a non-integer value fails the same
                                // way as pick_up_price.
                                Session._nDefaultSortOrder=Integer.parseInt(value);
                                Session._nObjectsSortOrder=Session._nDefaultSortOrder;
                                break;
                            case "dark_mode":
                                // Only the exact text "true" turns dark mode on; "TRUE" or "1"
                                // turn it off.
                                Session._isDarkMode=value.equals("true");
                                break;
                            case "card_border":
                                Session._sCardBorder=value;
                                break;
                            case "subscription_type":
                                Session._sSubscriptionType=value;
                                break;
                            case "subscription_price":
                                Session._sSubscriptionPrice=value;
                                break;
                            case "subscription_paypal_id":
                                Session._sSubscriptionPaypalId=value;
                                break;
                            case "subscription_paypal_environment":
                                Session._sSubscriptionPaypalEnvironment=value;
                                break;
                            case "subscription_paypal_return_url":
                                Session._sSubscriptionPaypalReturnUrl=value;
                                break;
                            case "banner_picture":
                                Session._sBannerPicture=value;
                                break;
                            case "show_sold":
                                Session._sShowSold=value;
                                break;
                            case "paypal_environment":
                                Session._sPaypalEnvironment=value;
                                break;
                            case "paypal_client_id":
                                Session._sPaypalClientId=value;
                                break;
                            case "paypal_return_url":
                                Session._sPaypalReturnUrl=value;
                                break;
                            case "braintree_environment":
                                Session._sBraintreeEnvironment=value;
                                break;
                            case "braintree_merchant_id":
                                Session._sBraintreeMerchantId=value;
                                break;
                            case "braintree_public_key":
                                Session._sBraintreePublicKey=value;
                                break;
                            case "braintree_private_key":
                                Session._sBraintreePrivateKey=value;
                                break;
                            case "mbc_braintree_environment":
                                Session._sMbcBraintreeEnvironment=value;
                                break;
                            case "mbc_braintree_merchant_id":
                                Session._sMbcBraintreeMerchantId=value;
                                break;
                            case "mbc_braintree_public_key":
                                Session._sMbcBraintreePublicKey=value;
                                break;
                            case "mbc_braintree_private_key":
                                Session._sMbcBraintreePrivateKey=value;
                                break;
                        }
                        // The inner loop already consumed this PARAM up to its end tag, so skip
                        // must not run here.
                        continue;
                    }
                    // Children of PARAMS other than PARAM are stepped over whole.
                    UtilsXml.skip(xpp);        //Saute une balise d'un sous-niveau
                }

            } catch (XmlPullParserException | IOException | NumberFormatException e) {
                    // Malformed XML, a read error or a bad number all end parsing with false.
                    e.printStackTrace();
                    return false;
            }

//------------------------------------------------------------------------------------------------------------

        return true;
    }
}
