package com.priberix.wms.picker.share;

import android.content.Context;

/**
 * Shares one message through one channel; ShareFactory builds it.
 */
public abstract class ShareHandler {

    protected final Context context;

    protected final ShareMessage message;

    protected ShareHandler(Context context, ShareMessage message) {
        this.context = context;
        this.message = message;
    }

    public abstract void share();
}
