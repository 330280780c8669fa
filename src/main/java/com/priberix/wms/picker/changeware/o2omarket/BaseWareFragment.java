/*
 * Base for the ware-list tabs hosted in ScanChangeOrderWareActivity. onCreateView inflates a
 * vertical RecyclerView, wraps it in a StatusLayoutManager, then calls initPresenter, bindViews
 * and initListeners in that order. Subclasses can therefore use recyclerView and the status
 * helpers inside those hooks. Subclasses supply their lists and handle loaded data and scan
 * results through the abstract methods.
 */
package com.priberix.wms.picker.changeware.o2omarket;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.statuslayout.StatusLayoutManager;
import com.priberix.wms.picker.util.DeviceUtil;

import java.util.List;

public abstract class BaseWareFragment extends Fragment {
    protected ScanChangeOrderWareActivity activity;
    protected RecyclerView recyclerView;
    private StatusLayoutManager messageHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting the context means the fragment attaches only to ScanChangeOrderWareActivity; any
        // other host throws ClassCastException here.
        activity = (ScanChangeOrderWareActivity) context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131493144, container, false);
        recyclerView = (RecyclerView) DeviceUtil.findChildView(view, R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        messageHelper = new StatusLayoutManager(recyclerView);
        initPresenter();
        bindViews(view);
        initListeners();

        return view;
    }

    /**
     * These three methods switch the status layout between the message, hint and content states.
     * They need onCreateView to have run, because messageHelper is null before that.
     */
    protected void showError(String msg) {
        messageHelper.showMessage(msg);
    }

    protected void showTip(String msg) {
        messageHelper.showHint(msg);
    }

    protected void dismissLoading() {
        messageHelper.showContent();
    }

    protected void onPreLoad() {
    }

    protected void onMessage(String message) {
    }

    protected abstract List<WareCode> getWareCodes2();

    /**
     * Defaults to null; subclasses that keep a list override it.
     */
    protected List<Ware> getWares() {
        return null;
    }

    protected Ware getWareAt(int position) {
        return null;
    }

    protected abstract void initPresenter();

    protected void bindViews(View view) {
    }

    protected void initListeners() {
    }

    protected boolean isLoadMoreEnabled() {
        return false;
    }

    protected abstract void onWaresLoaded(List<Ware> data, List<WareCode> barCodes);

    protected abstract void onScanResult(O2OResult res);
}
