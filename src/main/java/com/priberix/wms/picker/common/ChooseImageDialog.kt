/*
 * Shows a bottom sheet offering camera, gallery or cancel, and launches the chosen picker through
 * a headless ImagePickerFragment so that the fragment receives the result. For the camera, a cache
 * file is created and its file URI is kept in mImageUri, while the camera app writes to it through
 * a provider URI. The fragment gets a reference to this dialog. callListener passes the supplied
 * URI, or the saved camera URI when none is given, to the listener.
 */
package com.priberix.wms.picker.common

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.priberix.wms.fileprovider.FileUris
import com.priberix.wms.picker.R
import com.priberix.wms.picker.compensation.AcFileUtil
import com.google.android.material.bottomsheet.BottomSheetDialog

class ChooseImageDialog(
        val activity: FragmentActivity,
        private val listener: (Uri) -> Unit
) {
    private val dialog: BottomSheetDialog by lazy(LazyThreadSafetyMode.NONE) {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_choose_picture, null)

        view.findViewById<View>(R.id.camera).setOnClickListener {
            dialog.dismiss()
            val photoFile = AcFileUtil.getCacheImageFile(activity)
            mImageUri = Uri.fromFile(photoFile)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, FileUris.getUriForFile(activity, photoFile))
            // Request code 11 marks camera results and 12 marks gallery results for the fragment.
            activity.startActivityFromFragment(obtainResultFragment(), intent, 11)
        }
        view.findViewById<View>(R.id.photo).setOnClickListener {
            dialog.dismiss()
            val intent = Intent(Intent.ACTION_PICK).setType("image/*")
            activity.startActivityFromFragment(obtainResultFragment(), intent, 12)
        }
        view.findViewById<View>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }

        BottomSheetDialog(activity).apply {
            setContentView(view)
            setCancelable(false)
            setCanceledOnTouchOutside(true)
        }
    }


    private lateinit var mImageUri: Uri

    private fun obtainResultFragment(): ImagePickerFragment {
        val tag = "ChooseImageResultFragment"
        // Reuses the fragment already registered under the tag or adds a new one, and each call
        // points it at this dialog.
        return (activity.supportFragmentManager.findFragmentByTag(tag) as ImagePickerFragment?
                ?: ImagePickerFragment().apply {
                    this@ChooseImageDialog.activity.supportFragmentManager.beginTransaction().add(this, tag).commit()
                }).apply {
            chooseImageDialog = this@ChooseImageDialog
        }
    }

    fun callListener(fileUri: Uri? = null) {
        listener(fileUri ?: mImageUri)
    }

    fun show3() {
        obtainResultFragment() //防止 fragment 还没有 commit 就显示dialog
        dialog.show()
    }

}
