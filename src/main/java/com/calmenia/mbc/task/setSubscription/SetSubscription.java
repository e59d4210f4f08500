/*
 * Keeps one holder, created on the first getInstance call, for the last task started with a PayPal
 * id, so a caller can start it, attach an observer to it and ask whether it still runs.
 */
package com.calmenia.mbc.task.setSubscription;

import com.calmenia.mbc.task.AsyncTaskExecutor;

//--------------------------------------------------------------------------------------------------------------
//Singleton qui survit aux écrans : un écran recréé reprend la tâche en cours avec setObserver()

public class SetSubscription {

    private static SetSubscription instance=null;
    /**
     * Null until the first startTask call; it still holds a finished task afterwards.
     */
    private SetSubscriptionTask task=null;

    public interface SetSubscriptionObservable {
        void onSetSubscriptionDone(boolean bSuccess);
    }

//--------------------------------------------------------------------------------------------------------------

    private SetSubscription() {
    }

//--------------------------------------------------------------------------------------------------------------

    public static SetSubscription getInstance() {
        if (instance==null) instance=new SetSubscription();
        return instance;
    }

//--------------------------------------------------------------------------------------------------------------

    public void startTask(String sPaypalId) {
        // Each call replaces the task, so an observer set on the earlier one stays with that task;
        // call setObserver again after this.
        task=new SetSubscriptionTask(sPaypalId);
        task.execute();
    }

//--------------------------------------------------------------------------------------------------------------

    public void setObserver(SetSubscriptionObservable obs) {
        // Before any startTask call the observer is dropped, as there is no task to hold it.
        if (task!=null) task.setObservable(obs);
    }

//--------------------------------------------------------------------------------------------------------------

    public boolean isInProgress() {
        // Any status other than FINISHED counts as in progress.
        return task!=null  &&  task.getStatus()!=AsyncTaskExecutor.Status.FINISHED;
    }
}
