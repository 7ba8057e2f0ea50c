/*
 * Singleton wrapper around the android.hardware.Camera for the scanner. openDriver opens and
 * configures the camera, and closeDriver releases it. startPreview and stopPreview toggle the
 * previewing flag that gates frame and focus requests. The scan frame is computed from the screen
 * size clamped to min/max side lengths, cached, and mapped into camera preview coordinates so
 * buildLuminanceSource can crop frames; setManualFramingRect changes the bounds and clears both
 * cached rects.
 */
package com.evtanix.legaladvice.scan.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.evtanix.legaladvice.log.RouterLogger;

import java.io.IOException;

public final class CameraManager {
  private static final String TAG = "c";

  static final int SDK_INT;

  static {
    // Reads the SDK level from the Build.VERSION.SDK string, falls back to Build.VERSION.SDK_INT
    // if parsing fails, and to 10000 if both fail.
    int sdkInt;
    try {
      sdkInt = Integer.parseInt(Build.VERSION.SDK);
    } catch (Exception e) {
      try {
        sdkInt = Build.VERSION.SDK_INT;
      } catch (Exception e2) {
        sdkInt = 10000;
      }
    }
    SDK_INT = sdkInt;
  }

  @SuppressLint("StaticFieldLeak")
  private static CameraManager instance;

  private final Context context;
  private final CameraConfigurationManager configManager;
  private Camera camera;
  private boolean previewing;
  private final PreviewCallbackHandler previewCallback;
  private final AutoFocusHandler autoFocusCallback;

  private final boolean supportsOneShotPreview;
  private Rect framingRect;
  private Rect previewFramingRect;
  //扫描框的最小边长
  private int minFrameWidth = 240;
  private int minFrameHeight = 240;
  //扫描框的最大边长
  private int maxFrameWidth = 360;
  private int maxFrameHeight = 360;

  private CameraManager(Context context) {
    this.context = context;
    this.configManager = new CameraConfigurationManager(context);
    // On SDK levels above 3 the one-shot preview callback is used, so requestPreviewFrame delivers
    // one frame per call; otherwise a repeating callback is installed.
    supportsOneShotPreview = Integer.parseInt(Build.VERSION.SDK) > 3;
    previewCallback = new PreviewCallbackHandler(configManager, supportsOneShotPreview);
    autoFocusCallback = new AutoFocusHandler();

    // The upper bound is 0.625 of the shorter screen side, e.g. 1080 x 1920 gives min(675, 1200) =
    // 675.
    int frameLen = (int)Math.min(getScreenWidth() * 0.625f, getScreenHeight() * 0.625f);

    // 扫码框最小边长 240，最大边长 frameLen
    setManualFramingRect(240, 240, frameLen, frameLen);
  }

  private void doZoom(@NonNull Camera.Parameters parameters, boolean isZoomIn) {
    int maxZoom = parameters.getMaxZoom();
    int curZoomLevel = parameters.getZoom();
    RouterLogger.getInstance().debug(TAG, "maxZoom=" + maxZoom +
        ",curZoomLevel=" + curZoomLevel);
    // Zoom moves in steps of 3 and is clamped to 0..maxZoom, e.g. maxZoom 30 and current 29 zooms
    // in to 30, not 32; at either end, in the matching direction, nothing is changed.
    if (curZoomLevel == 0 && !isZoomIn) {
      RouterLogger.getInstance().debug(TAG, "Zoom level is already 0, no need to zoom out");
      return;
    }
    if (curZoomLevel == maxZoom && isZoomIn) {
      RouterLogger.getInstance().debug(TAG, "Zoom level is already max, no need to zoom in");
      return;
    }
    if (isZoomIn) {
      curZoomLevel = curZoomLevel + 3;
      if (curZoomLevel > maxZoom) {
        curZoomLevel = maxZoom;
      }
    } else {
      curZoomLevel = curZoomLevel - 3;
      if (curZoomLevel < 0) {
        curZoomLevel = 0;
      }
    }
    parameters.setZoom(curZoomLevel);
    try {
      // If the camera rejects the parameters, the exception is logged and the zoom request is
      // dropped.
      camera.setParameters(parameters);
    } catch (RuntimeException e) {
      RouterLogger.getInstance().logException(TAG, "doZoom Exception", e);
    }
  }

