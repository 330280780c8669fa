package com.priberix.wms.picker.rx;

import io.objectbox.BoxStore;
import io.objectbox.i.d;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.e_2;
import io.reactivex.g_2;
import io.reactivex.h;
import io.reactivex.p;
import io.reactivex.r;
import io.reactivex.s;

/**
 * Helpers for turning box changes into a stream and for applying one shared transformer chain.
 */
public final class BoxRxHelper {



    public static <T> Observable<Class<T> > observeBoxChanges(final BoxStore boxStore, final Class<T> cl) {

        return Observable.create(new ObservableOnSubscribe<Class<T>>() {
            @Override
            public void subscribe(final ObservableEmitter<Class<T>> emitter) {

               final d subscription = boxStore.o0(cl).f(new io.objectbox.i.a<Class<T>>() {
                    @Override
                    public void b(Class<T> c) {
                        // Change callbacks can still arrive after downstream disposal, and those
                        // are dropped.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(c);
                        }
                    }
                });

                // The cancel callback ends the box subscription, so no listener outlives the
                // stream.
                emitter.a(new io.reactivex.v.d() {
                    @Override
                    public void cancel() {
                        subscription.cancel();
                    }
                });
            }
        });
    }



    /**
     * Holds no state, so one raw-typed instance is shared for every element type.
     */
    private static final SchedulerTransformer transformer = new SchedulerTransformer();

    public static <T> SchedulerTransformer<T> getTransformer() {
        return transformer;
    }


    /**
     * Implements three transformer interfaces so the same object can be composed into each stream
     * type.
     */
    public static class SchedulerTransformer<T> implements s<T,T>, ObservableTransformer<T,T>, h<T,T> {

        SchedulerTransformer() {
        }

        /**
         * All three overrides apply the same two upstream calls, so changing one means changing
         * all three.
         */
        @Override
        public r<T> a(p<T> upstream) {
            return upstream.j(io.reactivex.z.a.b())
                           .h(io.reactivex.t.b.a.a());
        }

        @Override
        public g_2<T> b(e_2<T> upstream) {
            return upstream.j(io.reactivex.z.a.b())
                           .g(io.reactivex.t.b.a.a());
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.n(io.reactivex.z.a.b())
                           .i(io.reactivex.t.b.a.a());
        }
    }


}
