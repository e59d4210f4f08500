/*
 * Keeps one search task for the whole app, so a screen recreated mid-search can reattach to it.
 * startTask replaces any earlier task with a new one for the given word and starts it. setObserver
 * forwards the screen's callback to the current task, and isInProgress reports whether that task
 * has not yet finished. isCurrent lets a task check whether it has been replaced before it
 * publishes its results.
 */
package com.calmenia.mbc.task.searchObject;

import com.calmenia.mbc.task.AsyncTaskExecutor;

//--------------------------------------------------------------------------------------------------------------
//Singleton qui survit aux écrans : un écran recréé reprend la tâche en cours avec setObserver()

public class SearchObject {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SearchObject instance=null;
    private SearchObjectTask task=null;

    public interface SearchObjectObservable {
        void onSearchObjectDone(boolean bSuccess);
    }

//--------------------------------------------------------------------------------------------------------------

    private SearchObject() {
    }

//--------------------------------------------------------------------------------------------------------------

    public static SearchObject getInstance() {
        if (instance==null) instance=new SearchObject();
        return instance;
    }

//--------------------------------------------------------------------------------------------------------------

    public void startTask(String sSearchWord) {
        // The earlier task is not cancelled; it keeps running, but isCurrent no longer matches it,
        // so its articles are never published.
        task=new SearchObjectTask(sSearchWord);
        task.execute();
    }

//--------------------------------------------------------------------------------------------------------------

    public void setObserver(SearchObjectObservable obs) {
        // Before any startTask there is no task, and the observer is dropped without notice.
        if (task!=null) task.setObservable(obs);
    }

//--------------------------------------------------------------------------------------------------------------

    public boolean isInProgress() {
        // False before the first search, and false again once the latest task is FINISHED.
        return task!=null  &&  task.getStatus()!=AsyncTaskExecutor.Status.FINISHED;
    }

//--------------------------------------------------------------------------------------------------------------

    boolean isCurrent(SearchObjectTask t) {
        return task==t;
    }
}
