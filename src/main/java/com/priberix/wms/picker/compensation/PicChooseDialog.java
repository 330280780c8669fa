/*
 * Lets the user pick a camera shot or a gallery image for a ware's compensation picture.
 * newInstance fills the fields and adds the fragment, onCreateDialog builds a full-width dialog
 * pinned to the bottom, and onClick acts on the tapped option. The host hears about the choice
 * through OnPicResultListener before the camera or gallery starts, so it can match the later
 * onActivityResult. Every option closes the dialog.
 */
package com.priberix.wms.picker.compensation;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.priberix.wms.fileprovider.FileUris;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.util.DeviceUtil;

import java.io.File;

/**
 * Bottom sheet for choosing the source of a compensation picture. Results go to the host's
 * onActivityResult, with request code 2 for the camera and 3 for the gallery. Before either is
 * started, the callback receives the camera output Uri (null for the gallery) and the picture's
 * time stamp, which the host passes to AcFileUtil.savePic as its type.
 */
public class PicChooseDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The second argument carries the dialog's time stamp, not a file path.
     */
    public interface OnPicResultListener {
        void onResult(Uri uri, String path);
    }

    /**
     * Set only by newInstance; onCreateDialog falls back to getActivity when this is null.
     */
    private FragmentActivity activity;
    private AcFileUtil fileUtil;
    private AcQueryWareModel2 wareModel;
    private String timeStampe;
    private OnPicResultListener callback;

    /**
     * The fragment framework needs a public no-argument constructor to recreate the dialog.
     */
    public PicChooseDialog() {
    }

    /**
     * Creates the chooser and shows it at once on the given activity.
     */
    public static PicChooseDialog newInstance(FragmentActivity activity, AcFileUtil fileUtil,
                                              AcQueryWareModel2 wareModel, String timeStampe) {
        PicChooseDialog dialog = new PicChooseDialog();
        dialog.activity = activity;
        dialog.fileUtil = fileUtil;
        dialog.wareModel = wareModel;
        dialog.timeStampe = timeStampe;
        // The host may open the chooser from onRequestPermissionsResult, so state loss is allowed.
        activity.getSupportFragmentManager().beginTransaction()
                .add(dialog, "PicChooseDialog").commitAllowingStateLoss();
        return dialog;
    }

    public void setCallback(OnPicResultListener callback) {
        this.callback = callback;
    }

    /**
     * The three option views share this click listener, and onClick tells them apart by id.
     */
    private View createContentView() {
        View root = View.inflate(activity, R.layout.dialog_pic_choose, null);
        View cameraButton = DeviceUtil.findChildView(root, R.id.capture_pic_text);
        View galleryButton = DeviceUtil.findChildView(root, R.id.gallery_pic_text);
        View cancelButton = DeviceUtil.findChildView(root, R.id.cancel_pic_text);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }
        Dialog dialog = new Dialog(activity, R.style.DialogBase);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createContentView());
        // Tapping outside dismisses the dialog without calling the callback.
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // Bottom gravity and a MATCH_PARENT width make the dialog a sheet across the bottom of the
        // screen.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_pic_text:
                // With no fileUtil, or when the file cannot be created, tmpFile is null and the
                // error toast is shown instead.
                File tmpFile = fileUtil != null ? fileUtil.createImg(wareModel, timeStampe) : null;
                if (tmpFile != null) {
                    // The callback gets the plain file Uri, while the camera gets the Uri from
                    // FileUris.getUriForFile for the same file.
                    Uri imageUri = Uri.fromFile(tmpFile);
                    if (callback != null) {
                        // The host is told before the camera starts, so it already has the target
                        // when onActivityResult arrives with request code 2.
                        callback.onResult(imageUri, timeStampe);
                    }
                    Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUris.getUriForFile(activity, tmpFile));
                    // If no app handles the capture intent, nothing starts, although the callback
                    // has already run.
                    if (photoIntent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivityForResult(photoIntent, 2);
                    }
                } else {
                    BaseActivity.showToastText(activity.getString(R.string.pc_img_dispose_err), Toast.LENGTH_SHORT);
                }
                // Each branch dismisses with state loss allowed, matching how newInstance commits.
                dismissAllowingStateLoss();
                break;
            case R.id.gallery_pic_text:
                if (callback != null) {
                    // A null Uri marks the gallery case; the picked image comes back in the result
                    // Intent for request code 3.
                    callback.onResult(null, timeStampe);
                }
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                activity.startActivityForResult(intent, 3);
                dismissAllowingStateLoss();
                break;
            case R.id.cancel_pic_text:
                dismissAllowingStateLoss();
                break;
        }
    }
}
