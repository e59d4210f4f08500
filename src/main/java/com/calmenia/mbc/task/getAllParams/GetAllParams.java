/*
 * Keeps one shop settings load per process, so the main screen can start it once and attach again
 * after being recreated. The main screen starts the categories load only after this one reports
 * success. startTask replaces the held task each time, and setObserver and isInProgress then refer
 * only to the new one.
 */
package com.calmenia.mbc.task.getAllParams;

import com.calmenia.mbc.task.AsyncTaskExecutor;

//--------------------------------------------------------------------------------------------------------------
//Singleton qui survit aux écrans : un écran recréé reprend la tâche en cours avec setObserver()

public class GetAllParams {

    private static GetAllParams instance=null;
    private GetAllParamsTask task=null;

    public interface GetAllParamsObservable {
        void onGetAllParamsDone(boolean bSuccess);
    }

//--------------------------------------------------------------------------------------------------------------

    private GetAllParams() {
    }

//--------------------------------------------------------------------------------------------------------------

    public static GetAllParams getInstance() {
        // Created on first use and kept for the life of the process.
        if (instance==null) instance=new GetAllParams();
        return instance;
    }

//--------------------------------------------------------------------------------------------------------------

    public void startTask() {
        task=new GetAllParamsTask();
        task.execute();
    }

//--------------------------------------------------------------------------------------------------------------

    public void setObserver(GetAllParamsObservable obs) {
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
