package com.priberix.wms.picker.share;

import android.content.Context;

/**
 * Builds the handler of a channel class through its (Context, ShareMessage) constructor; null when
 * the class cannot be built.
 */
public final class ShareFactory {

    private ShareFactory() {
    }

    public static ShareHandler create(Class<? extends ShareHandler> channel, Context context, ShareMessage message) {
        if (channel == null || context == null || message == null) {
            return null;
        }
        try {
            return channel.getConstructor(Context.class, ShareMessage.class).newInstance(context, message);
        } catch (Exception e) {
            return null;
        }
    }
}
