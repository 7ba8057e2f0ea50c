/*
 * Builds one OkHttpClient on first request, with a 15 s connect timeout and 30 s read and write
 * timeouts, and returns that same instance to later callers.
 */
package log.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

// HTTP客户端持有者，用于创建和管理OkHttpClient实例
public class HttpClientHolder {
    // 单例持有OkHttpClient实例
    private static OkHttpClient client;

    /**
     * 构建一个OkHttpClient实例
     *
     * @return OkHttpClient 实例
     */
    private static OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15000, TimeUnit.MILLISECONDS) // 设置连接超时时间为15秒
                .readTimeout(30000, TimeUnit.MILLISECONDS)    // 设置读取超时时间为30秒
                .writeTimeout(30000, TimeUnit.MILLISECONDS)   // 设置写入超时时间为30秒
                .build();                                    // 构建并返回OkHttpClient实例
    }

    /**
     * 获取OkHttpClient实例。使用单例模式，确保只有一个OkHttpClient实例。
     *
     * @return OkHttpClient 实例
     */
    public static OkHttpClient getClient() {
        // 双重检查锁定，确保线程安全
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                // Checked again inside the lock, so a thread that waited for the lock does not
                // build a second client after another thread has set one.
                if (client == null) {
                    client = buildClient(); // 如果client为空，则创建新的OkHttpClient实例
                }
            }
        }
        return client; // 返回OkHttpClient实例
    }
}
