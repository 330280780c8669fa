/*
 * A dialog fragment that builds its content in code: a fixed 260 dp image with a progress spinner
 * centered over it, on white. refresh shows the bitmap and hides the spinner when a bitmap is set,
 * or shows the spinner alone when it is null. onCreateView calls it, and callers can call it again
 * later. onDestroyView clears the view fields, so refresh does nothing while no view exists, and
 * the stored bitmap is applied when the next view is created.
 */
package com.priberix.wms.picker.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.priberix.wms.picker.R;

/**
 * Shows the user's QR code. It can open before the bitmap exists (a progress spinner shows until
 * setQrBitmap and refresh), or be shown once the bitmap is set (attach, then show()).
 */
public class QrCodeDialog extends DialogFragment {
    /**
     * Tag under which show() adds the fragment to the FragmentManager.
     */
    private static final String TAG = "QrCodeDialog";
    private Bitmap qrBitmap;
    private FragmentActivity hostActivity;
    private ImageView qrImage;
    private ProgressBar progressBar;

    public static QrCodeDialog newInstance() {
        return new QrCodeDialog();
    }

    /** The activity that show() uses. */
    public void attach(FragmentActivity activity) {
        this.hostActivity = activity;
    }

    public void setQrBitmap(Bitmap bitmap) {
        this.qrBitmap = bitmap;
    }

    /** Shows the dialog over the attached activity; does nothing without one or while it is finishing. */
    public void show() {
        // Repeat calls while the fragment is already added do nothing, as do calls with no
        // activity or a finishing one.
        if (hostActivity == null || hostActivity.isFinishing() || isAdded()) {
            return;
        }
        show(hostActivity.getSupportFragmentManager(), TAG);
    }

    public void showDialog(FragmentActivity activity) {
        attach(activity);
        show();
    }

    /** Puts the current bitmap into the shown dialog. */
    public void refresh() {
        // Before onCreateView and after onDestroyView there is no view; the bitmap stays in its
        // field and onCreateView's own refresh call applies it.
        if (qrImage == null) {
            return;
        }
        qrImage.setImageBitmap(qrBitmap);
        // INVISIBLE rather than GONE keeps the image's space, so the dialog keeps its size while
        // the spinner shows.
        qrImage.setVisibility(qrBitmap != null ? View.VISIBLE : View.INVISIBLE);
        progressBar.setVisibility(qrBitmap != null ? View.GONE : View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is removed while the dialog exists and before its content is set.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        float density = getResources().getDisplayMetrics().density;
        // Side of the square image: 260 dp in pixels, with 16 dp of padding around it.
        int size = (int) (260 * density);
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(getResources().getColor(R.color.white));
        int padding = (int) (16 * density);
        root.setPadding(padding, padding, padding, padding);
        qrImage = new ImageView(inflater.getContext());
        qrImage.setId(R.id.imgQrCode);
        qrImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(qrImage, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        progressBar = new ProgressBar(inflater.getContext());
        root.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Applies a bitmap that was set before the dialog opened, or shows the spinner if none
        // was.
        refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        // Clearing the references is what lets refresh detect that no view exists.
        qrImage = null;
        progressBar = null;
        super.onDestroyView();
    }
}
