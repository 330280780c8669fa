/*
 * Stand-in for ObjectBox on Arm: io.objectbox.android.AndroidObjectBrowser of objectbox-android
 * 2.9.1. As in that AAR, which carries no browser, start() does nothing and returns false.
 */
package io.objectbox.android;

import android.content.Context;

import io.objectbox.BoxStore;

public class AndroidObjectBrowser {

    public AndroidObjectBrowser(BoxStore boxStore) {
    }

    public boolean start(Context context) {
        return false;
    }
}
