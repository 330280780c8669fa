package com.priberix.wms.picker.containerstatistics;

import android.graphics.Bitmap;
import android.os.Environment;

import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 功能：容器异常图片文件工具
 * PicChooseDialog keeps it in its arguments Bundle, so it holds only the cache directory (a File),
 * not the FileCache itself.
 */
public class ImgUtil implements Serializable {

    private final File storageDir;

    private ImgUtil(File storageDir) {
        this.storageDir = storageDir;
    }

    public static ImgUtil ins(FileCache fileCache) {
        return new ImgUtil(fileCache != null ? fileCache.getmStorageDirectory() : null);
    }

    /**
     * A null directory falls back to the external storage root, like AcFileUtil. The Container
     * subdirectory is created when missing.
     */
    private File getBaseFile() {
        File fileDir = storageDir;
        if (fileDir == null) {
            fileDir = Environment.getExternalStorageDirectory();
        }
        File baseDir = new File(fileDir, "Container");
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
        return baseDir;
    }

    /**
     * Creates a new empty .jpg named after the key (the container id) plus random digits, so
     * repeated calls never reuse a file. Returns null if creation fails.
     */
    public File createImgFile(String key) {
        String prefix = (CommonUtils.isBlank(key) ? "container" : key) + "_pic";
        try {
            return File.createTempFile(prefix, ".jpg", getBaseFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存图片，返回路径；any failure, including a null bitmap, returns null.
     */
    public String savePic(Bitmap bitmap, String key) {
        File f = null;
        try {
            f = createImgFile(key);
            try (FileOutputStream fOut = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            }
            return f.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            if (f != null) {
                f.delete();
            }
        }
        return null;
    }
}
