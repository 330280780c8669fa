/*
 * Manages JPEG pictures for compensation wares in a "Compensation" folder under the FileCache
 * storage directory, or under external storage when that directory is null. savePic builds a name
 * prefix from a ware model with wareInfoKey, has createImg make a unique temp file there and
 * writes the bitmap into it. clearAllPic and clearSpecPics delete pictures on a secondary pool
 * thread, report completion on the activity's UI thread and then shut that pool down. The static
 * baseDir is rewritten by every getBaseFile call, so all instances share the last folder resolved.
 */
package com.priberix.wms.picker.compensation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.priberix.wms.picker.executor.ExecutorPools;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.FileCache;
import com.priberix.wms.picker.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 功能：图片文件工具
 */
public class AcFileUtil implements Serializable {

    private FileCache fileCache;

    /**
     * Shared by all instances and overwritten on each getBaseFile call; the methods here use the
     * return value rather than reading this field.
     */
    private static File baseDir;

    public AcFileUtil(FileCache fileCache) {
        this.fileCache = fileCache;
    }

    /**
     * Returns a new empty file in the picture folder, named by wareInfoKey plus a random part, or
     * null if it could not be created.
     */
    public File createImg(AcQueryWareModel2 queryModel, final String type){
        File file = createTempImageFile(wareInfoKey(queryModel, type));
        return file;
    }

    /**
     * The name is the current time in milliseconds plus .jpg, inside the app's external cache dir;
     * only the File object is built, nothing is created on disk.
     */
    public static File getCacheImageFile(Context context){
        return getCacheImageFile(context, System.currentTimeMillis()+".jpg");
    }

    public static File getCacheImageFile(Context context, String fileName){
        File file = new File(context.getExternalCacheDir(), fileName);
        return file;
    }

    /**
     * File.createTempFile inserts a unique random part between prefix and suffix, so repeated
     * saves for the same ware never overwrite each other; an IOException is printed and gives
     * null.
     */
    private File createTempImageFile(String prefix){
        try {
           File file = File.createTempFile(prefix, ".jpg", getBaseFile(fileCache.getmStorageDirectory()));
           return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * mkdirs runs only when the folder is missing and its result is not checked; callers such as
     * clearAllPic test exists() themselves.
     */
    public File getBaseFile(File fileDir){
       if ( fileDir == null ){
           fileDir = Environment.getExternalStorageDirectory();
       }
       baseDir = new File(fileDir, "Compensation" );
        if ( !baseDir.exists() ){
            baseDir.mkdirs();
        }
        return baseDir;
    }

    /**
     * Deletes the files directly inside the picture folder without recursing, then posts the
     * callback to the UI thread and shuts down the executor from within its own task. If getting
     * or submitting to the pool throws, the callback still runs on the UI thread.
     */
    public void clearAllPic(@NonNull final Activity activity, final CompletionCallback callback){
        ExecutorPools.TaskExecutor tx = null;
       try {
            tx = ExecutorPools.getSecondaryPool();
           final ExecutorPools.TaskExecutor m = tx;
            tx.execute(new Runnable() {
                @Override
                public void run() {
                    File baseFile = getBaseFile(fileCache.getmStorageDirectory());
                    if ( baseFile != null && baseFile.exists() && baseFile.isDirectory() ){
                        File[] files = baseFile.listFiles();
                        if ( files != null ){
                            for (File file : files) {
                                LogUtil.d("AcFileUtil", "cleanFileName: " + file.getName());
                                file.delete();
                            }
                        }
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ( callback != null ){
                                callback.onComplete();
                            }
                        }
                    });
                    if ( m != null ){
                        m.shutdown();
                    }
                }
            });
        } catch (Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ( callback != null ){
                        callback.onComplete();
                    }
                }
            });
            if ( tx != null ){
                tx.shutdown();
            }
           e.printStackTrace();
       }
    }

    /**
     * Returns true only when the file existed and File.delete succeeded; a missing file gives
     * false.
     */
    public static boolean deleteFile(String filePath) {
        File source = new File(filePath);
        boolean flag = false;
        if (source.exists()) {
            flag = source.delete();
        }
        return flag;
    }


    /**
     * Passes no activity and no callback, so the deletion happens without any completion notice.
     */
    public void clearSpecPics(String... paths){
        clearSpecPics(null, null, paths);
    }

    public void clearSpecPics(Activity activity,
                              CompletionCallback callback, String ...paths){
        // A null or empty path list is only logged; the executor is not used and the callback is
        // not called.
        if ( paths == null || paths.length == 0 ){
            LogUtil.e("AcFileUtil", "delete paths is null");
            return;
        }
        ExecutorPools.TaskExecutor tx = null;
        try {
             tx = ExecutorPools.getSecondaryPool();
            tx.execute(new ClearPicsTask(this, paths, activity, callback, tx));
        } catch (Exception e) {
            if ( activity != null ){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ( callback != null ){
                            callback.onComplete();
                        }
                    }
                });
            }
            if ( tx != null ){
                tx.shutdown();
            }
            e.printStackTrace();
        }
    }

    /**
     * The file name prefix comes from wareInfoKey, e.g. skuId 42, type front, itemNum A7 and matnr
     * M9 give 42_front_A7_M9, followed by random digits and .jpg.
     */
    public String savePic(Bitmap bitmap, AcQueryWareModel2 queryModel, String type) {
        File f = null;
        try {
            f = createImg(queryModel,type);
            // JPEG at quality 100. Any exception, including a null file from createImg, makes this
            // return null; the stream is closed and the file deleted.
            try (FileOutputStream fOut = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            }
            return f != null ? f.getPath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            if (f != null) {
                f.delete();
            }
        }
        return null;
    }

    public String getPicFilePath(){
        return getBaseFile(fileCache.getmStorageDirectory()).getPath();
    }

    /**
     * Builds the prefix as skuId_type_itemNum_matnr and puts the literal words itemNum, matnr and
     * timeStemp in place of blank parts; a null model gives wareEmpty. With skuId 0 and every part
     * blank, the key is 0_timeStemp_itemNum_matnr.
     */
    public String wareInfoKey(AcQueryWareModel2 queryModel, String type ){
        if ( queryModel == null ){
            return "wareEmpty";
        }
        String itemNum = queryModel.getItemNum();
        String matnr = queryModel.getMatnr();
        long skuId = queryModel.getSkuId();
        if ( CommonUtils.isBlank(itemNum) ){
            itemNum="itemNum";
        }
        if ( CommonUtils.isBlank(matnr)){
            matnr ="matnr";
        }
        if ( CommonUtils.isBlank(type)){
            type ="timeStemp";
        }
        String key = skuId + "_" + type  +"_" + itemNum + "_" + matnr;
        return key;
    }

    /**
     * Only logs the name of each file in the picture folder and changes nothing.
     */
    public void listPicFiles(){
        File baseFile = getBaseFile(fileCache.getmStorageDirectory());
        if ( baseFile != null && baseFile.exists() && baseFile.isDirectory() ){
            File[] files = baseFile.listFiles();
            for ( int i=0, len=files.length; i<len; i++ ){
                LogUtil.d("AcFileUtil", "listPicFiles>>>>: " + files[i].getName());
            }
        }
    }
}
