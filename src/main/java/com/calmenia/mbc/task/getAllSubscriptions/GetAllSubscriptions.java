/*
 * Keeps one bills load per process and forwards the observer to it, so a screen can check whether
 * a load is running and attach to it after being recreated. startTask replaces the held task each
 * time, and setObserver and isInProgress then refer only to the new one.
 */
package com.calmenia.mbc.task.getAllSubscriptions;

import com.calmenia.mbc.task.AsyncTaskExecutor;

//--------------------------------------------------------------------------------------------------------------
//Singleton qui survit aux écrans : un écran recréé reprend la tâche en cours avec setObserver()

public class GetAllSubscriptions {

    private static GetAllSubscriptions instance=null;
    private GetAllSubscriptionsTask task=null;

    public interface GetAllSubscriptionsObservable {
        void onGetAllSubscriptionsDone(boolean bSuccess);
    }

//--------------------------------------------------------------------------------------------------------------

    private GetAllSubscriptions() {
    }

//--------------------------------------------------------------------------------------------------------------

    public static GetAllSubscriptions getInstance() {
        // Created on first use and kept for the life of the process.
        if (instance==null) instance=new GetAllSubscriptions();
        return instance;
    }

//--------------------------------------------------------------------------------------------------------------

    public void startTask() {
        task=new GetAllSubscriptionsTask();
        task.execute();
    }

//--------------------------------------------------------------------------------------------------------------

    public void setObserver(GetAllSubscriptionsObservable obs) {
        // Before the first startTask there is no task, so the observer is ignored and no callback
        // will come.
        if (task!=null) task.setObservable(obs);
    }

//--------------------------------------------------------------------------------------------------------------

    public boolean isInProgress() {
        // True while the task is PENDING or RUNNING; false before the first start and after a
        // finish alike.
        return task!=null  &&  task.getStatus()!=AsyncTaskExecutor.Status.FINISHED;
    }
}
