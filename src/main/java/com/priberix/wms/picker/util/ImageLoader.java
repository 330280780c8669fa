/*
 * Wraps Picasso so screens can load resources, files, URLs and generated barcode images, with
 * every failure caught and printed. initPicasso must run before any load call. It builds an OkHttp
 * client with a 50 MB disk cache, installs that client as Picasso's downloader through
 * OfflineCacheInterceptor, and registers OneCodeRequestHandler. OfflineCacheInterceptor tags each
 * download with a marker header. ForceCacheInterceptor runs as a network interceptor on the same
 * client: it strips that header before the request leaves and rewrites the response's
 * Cache-Control so the disk cache keeps the image long-term.
 */
package com.priberix.wms.picker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.priberix.wms.picker.api.HttpClientFactory;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 对 Picasso 的简单代理
 */
public final class ImageLoader {

  /**
   * 根据外部存储是否挂载取得缓存路径
   */
  private static File getImageCacheDir(Context context) {
    File imageCacheDir;

    // Uses the app's external cache when external storage is mounted, otherwise the internal
    // cache, in both cases under an image-cache subfolder.
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      imageCacheDir = new File(context.getExternalCacheDir(), "image-cache");
    } else {
      imageCacheDir = new File(context.getCacheDir(), "image-cache");
    }

    if (!imageCacheDir.exists()) {
      imageCacheDir.mkdirs();
    }

