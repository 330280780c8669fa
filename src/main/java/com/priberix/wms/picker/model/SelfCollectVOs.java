/*
 * Wraps a list of SelfCollectVO so the whole list can go into a Parcel at once. writeToParcel
 * writes the list with writeTypedList, and the Parcel constructor reads it back with
 * createTypedArrayList and SelfCollectVO.CREATOR. Each element therefore passes through that
 * class's own parcel code and loses the fields that code skips.
 */
package com.priberix.wms.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SelfCollectVOs implements Parcelable {

    public List<SelfCollectVO> selfCollectVOs;

    public SelfCollectVOs() {
    }

    protected SelfCollectVOs(Parcel in) {
        selfCollectVOs = in.createTypedArrayList(SelfCollectVO.CREATOR);
    }

    @Override
    public String toString() {
        return "SelfCollectVOs{" +
                "selfCollectVOs=" + selfCollectVOs +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(selfCollectVOs);
    }

    public static final Creator<SelfCollectVOs> CREATOR = new Creator<SelfCollectVOs>() {
        @Override
        public SelfCollectVOs createFromParcel(Parcel in) {
            return new SelfCollectVOs(in);
        }

        @Override
        public SelfCollectVOs[] newArray(int size) {
            return new SelfCollectVOs[size];
        }
    };
}
