package app.upload.net;

public interface UploadClient {
    /**
     * Sends requestBody to path and reports the outcome through callback.
     */
    void send(String path, String requestBody, UploadCallback callback);
}
