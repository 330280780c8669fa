/*
 * An abstract FrameLayout that stacks content, error, empty and loading views in one frame and
 * shows at most one of them, chosen by an integer state. Subclasses supply the loading view and
 * loadData. show() switches to the loading view and starts loading. refresh() maps onLoad's result
 * to the content, empty or error view. The error view's retry button returns to content and calls
 * loadData again. Every visibility change goes through postVisibilityUpdate, so setState may be
 * called from any thread.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.util.LogUtil;
import com.material.widget.PaperButton;

public abstract class LoadingPage extends FrameLayout {
    private static final String TAG = LoadingPage.class.getSimpleName();
    /**
     * Starts at 0; written by initView, retry and setState, and read by updateVisibility and
     * isBusy.
     */
    private int state;

    private View contentView;
    private View errorView;
    private View emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private PaperButton emptyButton;
    private View loadingView;

    public LoadingPage(Context context) {
        super(context);
        initView(null);
    }

    public LoadingPage(Context context, View emptyView) {
        super(context);
        initView(emptyView);
    }

    /**
     * Called from the superclass constructor, so overridden factory methods run before the
     * subclass's own field initializers. The loading view is added last, without a null check, so
     * createLoadingView must return a view. State 0 at the end means the content view is shown
     * first.
     */
    private void initView(View emptyView) {
        setBackgroundColor(getContext().getResources().getColor(R.color.gray));
        state = 0;

        contentView = createContentView();
        if (contentView != null) {
            addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        errorView = createErrorView();
        if (errorView != null) {
            addView(errorView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        emptyLayout = createEmptyView(emptyView);
        if (emptyLayout != null) {
            addView(emptyLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        loadingView = createLoadingView();
        addView(loadingView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        postVisibilityUpdate();
    }

    // 状态: 0/1 显示内容, 3 显示错误页, 4 显示空页, 99 显示加载页
    private void updateVisibility() {
        if (contentView != null) {
            contentView.setVisibility((state == 0 || state == 1) ? View.VISIBLE : View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility((state == 3) ? View.VISIBLE : View.GONE);
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility((state == 4) ? View.VISIBLE : View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility((state == 99) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * On the main thread the update runs at once. From any other thread it is queued on the UI
     * thread with post, because views may only be changed there.
     */
    private void postVisibilityUpdate() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            updateVisibility();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    updateVisibility();
                }
            });
        }
    }

    /**
     * Passing this as parent with attachToRoot false keeps the layout's own params from XML, and
     * initView adds each view itself.
     */
    View inflateLayout(int resid) {
        LayoutInflater inflate = LayoutInflater.from(getContext());
        View parent = inflate.inflate(resid, this, false);
        return parent;
    }

    /**
     * Without a custom view, the image, text and button are cached for the setEmpty* methods. With
     * a custom view those fields stay null, so those setters do nothing. The custom view is
     * centred inside the inflated default layout.
     */
    public View createEmptyView(View emptyView) {
        FrameLayout frameLayout = (FrameLayout) inflateLayout(R.layout.layout_loadingpager_empty);
        if (emptyView == null) {
            LogUtil.log(TAG, "createEmptyView: emptyView is null !");
            emptyImage = (ImageView) frameLayout.findViewById(R.id.loadpage_empty_img);
            emptyText = (TextView) frameLayout.findViewById(R.id.text);
            emptyButton = (PaperButton) frameLayout.findViewById(R.id.bt_load_empty_try_again);
        } else {
            frameLayout.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return frameLayout;
    }

    protected View createErrorView() {
        View view = inflateLayout(R.layout.layout_loadingpager_net);
        View btRetry = view.findViewById(R.id.bt_load_net_try_again);
        btRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        return view;
    }

    protected View createContentView() {
        View view = inflateLayout(R.layout.layout_loadingpager_content);
        return view;
    }

    public abstract View createLoadingView();

    /**
     * True while the error or empty page is the current state.
     */
    protected boolean isBusy() {
        return this.state == 3 || this.state == 4;
    }

    /**
     * Whatever the previous state, the checks resolve to state 1: it is set to 0, isBusy is then
     * false, and 0 becomes 1. So the content view is shown before loadData runs.
     */
    public void retry() {
        state = 0;
        if (isBusy()) {
            state = 0;
        }
        if (state == 0) {
            state = 1;
        }
        postVisibilityUpdate();
        loadData();
    }

    public abstract void loadData();

    public void setEmptyBtnDesc(String value) {
        if (this.emptyButton != null) {
            this.emptyButton.setText(value);
        }
    }

    public void setEmptyBtnVisible(boolean visible) {
        if (this.emptyButton != null)
            this.emptyButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setEmptyImgDesc(Drawable drawable) {
        if (this.emptyImage != null) {
            this.emptyImage.setImageDrawable(drawable);
        }
    }

    public void setEmptyTxtdesc(String desc) {
        if (this.emptyText != null) {
            this.emptyText.setText(desc);
        }
    }

    public void setLoadClickListener(View.OnClickListener listener) {
        // A null listener is ignored, leaving any earlier listener in place.
        if (listener != null) {
            this.emptyButton.setOnClickListener(listener);
        }
    }

    /**
     * Takes a View visibility constant as is, unlike setEmptyBtnVisible's boolean.
     */
    public void setPaperButtonVisibility(int visibility) {
        if (this.emptyButton != null)
            this.emptyButton.setVisibility(visibility);
    }

    /**
     * 加载结果，refresh 据此选择显示的页面；默认为成功
     */
    public LoadResult onLoad() {
        return LoadResult.SUCCEED;
    }

    /**
     * 显示加载页并开始加载数据，数据到达后由 refresh 切换页面
     */
    public void show() {
        setState(99);
        loadData();
    }

    /**
     * 按 onLoad 的结果显示内容页(1)、空页(4)或错误页(3)
     */
    public void refresh() {
        LoadResult result = onLoad();
        if (result == LoadResult.EMPTY) {
            setState(4);
        } else if (result == LoadResult.ERROR) {
            setState(3);
        } else {
            setState(1);
        }
    }

    /**
     * 直接显示内容页
     */
    public void showMain() {
        setState(1);
    }

    /**
     * true 显示加载页，false 回到内容页
     */
    public void setLoadingVisible(boolean visible) {
        setState(visible ? 99 : 1);
    }

    public enum LoadResult {
        SUCCEED, EMPTY, ERROR
    }

    /**
     * Values outside 0 to 99 are ignored. In-range values other than 0, 1, 3, 4 and 99, such as
     * 50, hide every child view.
     */
    public void setState(int state) {
        if (state < 0 || state > 99) {
            return;
        }
        this.state = state;
        postVisibilityUpdate();
    }
}
