package com.priberix.wms.picker.compensation;

import java.io.File;
import java.util.Arrays;

/**
 * The photos still to upload: the files, their paths (the part names of the upload) and the
 * names of their wares, one line each.
 */
public class UploadImgParams {

    public File[] images;
    public String[] marks;
    public StringBuilder unLodWareName;

    public UploadImgParams(File[] images, String[] marks, StringBuilder unLodWareName) {
        this.images = images;
        this.marks = marks;
        this.unLodWareName = unLodWareName;
    }

    @Override
    public String toString() {
        return "UploadImgParams{" +
                "marks=" + Arrays.toString(marks) +
                ", unLodWareName=" + unLodWareName +
                '}';
    }
}
