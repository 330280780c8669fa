/*
 * Single observer bound to a lifecycle owner: destruction of the owner disposes it, and any
 * disposal removes its lifecycle observer registration.
 */
package com.priberix.wms.picker.rx;

import androidx.lifecycle.LifecycleOwner;

public abstract  class SingleObserverLifecycle<T> extends BaseSingleObserver<T> {

    private LifecycleDisposable lifecycleDisposable;

    public SingleObserverLifecycle(LifecycleOwner lifecycleOwner) {
        lifecycleDisposable = new LifecycleDisposable(lifecycleOwner, this);
    }

    @Override
    protected void onDisposed() {
        lifecycleDisposable.dispose();
    }
}
