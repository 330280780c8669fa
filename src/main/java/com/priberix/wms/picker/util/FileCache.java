/*
 * Hands out one directory object per relative path, created lazily. getInstanceFileUtil keeps
 * instances in a static map, so equal strings get the same object. getmStorageDirectory resolves
 * that object's folder under the app's external files directory, or internal files as fallback,
 * once PickerContext has a Context.
 */
package com.priberix.wms.picker.util;

import android.content.Context;

import com.priberix.wms.picker.PickerContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存目录：应用外部文件目录（没有时用内部文件目录）下的相对路径，如 "cache/dmallops/photo"。
 * 同一路径共用一个实例，目录在第一次取得时创建。
 */
public final class FileCache {

    /**
     * Keyed by the exact string, so "a/b" and "a/b/" get separate instances; access is guarded by
     * getInstanceFileUtil's class lock.
     */
    private static final Map<String, FileCache> INSTANCES = new HashMap<>();

    private final String relativePath;
    private File mStorageDirectory;

    private FileCache(String relativePath) {
        this.relativePath = relativePath;
    }

    public static synchronized FileCache getInstanceFileUtil(String relativePath) {
        FileCache cache = INSTANCES.get(relativePath);
        if (cache == null) {
            cache = new FileCache(relativePath);
            INSTANCES.put(relativePath, cache);
        }
        return cache;
    }

    /**
     * 缓存目录；还没有 Context 时返回 null
     */
    public synchronized File getmStorageDirectory() {
        if (mStorageDirectory == null) {
            Context context = PickerContext.getContext();
            // Returning without caching lets a later call retry once a Context exists.
            if (context == null) {
                return null;
            }
            File base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
            File dir = new File(base, relativePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            mStorageDirectory = dir;
        }
        return mStorageDirectory;
    }
}
