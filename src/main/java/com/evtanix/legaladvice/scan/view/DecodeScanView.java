package com.evtanix.legaladvice.scan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.log.RouterLogger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The QR scanner: shows the back camera's preview and decodes its frames one at a time on a worker
 * thread until a code is read. The listener gets each result on the main thread; returning true
 * ends the scan.
 */
public class DecodeScanView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "DecodeScanView";

    /** Receives a decoded code (and the frame's bitmap when one is kept, else null). */
    public interface OnDecodeScanListener {
        boolean onDecodeScan(Result result, @Nullable Bitmap barcode);
    }

    private final SurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();

    private OnDecodeScanListener listener;
    private Camera camera;
    private boolean surfaceReady;
    private boolean scanning;
    private volatile boolean decoding;

    public DecodeScanView(Context context) {
        this(context, null);
    }

    public DecodeScanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    public void setOnDecodeScanListener(OnDecodeScanListener listener) {
        this.listener = listener;
    }

    /** Opens the camera (the caller holds the camera permission) and starts reading frames. */
    public void startScan(Activity activity) {
        scanning = true;
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                RouterLogger.getInstance().logException(TAG, "camera not available", e);
                camera = null;
            }
        }
        startPreviewIfReady();
    }

    /** Stops the preview and releases the camera. */
    public void stopScan(Activity activity) {
        scanning = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreviewIfReady() {
        if (camera == null || !surfaceReady || !scanning) {
            return;
        }
        try {
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            RouterLogger.getInstance().logException(TAG, "preview failed", e);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera previewCamera) {
        if (!scanning || decoding || data == null || previewCamera == null) {
            return;
        }
        Camera.Size size = previewCamera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decoding = true;
        ThreadUtils.execute(() -> decodeFrame(data, width, height));
    }

    private void decodeFrame(byte[] data, int width, int height) {
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        final Result decoded = result;
        mainHandler.post(() -> {
            decoding = false;
            if (!scanning) {
                return;
            }
            boolean handled = decoded != null && listener != null && listener.onDecodeScan(decoded, null);
            if (handled) {
                scanning = false;
            } else if (camera != null) {
                camera.setOneShotPreviewCallback(this);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreviewIfReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
