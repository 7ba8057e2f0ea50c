/*
 * Supplies the retry limit, the retry delay and the Handler that reposts failed tasks; the default
 * helpers give zero for both, so no retry happens.
 */
package d.g.a.a.q.task;

import android.os.Handler;

public interface UploadTaskConfig {
    int getRetryCount();

    long getRetryInterval();

    Handler getHandler();

    final class DefaultImpls {
        public static long getRetryInterval(UploadTaskConfig config) {
            return 0L;
        }

        public static int getRetryCount(UploadTaskConfig config) {
            return 0;
        }
    }
}
