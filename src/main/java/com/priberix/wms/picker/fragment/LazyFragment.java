package com.priberix.wms.picker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 该类作为一般Fragment的基类，他预留了慢加载的方法，方便开发者初始化视图或者加载数据
 */
public abstract class LazyFragment extends Fragment {
    /**
     * Set once the first load has run and never reset, so in lazy mode a recreated view does not
     * load again.
     */
    private boolean hasLoaded;
    private boolean resumed;


    /**
     * use this to find your views with findViewById
     * @param view created view
     */
    protected abstract void initViews(@NonNull View view);

    /**
     * Loads the data, e.g. from network. Called once, when the fragment is visible and resumed,
     * or right after the view is created if lazy loading is disabled.
     */
    protected abstract void loadData();

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * When this returns false, loadDataIfNeeded never loads and onViewCreated loads on every view
     * creation instead.
     */
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    /**
     * The hint may change before the view exists. Loading then waits for onResume, which checks
     * again once the view is present.
     */
    private void tryLazyLoad() {
        if (getView() == null) {
            return;
        }

        // Both conditions must hold at once: visible with the hint off, or resumed while hidden,
        // loads nothing.
        if (getUserVisibleHint() && resumed) {
            loadDataIfNeeded();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that a hint flipping to visible while paused does not load until the next
        // onResume.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        tryLazyLoad();
    }

    /**
     * Runs loadData at most once per instance, and only in lazy mode.
     */
    protected void loadDataIfNeeded() {
        if (!hasLoaded && isLazyLoadEnabled()) {
            loadData();
            hasLoaded = true;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // initViews has already run, so loadData can rely on the views being bound.
        if (!isLazyLoadEnabled()) {
            loadData();
            hasLoaded = true;
        }
    }
}
