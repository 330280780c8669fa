/*
 * Observer that disposes itself when its lifecycle owner is destroyed, and unregisters from that
 * lifecycle whenever it is disposed for any reason.
 */
package com.priberix.wms.picker.rx;

import androidx.lifecycle.LifecycleOwner;

public abstract class BaseObserverLifecycle<T> extends BaseObserver<T> {

    private LifecycleDisposable lifecycleDisposable;

    public BaseObserverLifecycle(LifecycleOwner lifecycleOwner) {
        lifecycleDisposable = new LifecycleDisposable(lifecycleOwner, this);
    }

    @Override
    protected void onDisposed() {
        super.onDisposed();
        lifecycleDisposable.dispose();
    }
}
