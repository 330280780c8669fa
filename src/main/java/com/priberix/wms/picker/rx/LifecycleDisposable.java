/*
 * Registers itself on the owner's lifecycle at construction, so it should be created on the main
 * thread. Disposing, whether from the destroy callback or directly, also unregisters it, and with
 * a null owner only the wrapped disposable is involved.
 */
package com.priberix.wms.picker.rx;

import androidx.annotation.NonNull;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.disposables.Disposable;

/**
 * Wraps a disposable and disposes it when the observed lifecycle owner reaches its destroy callback.
 */
public class LifecycleDisposable implements DefaultLifecycleObserver, Disposable {

    private final Disposable disposable;
    private final Lifecycle lifecycle;

    public LifecycleDisposable(LifecycleOwner owner, Disposable disposable) {
        this.disposable = disposable;
        this.lifecycle = owner != null ? owner.getLifecycle() : null;
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        dispose();
    }

    @Override
    public void dispose() {
        // The check breaks the loop with the base observers: their dispose calls onDisposed, which
        // calls back here, and because the wrapped one already reports disposed, only the observer
        // removal repeats.
        if (!isDisposed()) {
            disposable.dispose();
        }
        removeObserver();
    }

    private void removeObserver() {
        if (lifecycle == null) {
            return;
        }
        // Lifecycle observers are changed on the main thread, so a call from a background thread,
        // such as a stream disposing on the io pool, posts the removal there instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            lifecycle.removeObserver(this);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> lifecycle.removeObserver(this));
        }
    }

    @Override
    public boolean isDisposed() {
        return disposable.isDisposed();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }
}
