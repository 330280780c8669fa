/*
 * Offers a bottom sheet with camera, gallery and cancel choices for getting a picture. show()
 * keeps one static instance and returns it unchanged if it is already added. Otherwise it passes
 * the key and the ImgUtil through fragment arguments, which onAttach reads back before
 * onCreateDialog builds the buttons. The camera choice creates a file through ImgUtil, reports
 * that file's Uri to the callback, then starts the camera with request code 1. The gallery choice
 * starts a picker with request code 2. Both activities are started on the host, so their results
 * arrive at the host activity, not at this dialog.
 */
package com.priberix.wms.picker.containerstatistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.priberix.wms.fileprovider.FileUris;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.callback.ResultCallback;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;

import java.io.File;

public class PicChooseDialog extends DialogFragment implements View.OnClickListener {

    private Button cameraButton, cancelButton, galleryButton;
    private Uri imageUri;
    private String onlyKey;
    private BaseActivity activity;
    private ImgUtil imgUtil;
    private ResultCallback<Uri> resultCallback;
    private View contentView;

    /**
     * One shared dialog, cleared by dismissDialog and by onDismiss when it still points at this
     * fragment.
     */
    public static PicChooseDialog instance;


    public PicChooseDialog() {
    }

    private View createContentView() {
        View root = View.inflate(activity, R.layout.dialog_pic_choose, null);
        this.contentView = root;
        this.cameraButton = DeviceUtil.findChildView(root, R.id.capture_pic_text);
        this.galleryButton = DeviceUtil.findChildView(root, R.id.gallery_pic_text);
        this.cancelButton = DeviceUtil.findChildView(root, R.id.cancel_pic_text);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return root;
    }

    public static PicChooseDialog show(FragmentActivity activity, String onlyKey, ImgUtil imgUtil, ResultCallback<Uri> resultCallback) {
        // An instance that is already added is returned as is, so the new key, ImgUtil and
        // callback passed in are ignored.
        if (instance != null && instance.isAdded()) {
            return instance;
        }
        if (instance == null) {
            instance = new PicChooseDialog();
        }
        Bundle args = new Bundle();
        args.putString("onlyKey", onlyKey);
        // ImgUtil is passed as Serializable so that onAttach can read it back from the Bundle.
        args.putSerializable("imgUtil", imgUtil);
        instance.setArguments(args);
        instance.resultCallback = resultCallback;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(instance, activity.getLocalClassName());
        transaction.commit();
        return instance;
    }

    @Override
    public void onAttach(Activity host) {
        super.onAttach(host);
        activity = (BaseActivity) host;
        // The arguments are read here, so show() must set them before the fragment is added.
        onlyKey = getArguments().getString("onlyKey");
        imgUtil = (ImgUtil) getArguments().getSerializable("imgUtil");
        LogUtil.debug("PicChooseDialog", "onlyKey: " + onlyKey);
        LogUtil.debug("PicChooseDialog", "imgUtil: " + imgUtil);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.debug("PicChooseDialog", "onViewCreated");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogBase);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createContentView());
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(layoutParams);
        return dialog;
    }

    public void dismissDialog() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the shared field only when it holds this fragment, so a newer instance survives.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_pic_text:
                if (onlyKey != null && imgUtil != null) {
                    File tmpFile = imgUtil.createImgFile(onlyKey);
                    // The callback gets a plain file Uri, while the camera intent gets a content
                    // Uri from FileUris for the same file, since another app writes the output.
                    imageUri = Uri.fromFile(tmpFile);

                    // Reported before the camera starts, so the caller knows the target path even
                    // if no camera app can handle the intent.
                    if (resultCallback != null)
                        resultCallback.onResult(imageUri);

                    Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUris.getUriForFile(activity, tmpFile));
                    // The camera starts only when some app handles image capture. If none does,
                    // nothing launches, but the dialog still closes.
                    if (photoIntent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivityForResult(photoIntent, 1);
                    }
                    dismissDialog();
                } else {
                    // Without a key and an ImgUtil no file can be made, so an error toast is shown
                    // instead.
                    BaseActivity.showToastText(activity.getString(R.string.pc_img_dispose_err), Toast.LENGTH_SHORT);
                    dismissDialog();
                }
                break;
            case R.id.gallery_pic_text:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Started on the host, so the picked image comes back to the host's
                // onActivityResult with code 2. No callback fires on this path.
                activity.startActivityForResult(intent, 2);
                dismissDialog();
                break;
            case R.id.cancel_pic_text:
                dismissDialog();
                break;
        }
    }
}
