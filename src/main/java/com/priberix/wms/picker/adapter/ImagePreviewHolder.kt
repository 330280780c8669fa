/*
 * Shows one image file in a preview cell and reports that file to the listener when its delete
 * button is pressed.
 */
package com.priberix.wms.picker.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R
import com.priberix.wms.picker.util.ImageLoader
import java.io.File

class ImagePreviewHolder(item: View, private val listener: ImagePathListener) :
    RecyclerView.ViewHolder(item) {
    private val imageView = itemView.findViewById<ImageView>(R.id.iv)
    private lateinit var path: File

    /**
     * The click reads the path field at click time, so it reports whichever file bindImage set
     * last.
     */
    init {
        itemView.findViewById<View>(R.id.deleteImage).setOnClickListener {
            listener.onPathClick(path)
        }
    }

    fun bindImage(path: File) {
        ImageLoader.loadFile(imageView, path)
        this.path = path
    }
}
