/*
 * Renders a view into a bitmap and writes it to a file, halving the size when memory is short. The
 * view must already have a measured size, which measureAndLayout can supply by measuring it to
 * screen width and laying it out at the origin. captureViewToFile asks calculateSampleScale for a
 * divisor, draws the view onto a canvas scaled by its inverse, compresses the bitmap into a new
 * file and returns the path. It returns null for bad input or I/O errors, and "-1001" when no
 * scale fits in memory or allocation fails.
 */
package com.evtanix.legaladvice.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evtanix.legaladvice.common.utils.DensityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewScreenshot {
    /**
     * 将View绘制为图片并保存到文件
     *
     * @param view 需要捕获的视图
     * @return 保存的图片文件路径，失败返回null，内存不足时返回"-1001"
     */
    public static String captureViewToFile(View view) {
        if (view == null) return null;
        Context context = view.getContext();
        if (context == null) return null;
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // An unmeasured view reports 0 here, so call measureAndLayout first.
        if (width <= 0 || height <= 0) {
            return null;
        }
        float scale = calculateSampleScale(width, height, context);
        // A scale of 0 is the sentinel meaning no tried scale fits in available memory.
        if (scale == 0) {
            return "-1001";
        }
        FileOutputStream fos = null;
        try {
            File tempFile = FileUtil2.createFile(context, System.currentTimeMillis() + ".jpg");
            fos = new FileOutputStream(tempFile);
            // 创建Bitmap并绘制
            Bitmap bitmap = Bitmap.createBitmap((int) (width / scale), (int) (height / scale),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Canvas scaling shrinks the drawing to fit the smaller bitmap; scale 2 maps a
            // 1080-wide view onto 540 pixels.
            canvas.scale(1 / scale, 1 / scale);
            view.draw(canvas);

            // 保存到文件
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // The bitmap is recycled once written, so its pixel memory is released before
            // returning.
            bitmap.recycle();
            return tempFile.getAbsolutePath();
        } catch (OutOfMemoryError e) {
            return "-1001";
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //根据内存情况来计算缩放因子
    private static float calculateSampleScale(int width, int height, Context context) {
        long availSize = FileUtil2.getAvailableMemory(context);
        int reqWidth = width;
        int reqHeight = height;
        // Tries scale 1 and then 2, estimating 4 bytes per pixel as for ARGB_8888. A 1080x5000
        // view needs 21600000 bytes at scale 1. With 10000000 available, scale 2 needs 5400000, so
        // 2 is returned. If 2 also fails, scale becomes 4, the loop stops and 0 is returned.
        float scale = 1;
        while (true) {
            float finalWidth = reqWidth / scale;
            float finalHeight = reqHeight / scale;
            long bitmapSize = (int) finalWidth * (int) finalHeight * 4;
            if (bitmapSize <= availSize) {
                return scale;
            }
            scale *= 2;
            if (scale > 2) {
                break;
            }
        }
        return 0;
    }

    /**
     * 手动执行View的测量和布局
     *
     * @param view 需要测量的View
     */
    public static void measureAndLayout(View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        int screenWidth = DensityUtils.getScreenSize(context)[0];
        // 只有尺寸未确定时才执行测量
        boolean needMeasure = !(view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0);
        boolean needLayout = !view.isLaidOut();
        // 测量：优先使用精确宽度，高度根据内容自适应
        if (needMeasure) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
            // The height is left unspecified, so the view takes whatever height its content needs
            // at the fixed screen width.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
        }
        // 布局：确定View在父容器中的位置
        if (needLayout) {
            // The view is placed at the origin with its measured size, which gives draw() the
            // bounds it needs.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }
}
