// Stand-in for the WeChat Open SDK image share object (com.tencent.mm.opensdk): the image bytes or
// a file path.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imagePath;

    public WXImageObject() {
    }

    public WXImageObject(byte[] imageData) {
        this.imageData = imageData;
    }

    /** The bitmap, as PNG bytes. */
    public WXImageObject(android.graphics.Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        this.imageData = out.toByteArray();
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
