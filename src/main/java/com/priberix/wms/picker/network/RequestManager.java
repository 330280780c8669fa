/*
 * Each older ApiRequest is turned into a call of the current stack, and its reply is sent to the
 * request's listener or callback. enqueue runs the call in the background and posts dispatch or
 * dispatchThrowable to the main looper. execute blocks and dispatches on the calling thread. A
 * parsed reply goes to the listener if one is set, otherwise to the callback; if there is neither,
 * only the token check runs. Failures are reported through ApiResultHelper.notifyThrowable,
 * wrapped so that they reach listener.onError when a listener exists.
 */
package com.priberix.wms.picker.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.ApiResultHelper;
import com.priberix.wms.picker.model.BaseResult;
import com.priberix.wms.picker.util.LogUtil;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the older ApiRequests through the current stack (ApiRequests.createCall, one HTTP path for
 * both). The reply is parsed into the request's class; callbacks run on the main thread, except
 * for add(request, true), which runs the call and its callbacks on the calling thread.
 */
public final class RequestManager {

    private static final String TAG = "RequestManager";

    /**
     * Created lazily under the class lock in getInstance. The Context argument is never stored, so
     * the singleton holds no reference to an activity.
     */
    private static RequestManager instance;

    /**
     * Bound to the main looper when it is built, so posting delivers to the main thread whichever
     * thread the Retrofit callback comes in on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RequestManager() {
    }

    /**
     * One manager serves every context.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public <T> void add(ApiRequest<T> request) {
        add(request, false);
    }

    public <T> void add(ApiRequest<T> request, boolean isSynchronized) {
        // The synchronous path blocks the caller for the whole HTTP call, and the callbacks run on
        // that same thread rather than the main one.
        if (isSynchronized) {
            execute(request);
        } else {
            enqueue(request);
        }
    }

    /**
     * addRequest, send, executeRequest and enqueueBackground only delegate to enqueue, so whatever
     * their names suggest, none of them runs synchronously.
     */
    public <T> void addRequest(ApiRequest<T> request) {
        enqueue(request);
    }

    public <T> void send(ApiRequest<T> request) {
        enqueue(request);
    }

    public <T> void executeRequest(ApiRequest<T> request) {
        enqueue(request);
    }

    public <T> void enqueueBackground(ApiRequest<T> request) {
        enqueue(request);
    }

    public <T> void enqueue(final ApiRequest<T> request) {
        ApiRequests.createCall(request).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply is parsed on the Retrofit callback thread before posting, so the main
                // thread only does the dispatch.
                final BaseResult<T> result = toBaseResult(request, response);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(request, result);
                    }
                });
            }

            @Override
            public void onFailure(Call<String> call, final Throwable t) {
                // The failure is logged here once; dispatchThrowable then reports the same
                // Throwable to the listener or callback on the main thread.
                LogUtil.logError(TAG, "enqueue", t);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchThrowable(request, t);
                    }
                });
            }
        });
    }

    private <T> void execute(ApiRequest<T> request) {
        try {
            // Parsing and dispatch both run on the caller's thread. Only the IOException from
            // execute is caught; an exception thrown while parsing, or by a callback, reaches the
            // caller.
            dispatch(request, toBaseResult(request, ApiRequests.createCall(request).execute()));
        } catch (IOException e) {
            LogUtil.logError(TAG, "execute", e);
            dispatchThrowable(request, e);
        }
    }

    /**
     * A listener also gets the data of failed codes, so those are parsed too.
     */
    private static <T> BaseResult<T> toBaseResult(ApiRequest<T> request, Response<String> response) {
        return ApiResultHelper.toBaseResult(response, request.getResultClass(), request.getListener() != null);
    }

    private static <T> void dispatch(ApiRequest<T> request, BaseResult<T> result) {
        ResponseListener<T> listener = request.getListener();
        // A listener wins over a callback when both are set. It gets every reply unless
        // handleTokenInvalid returns true for it.
        if (listener != null) {
            if (!ApiResultHelper.handleTokenInvalid(result)) {
                listener.onResult(result.message, result.code, result.data);
            }
        } else if (request.getCallback() != null) {
            // For callback-only requests, ApiResultHelper.dispatchResult decides whether onResult
            // or onResultError is called.
            ApiResultHelper.dispatchResult(result, request.getCallback());
        } else {
            // With neither a listener nor a callback, the reply is otherwise dropped, but it still
            // goes through the token check.
            ApiResultHelper.handleTokenInvalid(result);
        }
    }

    private static <T> void dispatchThrowable(ApiRequest<T> request, Throwable t) {
        final ResponseListener<T> listener = request.getListener();
        if (listener != null) {
            // notifyThrowable works with a ResultCallback, so this adapter forwards its error
            // message and code to listener.onError. onResult is left empty because a Throwable
            // carries no result.
            ApiResultHelper.notifyThrowable(t, new ResultCallback<T>() {
                @Override
                public void onResult(T result) {
                }

                @Override
                public void onResultError(String message, int code) {
                    listener.onError(message, code);
                }
            });
        } else {
            // Used when no listener is set, so a request that has only a callback gets the failure
            // there.
            ApiResultHelper.notifyThrowable(t, request.getCallback());
        }
    }
}
