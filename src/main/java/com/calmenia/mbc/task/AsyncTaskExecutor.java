/*
 * Base for the background loads: subclasses put the work in doInBackground and react in
 * onPostExecute, where they read the outcome from resultAsyncTask. Each call to execute starts a
 * new thread, so the work runs once per call.
 */
package com.calmenia.mbc.task;

import android.os.Handler;
import android.os.Looper;

//--------------------------------------------------------------------------------------------------------------
//Runs doInBackground() on a background thread, then onPostExecute() on the main thread with the result in
//resultAsyncTask

public abstract class AsyncTaskExecutor<Params, Progress, Result> {

    /**
     * The executor never sets a status itself; each subclass keeps and updates its own field.
     */
    public enum Status { PENDING, RUNNING, FINISHED }

    protected Result resultAsyncTask;

//--------------------------------------------------------------------------------------------------------------

    protected abstract Result doInBackground();

//--------------------------------------------------------------------------------------------------------------

    protected void onPostExecute() {
    }

//--------------------------------------------------------------------------------------------------------------

    protected void onCancelled() {
    }

//--------------------------------------------------------------------------------------------------------------

    public void execute() {
        // An exception thrown out of doInBackground ends this thread with no callback, so
        // subclasses catch their errors and return a result instead.
        new Thread(() -> {
            Result result=doInBackground();
            new Handler(Looper.getMainLooper()).post(() -> {
                // Set on the main thread just before the callback, so onPostExecute always sees
                // the result of this run.
                resultAsyncTask=result;
                onPostExecute();
            });
        }).start();
    }
}
