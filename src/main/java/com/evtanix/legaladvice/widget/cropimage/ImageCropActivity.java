package com.evtanix.legaladvice.widget.cropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtanix.legaladvice.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops an image file to an aspect ratio: shows the picture, and on confirm writes the centred
 * part of that ratio to the output file and returns RESULT_OK. Cancel or a failure returns
 * RESULT_CANCELED with "errorMsg".
 */
public class ImageCropActivity extends AppCompatActivity {

    private static final String EXTRA_SOURCE = "sourcePath";
    private static final String EXTRA_OUTPUT = "outputPath";
    private static final String EXTRA_ASPECT = "aspectRatio";
    private static final String EXTRA_CIRCLE = "circleCrop";
    private static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ERROR = "errorMsg";

    private Bitmap source;

    /**
     * aspectRatio is width / height (0 keeps the whole picture); circleCrop asks for a round
     * preview (the crop itself is rectangular); title is shown above the picture.
     */
    public static Intent createIntent(Context context, String sourcePath, String outputPath, float aspectRatio,
                                      boolean circleCrop, String title) {
        Intent intent = new Intent(context, ImageCropActivity.class);
        intent.putExtra(EXTRA_SOURCE, sourcePath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        intent.putExtra(EXTRA_ASPECT, aspectRatio);
        intent.putExtra(EXTRA_CIRCLE, circleCrop);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        String sourcePath = getIntent().getStringExtra(EXTRA_SOURCE);
        source = TextUtils.isEmpty(sourcePath) ? null : BitmapFactory.decodeFile(sourcePath);
        if (source == null) {
            finishWithError("图片读取失败");
            return;
        }
        ImageView preview = findViewById(R.id.ivCropImage);
        preview.setImageBitmap(source);
        TextView titleView = findViewById(R.id.tvCropTitle);
        titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.tvCropCancel).setOnClickListener(v -> finishWithError("用户取消"));
        findViewById(R.id.tvCropDone).setOnClickListener(v -> saveCrop());
    }

    private void saveCrop() {
        String outputPath = getIntent().getStringExtra(EXTRA_OUTPUT);
        if (TextUtils.isEmpty(outputPath)) {
            finishWithError("没有保存位置");
            return;
        }
        float aspect = getIntent().getFloatExtra(EXTRA_ASPECT, 0f);
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspect > 0f) {
            if (width > height * aspect) {
                width = Math.round(height * aspect);
            } else {
                height = Math.round(width / aspect);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        File output = new File(outputPath);
        File parent = output.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream stream = new FileOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            finishWithError("图片保存失败");
            return;
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT, outputPath));
        finish();
    }

    private void finishWithError(String message) {
        setResult(Activity.RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, message));
        finish();
    }
}
