/*
 * Shares a message through the system chooser as one ACTION_SEND intent carrying subject, MIME
 * type and text.
 */
package com.priberix.wms.picker.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * The system share sheet: the message's text and link go out with ACTION_SEND, under the chooser
 * title uiTitle.
 */
public class ShareChannel extends ShareHandler {

    public ShareChannel(Context context, ShareMessage message) {
        super(context, message);
    }

    @Override
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(message.getMimeType());
        intent.putExtra(Intent.EXTRA_SUBJECT, message.getTitle());
        String text = message.getShareContent();
        // The link follows the text on a new line, or stands alone when there is no text; for
        // example, text "abc" and link "xyz" give "abc\nxyz".
        if (!TextUtils.isEmpty(message.getShareUrl())) {
            text = TextUtils.isEmpty(text) ? message.getShareUrl() : text + "\n" + message.getShareUrl();
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, message.getUiTitle());
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
