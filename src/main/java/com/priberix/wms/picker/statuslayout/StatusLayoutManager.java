package com.priberix.wms.picker.statuslayout;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.priberix.wms.picker.R;

/**
 * Puts a status layer (loading hint, message, error with a retry button) in place of a content
 * view and switches between the two. The layer takes the content's place in its parent: a copy of
 * the content's layout params in a LinearLayout, RelativeLayout, FrameLayout or ConstraintLayout
 * (the content is hidden while the layer shows), otherwise a FrameLayout that wraps the content
 * (for example inside a SwipeRefreshLayout, which holds only one child).
 * Call it on the main thread; the *OnUi methods post to the given activity's UI thread.
 */
public class StatusLayoutManager {
    private final View contentView;
    private final LinearLayout statusLayout;
    private final ProgressBar progressBar;
    private final TextView messageText;
    private final TextView actionButton;
    /** GONE in a LinearLayout (the layer takes the content's slot), INVISIBLE elsewhere */
    private int contentHiddenVisibility = View.INVISIBLE;

    public StatusLayoutManager(View contentView) {
        this.contentView = contentView;
        Context context = contentView.getContext();
        float density = context.getResources().getDisplayMetrics().density;

        statusLayout = new LinearLayout(context);
        statusLayout.setOrientation(LinearLayout.VERTICAL);
        statusLayout.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        statusLayout.setPadding(padding, padding, padding, padding);
        statusLayout.setClickable(true);
        statusLayout.setVisibility(View.GONE);

        progressBar = new ProgressBar(context);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density));
        progressParams.bottomMargin = (int) (8 * density);
        statusLayout.addView(progressBar, progressParams);

        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageText.setTextColor(context.getResources().getColor(R.color.text_gray));
        statusLayout.addView(messageText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        actionButton = new TextView(context);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        actionButton.setTextColor(context.getResources().getColor(R.color.white));
        actionButton.setBackgroundColor(context.getResources().getColor(R.color.common_blue));
        actionButton.setPadding((int) (24 * density), (int) (8 * density), (int) (24 * density), (int) (8 * density));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = (int) (16 * density);
        statusLayout.addView(actionButton, buttonParams);

        attach();
    }

    private void attach() {
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(contentView);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        ViewGroup.LayoutParams copy = null;
        if (parent instanceof LinearLayout && params instanceof LinearLayout.LayoutParams) {
            copy = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) params);
            contentHiddenVisibility = View.GONE;
        } else if (parent instanceof RelativeLayout && params instanceof RelativeLayout.LayoutParams) {
            copy = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) params);
        } else if (parent instanceof FrameLayout && params instanceof FrameLayout.LayoutParams) {
            copy = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) params);
        } else if (parent instanceof ConstraintLayout && params instanceof ConstraintLayout.LayoutParams) {
            copy = new ConstraintLayout.LayoutParams((ConstraintLayout.LayoutParams) params);
        }
        if (copy != null) {
            parent.addView(statusLayout, index + 1, copy);
        } else {
            // The content moves into a wrapper that takes its place and its layout params.
            FrameLayout wrapper = new FrameLayout(contentView.getContext());
            parent.removeViewAt(index);
            parent.addView(wrapper, index, params);
            wrapper.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            wrapper.addView(statusLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void showStatus(boolean loading, String message, String buttonText, View.OnClickListener listener) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        messageText.setText(message);
        messageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        if (listener != null) {
            actionButton.setText(buttonText);
            actionButton.setOnClickListener(listener);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setOnClickListener(null);
            actionButton.setVisibility(View.GONE);
        }
        contentView.setVisibility(contentHiddenVisibility);
        statusLayout.setVisibility(View.VISIBLE);
    }

    private String getString(int resId) {
        return contentView.getContext().getString(resId);
    }

    /** Hides the status layer and shows the content again. */
    public void showContent() {
        statusLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /** showContent on the activity's UI thread. */
    public void showContent(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showContent();
            }
        });
    }

    /** Loading indicator with a hint text. */
    public void showHint(String hint) {
        showStatus(true, hint, null, null);
    }

    /** A message (for example an empty list) without a button. */
    public void showMessage(String message) {
        showStatus(false, message, null, null);
    }

    public void showMessageOnUi(Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessage(message);
            }
        });
    }

    public void showMessageOnUiWithButton(Activity activity, final String buttonText, final String message,
                                          final View.OnClickListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showStatus(false, message, buttonText, listener);
            }
        });
    }

    /** The default load failure text with a retry button. */
    public void showError(View.OnClickListener retryListener) {
        showErrorWithButton(getString(R.string.loading_fail), retryListener);
    }

    /** An error message with a retry button. */
    public void showErrorWithButton(String message, View.OnClickListener retryListener) {
        showStatus(false, message, getString(R.string.btn_retry), retryListener);
    }

    public void showErrorOnUi(Activity activity, final String message, final View.OnClickListener retryListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorWithButton(message, retryListener);
            }
        });
    }
}
