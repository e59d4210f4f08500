/*
 * Keeps one favourites load per process and forwards the observer to it, so a screen can check
 * whether a load is running and attach to it after being recreated. startTask replaces the held
 * task each time, and setObserver and isInProgress then refer only to the new one.
 */
package com.calmenia.mbc.task.listFavorite;

import com.calmenia.mbc.task.AsyncTaskExecutor;

//--------------------------------------------------------------------------------------------------------------
//Singleton qui survit aux écrans : un écran recréé reprend la tâche en cours avec setObserver()

public class ListFavorite {

    private static ListFavorite instance=null;
    private ListFavoriteTask task=null;

    public interface ListFavoriteObservable {
        void onListFavoriteDone(boolean bSuccess);
    }

//--------------------------------------------------------------------------------------------------------------

    private ListFavorite() {
    }

//--------------------------------------------------------------------------------------------------------------

    public static ListFavorite getInstance() {
        // Created on first use and kept for the life of the process.
        if (instance==null) instance=new ListFavorite();
        return instance;
    }

//--------------------------------------------------------------------------------------------------------------

    public void startTask() {
        task=new ListFavoriteTask();
        task.execute();
    }

//--------------------------------------------------------------------------------------------------------------

    public void setObserver(ListFavoriteObservable obs) {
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