  public static CameraManager getInstance(Context context) {
    // Double-checked creation; the Context passed on the first call is kept for the singleton's
    // lifetime, and later contexts are ignored.
    if (instance == null) {
      synchronized (CameraManager.class) {
        if (instance == null) {
          instance = new CameraManager(context);
        }
      }
    }
    return instance;
  }

  public void zoom(boolean isZoomIn) {
    if (camera == null) {
      return;
    }
    Camera.Parameters parameters = camera.getParameters();
    // 判断该摄像头是否支持缩放
    if (parameters != null && parameters.isZoomSupported()) {
      doZoom(parameters, isZoomIn);
    } else {
      RouterLogger.getInstance().error(TAG, "Camera does not support zooming");
    }
  }

  public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
    Rect rect = getFramingRectInPreview();
    int previewFormat = configManager.getPreviewFormat();
    String previewFormatString = configManager.getPreviewFormatString();
    // NV16, NV21 and a format string of "yuv420p" are cropped to the preview frame rect; any other
    // format throws IllegalArgumentException.
    switch (previewFormat) {
      case ImageFormat.NV16:
      case ImageFormat.NV21:
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
    }
    if ("yuv420p".equals(previewFormatString)) {
      return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
    }
    throw new IllegalArgumentException("Unsupported picture format: " + previewFormat + '/' + previewFormatString);
  }

  public void closeDriver() {
    if (camera != null) {
      try {
        // The monitor is told first and the preview callback is cleared before release; any
        // exception is swallowed, so camera is still set to null.
        CameraLifecycleMonitor.onCameraClosed();
        camera.setPreviewCallback(null);
        camera.release();
      } catch (Exception ignored) {

      }
      camera = null;
    }
  }

  public Camera getCamera() {
    return camera;
  }

  public Rect getFramingRect() {
    Point screenResolution = configManager.getScreenResolution();
    // Computed once per cache reset; with no cached rect and no open camera it returns null.
    if (framingRect == null) {
      if (camera == null) {
        return null;
      }
      // Each side is the screen side clamped to the min/max bounds, then centred: a 1080 x 1920
      // screen with bounds 240..675 gives 675 x 675 at offsets (202, 622), i.e. Rect(202, 622,
      // 877, 1297).
      int width = screenResolution.x;
      int height = screenResolution.y;

      // 调整扫码框宽度
      if (width < minFrameWidth) {
        width = minFrameWidth;
      } else if (width > maxFrameWidth) {
        width = maxFrameWidth;
      }

      // 调整扫码框高度
      if (height < minFrameHeight) {
        height = minFrameHeight;
      } else if (height > maxFrameHeight) {
        height = maxFrameHeight;
      }

      int leftOffset = (screenResolution.x - width) / 2;
      int topOffset = (screenResolution.y - height) / 2;
      framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
      RouterLogger.getInstance().debug(TAG, "Calculated framing rect: " + framingRect);
    }
    return framingRect;
  }

  public Rect getFramingRectInPreview() {
    if (previewFramingRect == null) {
      // Copies the screen rect so the cached framingRect stays unchanged. Horizontal edges are
      // scaled by cameraResolution.y / screen width and vertical edges by cameraResolution.x /
      // screen height. With a 720 x 1280 screen and a 1920 x 1080 camera, left 180 becomes 180 *
      // 1080 / 720 = 270, and integer division truncates.
      Rect framingRect1 = new Rect(getFramingRect());
      Point cameraResolution = configManager.getCameraResolution();
      Point screenResolution = configManager.getScreenResolution();
      framingRect1.left = framingRect1.left * cameraResolution.y / screenResolution.x;
      framingRect1.right = framingRect1.right * cameraResolution.y / screenResolution.x;
      framingRect1.top = framingRect1.top * cameraResolution.x / screenResolution.y;
      framingRect1.bottom = framingRect1.bottom * cameraResolution.x / screenResolution.y;
      previewFramingRect = framingRect1;
    }
    return previewFramingRect;
  }

  // 获取屏幕宽度
  public int getScreenWidth() {
    return ScreenMetrics.getScreenWidth(context);
  }

  // 获取屏幕高度
  public int getScreenHeight() {
    return ScreenMetrics.getScreenHeight(context);
  }


  public void openDriver(@NonNull SurfaceHolder holder, @NonNull Point screenResolution) throws IOException {
    if (camera == null) {
      // Opens the first back-facing camera only when none is held; a null result becomes an
      // IOException, and calls with a camera already open do nothing.
      camera = Camera.open();
      if (camera == null) {
        throw new IOException();
      }
      // The display is attached and both configuration steps run before the lifecycle monitor is
      // told the camera is open.
      camera.setPreviewDisplay(holder);
      configManager.setDesiredCameraParameters(camera, screenResolution);
      configManager.initFromCameraParameters(camera);
      CameraLifecycleMonitor.onCameraOpened();
    }
  }

  public void requestAutoFocus() {
    if (camera == null) {
      return;
    }
    try {
      // Focuses without posting any message, unlike requestAutoFocusMessage; a successful focus is
      // cancelled and the result is only logged.
      camera.autoFocus(new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
          RouterLogger.getInstance().debug(TAG, "requestAutoFocus onAutoFocus success=" + success);
          if (success) {
            try {
              camera.cancelAutoFocus();
            } catch (Exception e) {
              RouterLogger.getInstance().logException(TAG, "onAutoFocus Exception", e);
            }
          }
        }
      });
    } catch (RuntimeException e) {
      RouterLogger.getInstance().logException(TAG, "requestAutoFocus Exception", e);
    }
  }

  public void requestAutoFocusMessage(Handler handler, int message) {
    // Works only while previewing. The shared AutoFocusHandler posts one delayed message and then
    // disarms, so the caller must request again to keep focusing.
    if (camera != null && previewing) {
      autoFocusCallback.setCallback(handler, message);
      try {
        camera.autoFocus(autoFocusCallback);
      } catch (Exception e) {
        RouterLogger.getInstance().error(TAG, e.getMessage());
      }
    }
  }

  public void requestPreviewFrame(Handler handler, int message) {
    if (camera != null && previewing) {
      previewCallback.setCallback(handler, message);
      if (supportsOneShotPreview) {
        camera.setOneShotPreviewCallback(previewCallback);
      } else {
        camera.setPreviewCallback(previewCallback);
      }
    }
  }

  public final void setManualFramingRect(int minW, int minH, int maxW, int maxH) {
    this.minFrameWidth = minW;
    this.minFrameHeight = minH;

    this.maxFrameWidth = maxW;
    this.maxFrameHeight = maxH;

    // Clearing both caches makes the next getFramingRect and getFramingRectInPreview recompute
    // from the new bounds.
    this.framingRect = null;
    this.previewFramingRect = null;
  }

  public void startPreview() {
    if (camera != null && !previewing) {
      try {
        camera.startPreview();
      } catch (Exception e) {
        RouterLogger.getInstance().logException(TAG, "startPreview Exception", e);
      }
      // previewing is set even when startPreview threw, so later frame and focus requests still go
      // to the camera.
      previewing = true;
    }
  }

  public void stopPreview() {
    if (camera != null && previewing) {
      // In repeating mode the callback is removed before stopping. Afterwards both callbacks lose
      // their handler, so late camera callbacks post no message to a stale handler.
      if (!supportsOneShotPreview) {
        camera.setPreviewCallback(null);
      }
      camera.stopPreview();
      previewCallback.setCallback(null, 0);
      autoFocusCallback.setCallback(null, 0);
      previewing = false;
    }
  }
}
