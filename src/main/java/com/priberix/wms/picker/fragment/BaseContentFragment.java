/*
 * A base fragment that switches its content area among four states: content, loading, error and
 * empty, each a child of one FrameLayout. onCreateView must run before any show method, since each
 * of them adds to or hides children of stateContainer. Each state view is inflated on first use,
 * added once, and then reused. A switch hides every child and then shows only the chosen view.
 */
package com.priberix.wms.picker.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.priberix.wms.picker.R;

/**
 * 基础的ContentFragment,
 * 继承此fragment实现内容部分的 加载进度,空, 网络错误UI部分的展示
 * support 内容显示,正在加载等状态
 */
public abstract class BaseContentFragment extends Fragment {

    /**
     * Root view returned by onCreateView and parent of every state view, which lets hideAllStates
     * reach them all by walking its children.
     */
    FrameLayout stateContainer;

    /**
     * The view last passed to showContent; only one content view is attached at a time.
     */
    View contentView;
    View loadingView;
    View errorView;
    View emptyView;

    private void hideAllStates() {
        // Every child is set to GONE, including any added by subclasses, so that exactly one view
        // is left visible by the caller.
        for (int i = 0; i < stateContainer.getChildCount(); i++) {
            stateContainer.getChildAt(i).setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Handler handler = new Handler();

        stateContainer = (FrameLayout) inflater.inflate(R.layout.widget_frame_layout, null);
        return stateContainer;
    }

    public void showContent(@NonNull View contentView) {
        // Passing the same view again skips re-adding it; a different view replaces the old one,
        // e.g. showContent(a) then showContent(b) removes a and adds b.
        if (this.contentView == null) {
            this.contentView = contentView;
            stateContainer.addView(this.contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        } else if (this.contentView != contentView) {
            stateContainer.removeView(this.contentView);
            this.contentView = contentView;
            stateContainer.addView(this.contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        hideAllStates();
        this.contentView.setVisibility(View.VISIBLE);
    }

    public void showError(@NonNull String errorText, @Nullable View.OnClickListener reloadListener) {
        if (errorView == null) {
            // the error view can only be inflated while a context is attached
            if (getContext() == null) {
                return;
            }
            errorView = View.inflate(getContext(), R.layout.widget_content_error, null);
            stateContainer.addView(errorView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        // The listener is set only when non-null, so a listener from an earlier call stays
        // attached if a later call passes null.
        if (reloadListener != null) {
            View reloadView = (View) errorView.findViewById(R.id.view_error_reload);
            reloadView.setOnClickListener(reloadListener);
        }
        // The message is set on every call, including when the view was already inflated, so
        // repeated calls show the newest text.
        TextView errorTextView = (TextView)(errorView.findViewById(R.id.textView_state_text));
        errorTextView.setText(errorText);
        hideAllStates();
        errorView.setVisibility(View.VISIBLE);
    }

    public void showEmpty(@NonNull String emptyText, @Nullable View.OnClickListener reloadListener) {
        if (emptyView == null) {
            // as in showError: without a context, the current state is left unchanged
            if (getActivity() == null) {
                return;
            }
            emptyView = View.inflate(getActivity(), R.layout.widget_content_empty, null);
            stateContainer.addView(emptyView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        if (reloadListener != null) {
            View reloadView = (View) emptyView.findViewById(R.id.view_empty_reload);
            reloadView.setOnClickListener(reloadListener);
        }
        TextView emptyTextView = (TextView)(emptyView.findViewById(R.id.textView_state_text));
        emptyTextView.setText(emptyText);
        hideAllStates();
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        // The loading view takes no text or listener, so after its first inflation it is only made
        // visible again.
        if (loadingView == null) {
            loadingView = View.inflate(getContext(), R.layout.widget_content_progress, null);
            stateContainer.addView(loadingView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        hideAllStates();
        loadingView.setVisibility(View.VISIBLE);
    }
}
