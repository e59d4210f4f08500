/*
 * Runs one article search in the background and publishes its results only if it is still the
 * latest search. doInBackground posts the search word and keeps the parsed articles in a private
 * field. onPostExecute copies them into Session._objectsByCategory, but only while SearchObject
 * still holds this task, then tells the attached observer whether the request succeeded. The
 * constructor empties the shared list up front, so nothing from an earlier search shows in the
 * meantime.
 */
package com.calmenia.mbc.task.searchObject;

import com.calmenia.mbc.R;
import com.calmenia.mbc.data.MbcObject;
import com.calmenia.mbc.gui.Session;
import com.calmenia.mbc.task.AsyncTaskExecutor;
import com.calmenia.mbc.utils.UtilsApp;
import com.calmenia.mbc.utils.UtilsXml;

import java.util.ArrayList;

//--------------------------------------------------------------------------------------------------------------

class SearchObjectTask extends AsyncTaskExecutor<Void, Void, Boolean> {

    private final String sSearchWord;
    /**
     * Held privately until onPostExecute so that a replaced search cannot overwrite the shared
     * list; it stays null when the request failed.
     */
    private ArrayList<MbcObject> objects;
    private Status status=Status.PENDING;
    private SearchObject.SearchObjectObservable observer;

//--------------------------------------------------------------------------------------------------------------
//CONSTRUCTOR

    SearchObjectTask(String sSearchWord) {
        super();
        this.sSearchWord=sSearchWord;
        Session._objectsByCategory=new ArrayList<>();        //Aucun ancien article pendant la recherche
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
        // Example: searching "Baba" and then "CAFÉ" before the first search answers leaves the
        // "Baba" task stale; when it ends, isCurrent is false and the "CAFÉ" articles stay.
        if (objects!=null  &&  SearchObject.getInstance().isCurrent(this))   Session._objectsByCategory=objects;        //Pas les articles d'une recherche remplacée
        // A replaced task still reports, with its own success flag, to any observer it was given
        // before it was replaced.
        if (observer !=null  &&  resultAsyncTask!=null)   observer.onSearchObjectDone(resultAsyncTask);
    }

//--------------------------------------------------------------------------------------------------------------

    Status getStatus() {
        return status;
    }

//--------------------------------------------------------------------------------------------------------------

    void setObservable(SearchObject.SearchObjectObservable obs) {
        observer=obs;
    }

//--------------------------------------------------------------------------------------------------------------

    @Override
    protected Boolean doInBackground() {
        status=Status.RUNNING;
        try {
                // The word travels as the search_word form field, which post URL-encodes before
                // adding.
                objects=UtilsXml.readObjects(UtilsApp.post(R.string.http_search_object, "search_word", sSearchWord));
                return true;
            } catch (Exception e) {
                System.out.println(e.getMessage());
                return false;
            }
    }
}
