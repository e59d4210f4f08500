/*
 * Fetches the categories as XML from the server on a background thread and parses each CATEGORY
 * element into a Category with its name and articles. Only a full parse replaces
 * Session._categories, so a failure leaves the previous list in place. The status it keeps lets
 * GetAllCategories answer isInProgress, and the observer set through that class is told the
 * outcome on the main thread.
 */
package com.calmenia.mbc.task.getAllCategories;

import com.calmenia.mbc.R;
import com.calmenia.mbc.data.Category;
import com.calmenia.mbc.gui.Session;
import com.calmenia.mbc.task.AsyncTaskExecutor;
import com.calmenia.mbc.utils.UtilsApp;
import com.calmenia.mbc.utils.UtilsXml;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

//--------------------------------------------------------------------------------------------------------------

class GetAllCategoriesTask extends AsyncTaskExecutor<Void, Void, Boolean> {

    /**
     * PENDING until the thread starts, RUNNING during the work, FINISHED once the result is
     * delivered on the main thread.
     */
    private Status status=Status.PENDING;
    private GetAllCategories.GetAllCategoriesObservable observer;

//--------------------------------------------------------------------------------------------------------------
//CONSTRUCTOR

    GetAllCategoriesTask() {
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
        // With no observer the outcome is dropped; a screen that attaches later reads the data
        // from Session instead.
        if (observer !=null  &&  resultAsyncTask!=null)   observer.onGetAllCategoriesDone(resultAsyncTask);
    }

//--------------------------------------------------------------------------------------------------------------

    Status getStatus() {
        return status;
    }

//--------------------------------------------------------------------------------------------------------------

    void setObservable(GetAllCategories.GetAllCategoriesObservable obs) {
        observer=obs;
    }

//--------------------------------------------------------------------------------------------------------------

    @Override
    protected Boolean doInBackground() {
        status=Status.RUNNING;
        try {
                // Any network or parse error throws into the catch below and yields false.
                XmlPullParser xpp=UtilsXml.openParser(UtilsApp.post(R.string.http_get_all_categories), "CATEGORIES");

                ArrayList<Category> categories=new ArrayList<>();
                // Each pass handles one event inside the root: anything that is not a start tag is
                // passed over, and unknown elements are skipped whole, children included.
                while (xpp.next() != XmlPullParser.END_TAG) {
                    if (xpp.getEventType() != XmlPullParser.START_TAG) continue;
                    if (!"CATEGORY".equals(xpp.getName())) {
                        UtilsXml.skip(xpp);        //Saute une balise d'un sous-niveau
                        continue;
                    }

                    Category category=new Category();
                    // This inner loop ends at the CATEGORY's own END_TAG only if readText,
                    // readObject and skip each leave the parser on the end tag of the element they
                    // read.
                    while (xpp.next() != XmlPullParser.END_TAG) {
                        if (xpp.getEventType() != XmlPullParser.START_TAG) continue;
                        // A repeated NAME keeps the last value; OBJECT elements are added in
                        // document order.
                        if ("NAME".equals(xpp.getName())) category.sName=UtilsXml.readText(xpp);
                        else if ("OBJECT".equals(xpp.getName())) category.objects.add(UtilsXml.readObject(xpp));
                        else UtilsXml.skip(xpp);
                    }
                    categories.add(category);
                }

                // Assigned once, after the whole parse, so a failure partway through leaves the
                // old list in Session.
                Session._categories=categories;
                return true;
            } catch (Exception e) {
                System.out.println(e.getMessage());
                return false;
            }
    }
}
