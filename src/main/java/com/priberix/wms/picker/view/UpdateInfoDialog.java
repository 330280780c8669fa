/*
 * A BaseDialog subclass that shows a version's release notes in a scrollable text view used as the
 * custom content, with button labels that depend on whether the update is forced. setUp must run
 * before the view is created, because bindData reads the VersionInfo then; the listener is read
 * only when a button is clicked. onCreateView builds the custom view and button listener, lets
 * BaseDialog inflate and fill its layout, and then sets the title, button texts and notes. Both
 * buttons dismiss the dialog before notifying the UpdateDialogListener.
 */
package com.priberix.wms.picker.view;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.update.VersionInfo;

/**
 * 更新信息展示界面
 */

public class UpdateInfoDialog extends BaseDialog {


    private VersionInfo versionInfo;

    private TextView infoView;

    private BaseActivity context;

    private UpdateDialogListener listener;

    public UpdateInfoDialog() {
        // Writes the static BaseDialog.dialogMode, so setupContent adds the custom view. A later
        // BaseDialog factory call changes it, so onCreateView writes it again.
        dialogMode = DIALOG_MODE_TITLE;
    }

    private void initView() {

        // Must run before super.onCreateView, because BaseDialog adds customView while building
        // its content; it is inflated without a parent so BaseDialog can attach it.
        View contentView = View.inflate(getActivity(), R.layout.view_load_update_info, null);

        this.setCustomView(contentView);
        this.infoView = (TextView) contentView.findViewById(R.id.update_info);
        // Lets long notes scroll inside the text view.
        this.infoView.setMovementMethod(ScrollingMovementMethod.getInstance());

        setButtonListener(new DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                // Dismisses first, allowing state loss, and then notifies; with no listener set,
                // the button only closes the dialog.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onNegativeClick() {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    private void bindData() {

        // Runs after super.onCreateView, so the views are bound and these calls replace whatever
        // readArguments set. With no VersionInfo, the notes stay empty and the left button keeps
        // the layout's state.
        setTitleRes(R.string.check_title);
        setRightTitleRes(R.string.check_update_right_title);

        if (versionInfo != null) {
            infoView.setText(versionInfo.getInfo());

            // A forced update labels the left button with R.string.exit instead of the usual left
            // title.
            if (versionInfo.isForcedUpdate()) {
                setLeftTitle(R.string.exit);
            } else {
                setLeftTitle(R.string.check_update_left_title);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.initView();
        dialogMode = DIALOG_MODE_TITLE;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.bindData();
        return view;
    }

    /**
     * onConfirm is the left button (exit or later), onCancel the right one (update).
     */
    public interface UpdateDialogListener {
        void onConfirm();
        void onCancel();
    }

    public void setUp(BaseActivity context, VersionInfo versionInfo, UpdateDialogListener listener) {

        // Only stores the values. They take effect in onCreateView, so calling this after the view
        // exists does not update the notes shown.
        this.context = context;
        this.listener = listener;
        this.versionInfo = versionInfo;
    }
}
