/*
 * Base Observer that is its own Disposable over the upstream subscription. onNext passes each
 * value to onNextLogic without disposing, while onComplete and onError dispose first and then run
 * their hook. Exceptions from any hook are printed rather than propagated.
 */
package com.priberix.wms.picker.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

    @Override
    public final void dispose() {
        // onDisposed fires once, and only when this call changes the state.
        if(DisposableHelper.dispose(this)){
            onDisposed();
        }
    }

    @Override
    public final boolean isDisposed() {
        return get()  == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onComplete() {
        dispose();
        try {
            onCompleteLogic();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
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

    @Override
    public final void onNext(T t) {
        // A failing onNextLogic is printed, and the stream still delivers later values.
        try {
            onNextLogic(t);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    protected abstract void onNextLogic(T t);

    protected abstract void onErrorLogic(Throwable e);

    protected void onCompleteLogic() {

    }

    protected void onDisposed() {

    }
}
