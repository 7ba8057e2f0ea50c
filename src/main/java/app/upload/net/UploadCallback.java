package app.upload.net;

/**
 * Result of one UploadClient.upload call: either success or the failure exception.
 */
public interface UploadCallback {
    void onSuccess();

    void onFailure(Exception e);
}
