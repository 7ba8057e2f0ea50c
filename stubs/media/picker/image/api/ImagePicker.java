// Stand-in for the image picker library (package renamed in the project; the library is on JitPack
// only): the builder EditAccountActivity calls, handing the pick to ImagePickerActivity, which
// asks the system for one image and returns its local path under the extra "selectItems".
package media.picker.image.api;

import android.app.Activity;
import android.content.Intent;

import sdk.picker.android.core.engine.ImageEngine;

public final class ImagePicker {

    public static final String EXTRA_SELECT_ITEMS = "selectItems";

    private static final ImagePicker INSTANCE = new ImagePicker();

    private String title;
    private boolean showCamera;
    private boolean cameraOnly;
    private boolean showImage = true;
    private boolean showVideo;
    private boolean singleType;
    private int maxCount = 1;

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker setCameraOnly(boolean cameraOnly) {
        this.cameraOnly = cameraOnly;
        return this;
    }

    public ImagePicker setShowImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    public ImagePicker setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public ImagePicker setSingleType(boolean singleType) {
        this.singleType = singleType;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImagePicker setImageLoader(ImageEngine imageLoader) {
        // the system picker draws its own thumbnails
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("cameraOnly", cameraOnly && showCamera);
        intent.putExtra("showVideo", showVideo && !singleType);
        intent.putExtra("showImage", showImage);
        intent.putExtra("maxCount", maxCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
