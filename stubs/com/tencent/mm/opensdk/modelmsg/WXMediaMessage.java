// Stand-in for the WeChat Open SDK shared message (com.tencent.mm.opensdk): title, text, thumbnail
// and the shared object.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What a shared message carries: an image, a web page … */
    public interface IMediaObject {
    }
}
