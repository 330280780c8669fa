/*
 * List adapter fed by a live ObjectBox query. The constructor subscribes, and each result list the
 * query delivers on the Android main thread replaces the adapter items through setItems. Only one
 * subscription is held at a time: subscribing again cancels the previous one, and
 * cancelSubscription stops the updates.
 */
package com.priberix.wms.picker.adapter;

import android.content.Context;

import io.objectbox.query.Query;

import java.util.List;

/**
 * 数据库listview适配器的基类
 */
public abstract class QueryListAdapter<T> extends BaseListAdapter<T> {

    private io.objectbox.reactive.DataSubscription subscription;

    public QueryListAdapter(Context context, Query<T> query) {
        super(context);
        subscribeQuery(query);
    }

    public void cancelSubscription() {
        if (subscription != null) {
            subscription.cancel();
        }
    }

    public void subscribeQuery(Query<T> query) {
        // A null query leaves any current subscription running.
        if (query == null) return;
        cancelSubscription();
        io.objectbox.reactive.SubscriptionBuilder<List<T>> subscription = query.subscribe();

        subscription.on(io.objectbox.android.AndroidScheduler.mainThread());

        // The stored subscription handle is what cancelSubscription later cancels.
        this.subscription = subscription.observer(new io.objectbox.reactive.DataObserver<List<T>>() {
            @Override
            public void onData(List<T> stocks) {
                setItems(stocks);
            }
        });
    }

}
