/*
 * Base class for the picker pages. It forwards toast calls to ToastUtil and holds one progress
 * dialog in a public field: showProgress creates it on first use, and dismissProgress closes and
 * drops it, so the two calls work as a pair. showErrorDialog uses a configured level to choose
 * between a confirm dialog and an audio prompt with a toast. The page show and hide hooks are
 * empty here for subclasses to override.
 */
package com.priberix.wms.picker.fragment;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.view.BaseDialog;

public abstract class BasePickFragment extends LazyFragment implements View.OnClickListener {
    public ProgressDialog progressDialog;

    protected static void showToastRes(int textres, int time) {
        ToastUtil.showToastRes(textres, time);
    }

    protected static void showToastText(CharSequence text, int time) {
        ToastUtil.showToast(text, time);
    }

    @Override
    public void onClick(View v) {

    }

    @Nullable
    protected BaseActivity getBaseActivity() {
        // Returns null when the fragment is not attached, and the cast assumes the host activity
        // is a BaseActivity.
        return (BaseActivity) getActivity();
    }
    
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes the next showProgress build a new dialog instead of reusing
            // a dismissed one.
            progressDialog = null;
        }
    }

    public void showProgress(String text) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getBaseActivity());
        }
        // If the dialog is already showing, nothing changes, so a second call with different text
        // keeps the first label.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.d_loading, null);
            TextView textView = view.findViewById(R.id.tv_load_dialog);
            // An empty or null text leaves the label that the d_loading layout defines.
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            }
            progressDialog.setContentView(view);
        }
    }

    public void showErrorDialog(String error) {
        // At level 3 or below, the error text is shown in a dialog. Above 3, the text is dropped
        // and the user gets prompt 27 with a fixed retry toast.
        if (ConfigRegistry.getRecordDialogConfig().getLevel() <= 3) {
            BaseDialog dialog = BaseDialog.newDescColorTitleDialog(R.string.str_dialog_title, error, R.color.color_000000, 0, R.string.str_confirm);
            dialog.showDialogSafely(getBaseActivity());
            // The listener is attached after the dialog is shown. Only the negative callback
            // closes the dialog here; the positive one does nothing.
            dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
                @Override
                public void onPositiveClick() {

                }

                @Override
                public void onNegativeClick() {
                    dialog.dismissDialog();
                }
            });
        } else {
            PlayAudioManager.getInstance(getContext()).playPrompt(27);
            showToastText(getString(R.string.net_error_retry), 0);
        }
    }

    public void showLoading() {
        showProgress(getString(R.string.empty_loading_hint));
    }

    public void onPageShow() {

    }

    public void onPageHide() {

    }

    /**
     * The F1 and F2 keys of the PDA, passed on by MainActivity to the page on show. They run
     * onPageHide and onPageShow, the pages' key handlers (the picked page prints on F2).
     */
    public void onF1Pressed() {
        onPageHide();
    }

    public void onF2Pressed() {
        onPageShow();
    }
}