    return imageCacheDir;
  }

  /**
   * 初始化离线缓存
   */
  public static void initPicasso(Context context) {
    OkHttpClient.Builder builder = HttpClientFactory.getClient().newBuilder();
    // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache for image responses.
    builder.cache(new Cache(getImageCacheDir(context), 50 * 1024 * 1024));

    // 1.离线缓存
    builder.addNetworkInterceptor(new ForceCacheInterceptor());

    OkHttpClient client = builder.build();

    Picasso.Builder builder2 = new Picasso.Builder(context);
    builder2.defaultBitmapConfig(Bitmap.Config.RGB_565); // 节省一半内存
    builder2.downloader(new OfflineCacheInterceptor(client)); // 2.离线缓存

    // 3.自定义图片源
    builder2.addRequestHandler(new OneCodeRequestHandler());

    // Picasso lets the singleton be set only once and only before the first Picasso.get(), so this
    // must run early and once per process.
    Picasso.setSingletonInstance(builder2.build());
  }

  public static void loadImageRes(ImageView view, int resourceId) {
    try {
      Picasso.get().load(resourceId).into(view);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public static void loadFile(ImageView view, File file) {
    try {
      Picasso.get().load(file).into(view);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * 加载网络图片
   */
  public static void loadUrl(ImageView view, String url) {
    // Blank URLs are ignored, leaving whatever the view already shows.
    if (CommonUtils.isBlank(url)) {
      return;
    }
    try {
      Picasso.get().load(url).into(view);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public static void loadUrlWithPlaceholder(ImageView view, String url, int placeholderResId) {
    loadUrlFull(view, url, placeholderResId, placeholderResId, false);
  }

  /**
   * 加载网络图片，并进行重置大小
   */
  public static void loadUrlResized(ImageView view, String url, int targetWidth, int targetHeight) {
    if (CommonUtils.isBlank(url)) {
      return;
    }

    try {
      RequestCreator creator = Picasso.get().load(url);
      creator.resize(targetWidth, targetHeight);
      creator.into(view);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public static void loadUrlFull(ImageView view, String url, int placeholderResId, int errorResId, boolean noFade) {
    if (CommonUtils.isBlank(url)) {
      // A blank URL becomes null so Picasso shows the placeholder without starting a request,
      // rather than skipping the call as loadUrl does.
      url = null;
    }
    try {
      RequestCreator creator = Picasso.get().load(url);
      creator.placeholder(placeholderResId);
      creator.error(errorResId);
      if (noFade) {
        creator.noFade();
      }
      creator.into(view);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * 加载网络图片，目标为 Target
   */
  public static void loadUrlInto(Target target, String url) {
    if (CommonUtils.isBlank(url)) {
      return;
    }
    try {
      Picasso.get().load(url).into(target);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * 加载网络图片，目标为 Target, 不进行存储
   */
  public static void loadUrlIntoNoStore(Target target, String url, int cornerResId) {
    if (CommonUtils.isBlank(url)) {
      return;
    }

    try {
      RequestCreator creator = Picasso.get().load(url);
      creator.placeholder(cornerResId);
      creator.error(cornerResId);
      // NO_STORE keeps the decoded bitmap out of Picasso's memory cache; the OkHttp disk cache set
      // up in initPicasso is separate from it.
      creator.memoryPolicy(MemoryPolicy.NO_STORE);
      creator.into(target);
   } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public static void loadOneCode(ImageView view, String oneCode, int targetWidth, int targetHeight) {
    // The code string becomes a OneCodeImage: URI, which OneCodeRequestHandler turns into a
    // barcode bitmap instead of a network fetch.
    loadUrlResized(view, OneCodeRequestHandler.buildOneCodeUri(oneCode),
        targetWidth, targetHeight);
  }

  /**
   * 为请求加上离线缓存标记头
   */
  static class OfflineCacheInterceptor implements Downloader {

    final Call.Factory client;

    private boolean offlineCacheEnabled = true;

    OfflineCacheInterceptor(OkHttpClient client) {
      this.client = client;
      client.cache();
    }

    @NonNull
    @Override
    public Response load(@NonNull Request request) throws IOException {
      Response response;
      // offlineCacheEnabled is never changed after construction, so each request takes the
      // marker-header branch.
      if (!offlineCacheEnabled) {
        response = client.newCall(request).execute();
      } else {
        Request.Builder builder = request.newBuilder();
        // Marker header that ForceCacheInterceptor matches and removes before the request goes
        // out.
        builder.addHeader("Picasso_857564", "6287456");

        Request newRequest = builder.build();

        response = client.newCall(newRequest).execute();
      }

      return response;
    }

    /**
     * 共用的 OkHttpClient，不在这里关闭
     */
    @Override
    public void shutdown() {
    }
  }

  /**
   * 移除请求中的离线缓存标记头，并为对应响应设置长期 Cache-Control
   */
  public static class ForceCacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
      boolean okOk = false;
      Request request = chain.request();
      String magicKey = request.header("Picasso_857564");
      // Requests without this exact header value pass through unchanged, and so do their
      // responses.
      if (TextUtils.equals(magicKey, "6287456")) {
        okOk = true;
        Request.Builder builder = request.newBuilder();
        builder.removeHeader("Picasso_857564");
        request = builder.build();
      }

      Response response = chain.proceed(request);

      if (okOk) {
        CacheControl.Builder builder = new CacheControl.Builder();
        builder.noTransform();
        // The replacement header overrides whatever caching the server sent, so the OkHttp disk
        // cache keeps the image for up to 321 days.
        builder.maxAge(321, TimeUnit.DAYS);
        CacheControl cc = builder.build();

        Response.Builder respBuilder = response.newBuilder();
        respBuilder.header("Cache-Control", cc.toString());
        response = respBuilder.build();
      }

      return response;
    }
  }

  /**
   * 目标为 ImageView
   */
  public static class ImageViewTarget implements Target {
    private final ImageView view;

    public ImageViewTarget(ImageView view) {
      this.view = view;
      // Picasso holds targets weakly, so storing this target as the view's tag keeps it alive as
      // long as the view. It also replaces any earlier tag on the view.
      this.view.setTag(this);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
      view.setImageDrawable(placeHolderDrawable);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
      view.setImageDrawable(errorDrawable);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
      view.setImageBitmap(bitmap);
    }
  }
}
