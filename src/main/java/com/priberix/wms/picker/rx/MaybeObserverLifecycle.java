/*
 * Maybe observer that is disposed when its lifecycle owner is destroyed, and that unregisters from
 * the lifecycle whenever it is disposed.
 */
package com.priberix.wms.picker.rx;

import androidx.lifecycle.LifecycleOwner;

public abstract  class MaybeObserverLifecycle<T> extends BaseMaybeObserver<T> {

    private LifecycleDisposable lifecycleDisposable;

    public MaybeObserverLifecycle(LifecycleOwner lifecycleOwner) {
        lifecycleDisposable = new LifecycleDisposable(lifecycleOwner, this);
    }

    @Override
    protected void onDisposed() {
        lifecycleDisposable.dispose();
    }
}
