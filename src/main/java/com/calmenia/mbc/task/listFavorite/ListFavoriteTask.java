/*
 * Fetches the shop's favourite articles on a background task and reports the outcome to a screen.
 * The constructor empties Session._objectsByCategory at once. doInBackground posts the
 * favourite-list request and replaces that list with the parsed reply. onPostExecute then calls
 * whichever ListFavoriteObservable was set last, so a screen can attach after the task has
 * started. The status field follows the task's life so callers can poll whether it is still
 * running.
 */
package com.calmenia.mbc.task.listFavorite;

import com.calmenia.mbc.R;
import com.calmenia.mbc.gui.Session;
import com.calmenia.mbc.task.AsyncTaskExecutor;
import com.calmenia.mbc.utils.UtilsApp;
import com.calmenia.mbc.utils.UtilsXml;

import java.util.ArrayList;

//--------------------------------------------------------------------------------------------------------------

class ListFavoriteTask extends AsyncTaskExecutor<Void, Void, Boolean> {

    /**
     * Tracked separately from the executor: PENDING until doInBackground starts, RUNNING during
     * it, and FINISHED after completion or cancellation.
     */
    private Status status=Status.PENDING;
    private ListFavorite.ListFavoriteObservable observer;

//--------------------------------------------------------------------------------------------------------------
//CONSTRUCTOR

    ListFavoriteTask() {
        super();
        // A new empty list is assigned rather than the old one cleared, so a reference taken
        // earlier still holds its items.
        Session._objectsByCategory=new ArrayList<>();        //Aucun ancien article pendant le chargement
    }

//--------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCancelled() {
        super.onCancelled();
        status=Status.FINISHED;
        // Dropping the observer means a cancelled task never calls a screen back.
        observer=null;
    }

//--------------------------------------------------------------------------------------------------------------

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        status=Status.FINISHED;
        // No callback if no screen is attached yet or the result is still null; a screen attached
        // after this point gets no call, only the FINISHED status.
        if (observer !=null  &&  resultAsyncTask!=null)   observer.onListFavoriteDone(resultAsyncTask);
    }

//--------------------------------------------------------------------------------------------------------------

    Status getStatus() {
        return status;
    }

//--------------------------------------------------------------------------------------------------------------

    void setObservable(ListFavorite.ListFavoriteObservable obs) {
        observer=obs;
    }

//--------------------------------------------------------------------------------------------------------------

    @Override
    protected Boolean doInBackground() {
        status=Status.RUNNING;
        try {
                // The shared list is replaced only on success; a network or parse failure leaves
                // the empty list from the constructor and returns false.
                Session._objectsByCategory=UtilsXml.readObjects(UtilsApp.post(R.string.http_list_favorite));
                return true;
            } catch (Exception e) {
                System.out.println(e.getMessage());
                return false;
            }
    }
}
