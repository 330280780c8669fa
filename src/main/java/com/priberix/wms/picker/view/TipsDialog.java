/*
 * Shows a message in a titleless dialog and closes it after a delay posted on a main-thread
 * handler, on a tap of the text, or on a touch outside. The tap and the timer both close it
 * through dismiss(), which first removes any pending timer.
 */
package com.priberix.wms.picker.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.priberix.wms.picker.R;

/**
 * A large notice that closes by itself after the time given to show(), or on a tap.
 */
public class TipsDialog extends Dialog {
    /**
     * Bound to the main looper, so the timed dismissal runs on the UI thread whichever thread
     * built the dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // The timer may fire after the dialog has already closed, so it only dismisses a
            // showing dialog.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public TipsDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        text.setTextColor(context.getResources().getColor(R.color.text_black));
        int padding = (int) (24 * density);
        text.setPadding(padding, padding, padding, padding);
        setContentView(text);
        setCanceledOnTouchOutside(true);
        text.setOnClickListener(v -> dismiss());
    }

    /** Shows the notice and closes it after durationMillis. */
    public void show(long durationMillis) {
        Context context = getContext();
        // The Context passed in may be a wrapper such as a themed one, so wrappers are unwrapped
        // until an Activity or a non-wrapper base is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Showing over a finishing activity can fail because its window is being torn down, so
        // nothing is shown and no timer is posted.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        show();
        // The delay counts from when the dialog is shown.
        handler.postDelayed(dismissTask, durationMillis);
    }

    @Override
    public void dismiss() {
        // Removing the pending task first keeps an earlier timer from closing the dialog if it is
        // shown again.
        handler.removeCallbacks(dismissTask);
        super.dismiss();
    }
}
