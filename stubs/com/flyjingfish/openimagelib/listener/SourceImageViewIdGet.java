// Stand-in for OpenImageLib's SourceImageViewIdGet (the library is not served by the registries reached here).
package com.flyjingfish.openimagelib.listener;

import com.flyjingfish.openimagelib.beans.OpenImageUrl;

/** Tells the viewer which image view of a list row the opening animation starts from (0 = none). */
public interface SourceImageViewIdGet<T extends OpenImageUrl> {
    int getImageViewId(T data, int position);
}
