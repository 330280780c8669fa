/*
 * Parcelable carrier for a thumbnail's image URL, on-screen location and size, passed by intent to
 * the preview activity. The fields can be set only through the parcel constructor, which reads
 * them in the same order that writeToParcel writes them.
 */
package com.priberix.wms.picker.exception.preview

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

class PreviewImageInfo constructor() : Parcelable {
    var imageUrl: String? = ""
        private set
    var location: IntArray? = null
        private set
    var width = 0
        private set
    var height = 0
        private set

    constructor(parcel: Parcel) : this() {
        imageUrl = parcel.readString()
        // createIntArray returns null when a null array was written, and the preview treats that
        // as having no thumbnail position.
        location = parcel.createIntArray()
        width = parcel.readInt()
        height = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeIntArray(location)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PreviewImageInfo> {
            override fun createFromParcel(parcel: Parcel): PreviewImageInfo {
                return PreviewImageInfo(parcel)
            }

            override fun newArray(size: Int): Array<PreviewImageInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
