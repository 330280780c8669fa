/*
 * Base SingleObserver that is its own Disposable over the upstream subscription. onSuccess and
 * onError dispose before running their hook, so onDisposed runs first and isDisposed is true
 * inside the hook. Hook Exceptions are printed, not propagated.
 */
package com.priberix.wms.picker.rx;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.SingleObserver;

import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseSingleObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable {

    @Override
    public final void dispose() {
        if(DisposableHelper.dispose(this)){
            onDisposed();
        }
    }

    @Override
    public final boolean isDisposed() {
        return get()  == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onError(Throwable e) {
        dispose();
        try {
            onErrorLogic(e);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the other callbacks this one is not final, and an override must still store d, or
     * dispose cannot cancel the upstream.
     */
    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public final void onSuccess(T t) {
        dispose();
        try {
            onSuccessLogic(t);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onSuccessLogic(T t);
    protected abstract void onErrorLogic(Throwable e);

    protected void onDisposed() {

    }
}
