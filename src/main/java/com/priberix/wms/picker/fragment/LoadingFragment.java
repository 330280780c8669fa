/*
 * Base for fragments whose whole view is a LoadingPage built in code. The subclass supplies the
 * content view and reloadData, and both the page's own reload and the base class's loadData end up
 * in reloadData.
 */
package com.priberix.wms.picker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priberix.wms.picker.util.LoadingPageUtils;
import com.priberix.wms.picker.view.LoadingPage;

/**
 * 自带加载动画的fragment
 * <p/>
 */
public abstract class LoadingFragment extends BasePickFragment implements View.OnClickListener {
    /**
     * 加载数据的页面，作为Fragment的视图
     */
    protected LoadingPage loadingPage;

    protected abstract View createContentView();

    protected abstract void reloadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A re-created view must not reuse a LoadingPage still attached to an old parent, so it is
        // detached first.
        LoadingPageUtils.removeFromParent(loadingPage);
        loadingPage = new LoadingPage(getContext(), null) {
            @Override
            public View createLoadingView() {
                // The fragment's content: LoadingPage has a createContentView of its own.
                return LoadingFragment.this.createContentView();
            }

            @Override
            public void loadData() {
                // 刷新数据
                reloadData();
            }
        };
        loadingPage.setLoadClickListener(this);
        loadingPage.setState(99);
        return loadingPage;
    }

    @Override
    protected void loadData() {
        reloadData();
    }

    @Override
    protected int getLayoutId() {
        // Zero because onCreateView builds the view itself and inflates no layout.
        return 0;
    }

    @Override
    protected void initViews(View view) {
    }
}
