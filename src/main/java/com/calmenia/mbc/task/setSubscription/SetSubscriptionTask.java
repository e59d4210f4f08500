/*
 * Records a subscription payment on the server in the background and reports whether the server
 * accepted it. doInBackground posts the current date, the payment id given to the constructor and
 * a check field, then returns true only when the reply is exactly OK. Status moves from PENDING to
 * RUNNING to FINISHED, and onPostExecute passes the Boolean to the observer set through
 * setObservable unless cancellation cleared it.
 */
package com.calmenia.mbc.task.setSubscription;

import com.calmenia.mbc.R;
import com.calmenia.mbc.gui.Session;
import com.calmenia.mbc.task.AsyncTaskExecutor;
import com.calmenia.mbc.utils.UtilsDate;

import java.net.URLEncoder;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//--------------------------------------------------------------------------------------------------------------

class SetSubscriptionTask extends AsyncTaskExecutor<Void, Void, Boolean> {

    /**
     * Fixed at construction; a null id makes URLEncoder.encode throw, which is caught and returns
     * false.
     */
    private final String sPaypalId;
    private Status status=Status.PENDING;
    private SetSubscription.SetSubscriptionObservable observer;

//--------------------------------------------------------------------------------------------------------------
//CONSTRUCTOR

    SetSubscriptionTask(String sPaypalId) {
        super();
        this.sPaypalId=sPaypalId;
    }

//--------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCancelled() {
        super.onCancelled();
        status=Status.FINISHED;
        // Clearing the observer keeps a cancelled task from reporting a result.
        observer=null;
    }

//--------------------------------------------------------------------------------------------------------------

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        status=Status.FINISHED;
        if (observer !=null  &&  resultAsyncTask!=null)   observer.onSetSubscriptionDone(resultAsyncTask);
    }

//--------------------------------------------------------------------------------------------------------------

    Status getStatus() {
        return status;
    }

//--------------------------------------------------------------------------------------------------------------

    void setObservable(SetSubscription.SetSubscriptionObservable obs) {
        observer=obs;
    }

//--------------------------------------------------------------------------------------------------------------

    @Override
    protected Boolean doInBackground() {
        status=Status.RUNNING;
        try {
                // The payment date is today's date as year-month-day joined by hyphens, computed
                // at the moment the request is built.
                RequestBody formBody=new FormBody.Builder()
                            .add("date_payment", URLEncoder.encode(UtilsDate.getCurrentDate("yyyy-MM-dd"), "UTF-8"))
                            .add("paypal_id", URLEncoder.encode(sPaypalId, "UTF-8"))
                            .add("check_mbc", URLEncoder.encode("Y", "UTF-8"))
                            .build();

                Request request=new Request.Builder()
                        .addHeader("Content-Type", "text/html; charset=UTF-8")
                        .url(Session._context.getString(R.string.http_set_subscription)).post(formBody)
                        .build();

                Response reply=Session._client.newCall(request).execute();
                // Throws NullPointerException when the reply has no body, which the catch below
                // turns into false.
                Objects.requireNonNull(reply.body());
                String sReply=reply.body().string();

                // Must match exactly: "ok" or "OK" followed by a newline both count as failure.
                return sReply.equals("OK");     //Retourne true si sReply="OK"
            } catch (Exception e) {
                System.out.println(e.getMessage());
                return false;
            }

    }
}
