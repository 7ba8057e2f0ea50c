// Stand-in for OpenImageLib's MediaType (the library is not served by the registries reached here).
package com.flyjingfish.openimagelib.enums;

public enum MediaType {
    NONE, IMAGE, VIDEO
}
