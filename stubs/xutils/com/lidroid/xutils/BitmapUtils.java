/*
 * Stand-in for com.lidroid.xutils.BitmapUtils of xUtils 2, which no registry serves. Written from
 * the project's calls: display(ImageView, String) loads the image from a local file path or an
 * http(s) URL off the main thread, keeps it in a small memory cache, and shows it in the view,
 * unless the view has been given another address in the meantime.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    private static final int TIMEOUT_MILLIS = 15000;

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The address each view was last asked to show; a late load for an older one is dropped. */
    private final Map<ImageView, String> wanted = new WeakHashMap<>();

    /**
     * The context is ignored and images are kept only in a memory cache, unlike xUtils'
     * BitmapUtils, which uses the context to keep a disk cache of loaded images as well.
     */
    public BitmapUtils(Context context) {
    }

    public void display(final ImageView view, final String uri) {
        if (view == null) {
            return;
        }
        synchronized (wanted) {
            wanted.put(view, uri);
        }
        if (TextUtils.isEmpty(uri)) {
            view.setImageDrawable(null);
            return;
        }
        Bitmap cached = CACHE.get(uri);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap == null) {
                    return;
                }
                CACHE.put(uri, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (wanted) {
                            if (!uri.equals(wanted.get(view))) {
                                return;
                            }
                        }
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap load(String uri) {
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    byte[] bytes = readAll(connection.getInputStream());
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } finally {
                    connection.disconnect();
                }
            }
            String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
            if (!new File(path).isFile()) {
                return null;
            }
            return BitmapFactory.decodeFile(path);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "load " + uri + " failed: " + e.getMessage());
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
