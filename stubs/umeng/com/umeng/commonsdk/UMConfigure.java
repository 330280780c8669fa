/*
 * Stand-in for the Umeng common SDK's UMConfigure (see stubs/umeng/.../MobclickAgent.java): logs
 * the set-up call. Called members only.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init, device type " + deviceType);
    }
}
