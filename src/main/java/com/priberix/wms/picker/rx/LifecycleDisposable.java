package com.priberix.wms.picker.rx;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.d;

import io.reactivex.disposables.Disposable;

/**
 * Wraps a disposable and disposes it when the observed lifecycle owner reaches its destroy callback.
 */
public class LifecycleDisposable implements DefaultLifecycleObserver, Disposable {

    private final Disposable disposable;

    /**
     * The owner is used only here; no reference to it is kept.
     */
    public LifecycleDisposable(LifecycleOwner owner, Disposable disposable) {
        this.disposable = disposable;
        // With a null owner this only wraps the disposable.
        if (owner != null) {
            owner.getLifecycle().a(this);
        }
    }

    @Override
    public void b(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().c(this);
        dispose();
    }

    @Override
    public void dispose() {
        // Checking first makes repeated calls harmless. It also stops observers whose onDisposed
        // calls back here from recursing.
        if (!isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        // Keeps no state of its own and reports the wrapped disposable's state.
        return disposable.isDisposed();
    }

    @Override
    public void a(LifecycleOwner owner) {
        d.c(this, owner);
    }

    @Override
    public void c(LifecycleOwner owner) {
        d.a(this, owner);
    }

    @Override
    public void e(LifecycleOwner owner) {
        d.b(this, owner);
    }

    @Override
    public void f(LifecycleOwner owner) {
        d.d(this, owner);
    }

    @Override
    public void g(LifecycleOwner owner) {
        d.e(this, owner);
    }
}
