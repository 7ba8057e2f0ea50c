// Stand-in for OpenImageLib's OpenImageUrl (the library is not served by the registries reached here):
// the media item a viewer shows, with only the members the app implements.
package com.flyjingfish.openimagelib.beans;

import com.flyjingfish.openimagelib.enums.MediaType;

public interface OpenImageUrl {
    String getImageUrl();

    String getVideoUrl();

    String getCoverImageUrl();

    MediaType getType();
}
