/*
 * Stand-in for zbar.commcon.scan.zbar.ZBarScannerView, the ZBar camera scanner view, which no
 * registry serves. A camera is a device: this plain view shows a scan frame instead of a camera
 * preview, and a code given to it through deliver(String) is handed on, on the main thread, to the
 * result handler of the scanner view whose camera is on, the way a camera reading a code would. As
 * with a camera, one code is handed on per preview: after a result the preview pauses until
 * l(handler) resumes it. The project's calls use renamed members, which keep the callers' names:
 * e() starts the camera, g() stops it, l(h) resumes the preview, i() toggles the flash, d() reads
 * it, and the result handler interface is b with w(result).
 */
package zbar.commcon.scan.zbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class ZBarScannerView extends FrameLayout {

    /** Receives the scanned codes. */
    public interface b {
        void w(zbar.commcon.scan.zbar.b result);
    }

    private static WeakReference<ZBarScannerView> current = new WeakReference<>(null);
    private static Handler mainHandler;

    private b resultHandler;
    private boolean cameraOn;
    private boolean previewPaused;
    private boolean flashOn;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ZBarScannerView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(30, 30, 30));
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.GREEN);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setResultHandler(b handler) {
        this.resultHandler = handler;
    }

    /** Starts the camera: codes are handed on from now. */
    public void e() {
        cameraOn = true;
        previewPaused = false;
        current = new WeakReference<>(this);
        invalidate();
    }

    /** Stops the camera; the flash goes off with it. */
    public void g() {
        cameraOn = false;
        flashOn = false;
        if (current.get() == this) {
            current = new WeakReference<>(null);
        }
        invalidate();
    }

    /** Resumes the preview after a result, handing codes on to handler. */
    public void l(b handler) {
        this.resultHandler = handler;
        previewPaused = false;
        if (cameraOn) {
            current = new WeakReference<>(this);
        }
        invalidate();
    }

    /** Toggles the flash while the camera is on. */
    public void i() {
        if (cameraOn) {
            flashOn = !flashOn;
        }
    }

    /** Whether the flash is on. */
    public boolean d() {
        return cameraOn && flashOn;
    }

    /**
     * Gives a code to the scanner view whose camera is on, as if its camera had read it; it is
     * handed on on the main thread. From the main thread the answer says whether a handler got it;
     * from another thread, whether a camera was on when it was posted.
     */
    public static boolean deliver(final String code) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return handOn(code);
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        boolean cameraReady = current.get() != null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handOn(code);
            }
        });
        return cameraReady;
    }

    private static boolean handOn(String code) {
        ZBarScannerView view = current.get();
        if (view == null || !view.cameraOn || view.previewPaused || view.resultHandler == null
                || code == null) {
            return false;
        }
        view.previewPaused = true;
        view.resultHandler.w(new zbar.commcon.scan.zbar.b(code, BarcodeFormat.of(code)));
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (current.get() == this) {
            current = new WeakReference<>(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float side = Math.min(w, h) * 0.6f;
        float left = (w - side) / 2;
        float top = (h - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, framePaint);
        canvas.drawText(cameraOn ? "将条码放入框内，即可自动扫描" : "相机未开启", w / 2f,
                top + side + textPaint.getFontSpacing() * 1.5f, textPaint);
    }
}
