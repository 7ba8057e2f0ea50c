package app.upload.net;

public interface UploadClient {
    /**
     * Sends message, tagged with the base info digest, and reports the outcome through callback.
     */
    void upload(String message, String baseMd5, UploadCallback callback);
}
