/*
 * Base MaybeObserver that is its own Disposable and holds the upstream subscription in the atomic
 * reference. Each terminal callback disposes first and then runs the subclass hook, so onDisposed
 * has already run and isDisposed is true inside the hook. Exceptions thrown by hooks are printed,
 * not propagated.
 */
package com.priberix.wms.picker.rx;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseMaybeObserver<T> extends AtomicReference<Disposable> implements MaybeObserver<T>, Disposable {

    @Override
    public final void dispose() {
        // onDisposed runs only for the call that actually switches the reference to disposed, so
        // repeated disposes do not run it again.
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
    public final void onSubscribe(Disposable d) {
        // setOnce keeps only the first subscription, and a later one is disposed rather than
        // replacing it.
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

    protected void onCompleteLogic() {

    }

    protected void onDisposed() {

    }
}
