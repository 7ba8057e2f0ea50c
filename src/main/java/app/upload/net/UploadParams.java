/*
 * Gives an upload its URL, ids, and encryption key and IV.
 */
package app.upload.net;

public interface UploadParams {

    String getEncryptKey();

    String getUserId();

    String getEncryptIv();

    String getDeviceId();

    String getUrl();
}
