/*
 * Android system UI helpers. They cover finding a process name by pid, showing or hiding the soft
 * keyboard after a delay, and colouring the status bar with a method that depends on the API
 * level.
 */
package com.priberix.wms.picker.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.priberix.wms.picker.activity.FrontGuideActivity;
import com.priberix.wms.picker.view.StatusBarHelper;

import java.util.List;

public class SystemUiUtil {
    /**
     * Returns the name of the running app process with the given pid. Returns null when there is
     * no such process or no list.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static void toggleKeyboardDelayed(final Context context, final EditText editText, final boolean show) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread. The keyboard request runs 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (show) {
                    imm.showSoftInput(editText, 0);
                } else {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        }, 500);
    }

    @TargetApi(21)
    public static void setStatusBarStyle(Window window, Activity activity) {
        // Below KitKat the status bar is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // The layout flags let the content extend under the status bar while keeping its
                // insets stable.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 重点，需要先加到 window 上
                // setStatusBarColor only takes effect because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                // was added above and the translucent flag was cleared.
                window.setStatusBarColor(0xff4169e1);
            } else {
                // KitKat only: every activity except FrontGuideActivity gets a translucent status
                // bar, and the bar is then tinted through StatusBarHelper.
                if (!(activity instanceof FrontGuideActivity)) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
                statusBarHelper.setTintEnabled(true);
                statusBarHelper.setTintColor(Color.parseColor("#2196F3"));
            }
        }
    }
}
