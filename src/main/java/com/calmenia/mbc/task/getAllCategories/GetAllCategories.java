/*
 * Keeps one categories load per process and forwards the observer to it, so a screen can ask
 * whether a load is running and attach to it after being recreated. startTask replaces the held
 * task each time, and setObserver and isInProgress then refer only to the new one.
 */
package com.calmenia.mbc.task.getAllCategories;

import com.calmenia.mbc.task.AsyncTaskExecutor;

//--------------------------------------------------------------------------------------------------------------
//Singleton qui survit aux écrans : un écran recréé reprend la tâche en cours avec setObserver()

public class GetAllCategories {

    private static GetAllCategories instance=null;
    private GetAllCategoriesTask task=null;

    public interface GetAllCategoriesObservable {
        void onGetAllCategoriesDone(boolean bSuccess);
    }

//--------------------------------------------------------------------------------------------------------------

    private GetAllCategories() {
    }

//--------------------------------------------------------------------------------------------------------------

    public static GetAllCategories getInstance() {
        // Created on first use and kept for the life of the process.
        if (instance==null) instance=new GetAllCategories();
        return instance;
    }

//--------------------------------------------------------------------------------------------------------------

    public void startTask() {
        // A previous task still running is not stopped; it is only no longer reachable through
        // this instance.
        task=new GetAllCategoriesTask();
        task.execute();
    }

//--------------------------------------------------------------------------------------------------------------

    public void setObserver(GetAllCategoriesObservable obs) {
        // Before the first startTask there is no task, so the observer is ignored and no callback
        // will come.
        if (task!=null) task.setObservable(obs);
    }

//--------------------------------------------------------------------------------------------------------------

    public boolean isInProgress() {
        // PENDING also counts as in progress. The result is false both before the first start and
        // after a finish, so a caller cannot tell those two apart.
        return task!=null  &&  task.getStatus()!=AsyncTaskExecutor.Status.FINISHED;
    }
}
