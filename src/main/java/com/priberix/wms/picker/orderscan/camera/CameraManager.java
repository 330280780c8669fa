package com.priberix.wms.picker.orderscan.camera;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The camera of the scan screen. A camera is a device: this stand-in keeps the preview surface it
 * is opened on and gives the framing rectangle that the viewfinder draws; decoded codes reach the
 * screen through CaptureActivityHandler.
 */
public final class CameraManager {

    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 480;

    private static CameraManager cameraManager;

    private final Context context;
    private SurfaceHolder previewHolder;
    private Rect framingRect;

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Called once from the scan screen before the viewfinder draws; later calls keep the first
     * instance.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    public void openCamera(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("no preview surface");
        }
        previewHolder = holder;
    }

    public void closeCamera() {
        previewHolder = null;
    }

    public boolean isOpen() {
        return previewHolder != null;
    }

    /**
     * A square centred on the screen, three quarters of its shorter side and kept between 240
     * and 480 pixels.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            int size = Math.min(width, height) * 3 / 4;
            if (size < MIN_FRAME_SIZE) {
                size = MIN_FRAME_SIZE;
            } else if (size > MAX_FRAME_SIZE) {
                size = MAX_FRAME_SIZE;
            }
            int left = (width - size) / 2;
            int top = (height - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }
}
