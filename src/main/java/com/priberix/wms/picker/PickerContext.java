/*
 * Static access point to an application Context held in a static field. It is used for string
 * lookups, a broadcast, and starting or stopping the TaskManager. getString2, getString,
 * getFormattedString and the broadcast call the context without a null check, so setContext must
 * run first. Only getNetErrorText and getVerifyErrorText fall back to fixed text when no context
 * is set.
 */
package com.priberix.wms.picker;

import android.content.Context;
import android.content.Intent;

import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.task.TaskManager;
import com.priberix.wms.picker.util.TimeUtil;

public class PickerContext {

    private static Context context;

    public static void setContext(Context context) {
        PickerContext.context = context;
    }

    /**
     * Tasks are stopped before DaoManager.clearAll runs.
     */
    public static void stopTasks() {
        TaskManager.getInstance().stop();
        DaoManager.clearAll();
    }

    /**
     * 登录后要做的事情：启动任务管理器，上传登录前留下的任务
     */
    public static void onLogin() {
        runTaskManager();
    }

    public static void runTaskManager() {
        // TaskManager.run is handed to TimeUtil.runDelayedShort instead of being called inline, so
        // onLogin returns without running tasks itself.
        TimeUtil.runDelayedShort(() -> {
            TaskManager taskManager = TaskManager.getInstance();
            taskManager.run();
        });
    }

    public static String getNetErrorText() {
        if (getContext() == null) {
            return "NetError";
        }
        return getContext().getString(R.string.network_error);
    }

    public static String getVerifyErrorText() {
        if (getContext() == null) {
            return "VerifyError";
        }
        return getContext().getString(R.string.verify_error);
    }

    public static String getString2(int resId) {
        return getContext().getString(resId);
    }

    public static String getString(int resId) {
        // Plain alias of getString2, with the same null-context requirement.
        return getString2(resId);
    }

    public static Context getContext() {
        return context;
    }

    public static void sendUpdateWaitPickBroadcast() {
        // The intent carries only an action string, so any receiver registered for that action
        // name gets it.
        Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
        getContext().sendBroadcast(intent);
    }

    public static String getDefaultErrorText() {
        return PickerContext.getString2(R.string.default_error_message);
    }

    /**
     * 获取字符串
     *
     * @param resId     字符串资源ID
     * @param formatArg 格式化参数
     * @return 指定ID的字符串
     */
    public static String getFormattedString (int resId, Object ...formatArg) {
        // The varargs go straight to Context.getString for format substitution; for example, a
        // resource "%1$d items" with argument 3 gives "3 items".
        return getContext().getString(resId, formatArg);
    }
}
