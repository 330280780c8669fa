/*
 * Runs on the UI thread after a ClearPicsTask and calls that task's callback if one was set.
 */
package com.priberix.wms.picker.compensation;

class ClearDoneRunnable implements Runnable {

    final ClearPicsTask task;

   ClearDoneRunnable(ClearPicsTask task){
        this.task = task;
    }


    @Override
    public void run() {
        if ( task.callback != null ){
            task.callback.onComplete();
        }
    }
}
