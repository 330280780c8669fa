package com.priberix.wms.picker.orderscan.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Message loop of the scan screen. R.id.restart_preview starts a new scan (the viewfinder is
 * cleared), R.id.decode_succeeded hands a decoded Result (msg.obj) to the screen once per scan,
 * R.id.decode_failed keeps scanning. The camera is a device: the decoded results come from the
 * device, here as decode_succeeded messages.
 */
public final class CaptureActivityHandler extends Handler {

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final MipcaActivityCapture activity;
    private final Vector<BarcodeFormat> decodeFormats;
    private final String characterSet;
    private State state;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        this.activity = activity;
        this.decodeFormats = decodeFormats;
        this.characterSet = characterSet;
        state = State.SUCCESS;
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // Only the first result of a scan is taken; the next comes after restart_preview.
            if (state == State.PREVIEW && message.obj instanceof Result) {
                state = State.SUCCESS;
                Bitmap barcode = message.getData() == null ? null
                        : (Bitmap) message.getData().getParcelable("barcode_bitmap");
                activity.handleDecode((Result) message.obj, barcode);
            }
        } else if (message.what == R.id.decode_failed) {
            // Scanning goes on; a late failure leaves SUCCESS and DONE as they are.
            if (state != State.SUCCESS && state != State.DONE) {
                state = State.PREVIEW;
            }
        }
    }

    /**
     * Stops scanning; results that are still queued are dropped.
     */
    public void quit() {
        state = State.DONE;
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.restart_preview);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            activity.drawViewfinder();
        }
    }
}
