// Stand-in for the image picker library's loading engine interface (sdk.picker.android.core,
// not served publicly): the picker hands image loading to the app through these three calls.
package sdk.picker.android.core.engine;

import android.widget.ImageView;

public interface ImageEngine {

    void loadImage(ImageView imageView, String url);

    void loadGridImage(ImageView imageView, String url);

    void clearMemoryCache();
}
