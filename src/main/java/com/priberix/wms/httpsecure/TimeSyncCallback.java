/*
 * Handles the asynchronous OkHttp reply to a time request. On success it parses the JSON body's
 * "data" long into ServerTime.offset and stamps ServerTime.localTimeMillis with the local clock at
 * that moment. Both the success path and the failure path clear ServerTime.syncing.
 */
package com.priberix.wms.httpsecure;

import android.os.SystemClock;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class TimeSyncCallback implements Callback {

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) {

        if (response.isSuccessful()) {
            try {
                ResponseBody body = response.body();
                if (body != null) {
                    String data = body.string();
                    if (null != data) {
                        JSONObject jsonObject = new JSONObject(data);
                        long milliseconds = jsonObject.getLong("data");
                        ServerTime.offset = milliseconds;
                        // elapsedRealtime counts time since boot, including deep sleep, and is not
                        // moved by user clock changes.
                        ServerTime.localTimeMillis = SystemClock.elapsedRealtime();
                    }
                }
            } catch (Throwable throwable) {
                // A missing body or bad JSON leaves the previous offset and stamp as they were;
                // syncing is still cleared below.
                throwable.printStackTrace();
            }
        }
        response.close();

        ServerTime.syncing = false;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {

        ServerTime.syncing = false;
    }
}
