/*
 * Bridges ObjectBox change notifications into RxJava and supplies a shared scheduler transformer.
 * observeBoxChanges emits the entity class each time the store reports data for that box. It
 * cancels the ObjectBox subscription when the Rx subscriber disposes. The transformer moves
 * subscription work to the io scheduler and delivery to the Android main thread, for Single, Maybe
 * and Observable alike.
 */
package com.priberix.wms.picker.rx;

import io.objectbox.BoxStore;
import io.objectbox.reactive.DataSubscription;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

public final class BoxRxHelper {



    public static <T> Observable<Class<T> > observeBoxChanges(final BoxStore boxStore, final Class<T> cl) {

        return Observable.create(new ObservableOnSubscribe<Class<T>>() {
            @Override
            public void subscribe(final ObservableEmitter<Class<T>> emitter) {

               final DataSubscription subscription = boxStore.subscribe(cl).observer(new io.objectbox.reactive.DataObserver<Class<T>>() {
                    @Override
                    public void onData(Class<T> c) {
                        // A notification can arrive after the subscriber has disposed, and this
                        // check drops it instead of emitting into a disposed emitter.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(c);
                        }
                    }
                });

                // Without this, the DataObserver would stay registered with the store after
                // disposal and keep receiving notifications.
                emitter.setCancellable(new io.reactivex.functions.Cancellable() {
                    @Override
                    public void cancel() {
                        subscription.cancel();
                    }
                });
            }
        });
    }



    /**
     * One raw instance serves every T, since it holds no state and only adds the two scheduler
     * operators.
     */
    private static final SchedulerTransformer transformer = new SchedulerTransformer();

    public static <T> SchedulerTransformer<T> getTransformer() {
        return transformer;
    }


    public static class SchedulerTransformer<T> implements SingleTransformer<T,T>, ObservableTransformer<T,T>, MaybeTransformer<T,T> {

        SchedulerTransformer() {
        }

        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            // subscribeOn makes the upstream subscribe on the io pool, and observeOn makes results
            // arrive on the main thread.
            return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                           .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }

        @Override
        public MaybeSource<T> apply(Maybe<T> upstream) {
            return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                           .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                           .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
    }


}
