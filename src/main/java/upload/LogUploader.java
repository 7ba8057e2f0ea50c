package upload;

import app.upload.net.UploadCallback;

/**
 * @desc 日志上传器
 */
public interface LogUploader {

    /**
     * @desc 上报日志
     * @param appId 业务标识
     * @param isZip 是否压缩
     * @param content 日志内容
     * @param callback 回调
     */
    void upload(String appId, boolean isZip, String content, UploadCallback callback);
}
