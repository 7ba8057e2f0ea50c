package com.evtanix.performancemonitor;

import android.content.Context;

import com.evtanix.performancemonitor.utils.GsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes a record as its header followed by its JSON, in
 * &lt;files&gt;/&lt;record's path&gt;/&lt;record's name&gt;, where the next start's upload finds it.
 */
public final class InfoWriter {

    private static final String TAG = "HX_CRASH_WRITER";

    private InfoWriter() {
    }

    public static boolean save(MonitorInfo info) {
        Context context = PerformanceMonitor.getMContext();
        if (context == null || info == null) {
            PMLog.w(TAG, "save -> no context or info");
            return false;
        }
        File dir = new File(context.getFilesDir().getAbsolutePath() + info.getFilepath());
        if (!dir.exists() && !dir.mkdirs()) {
            PMLog.e(TAG, "save -> can't create " + dir);
            return false;
        }
        String json = GsonUtils.INSTANCE.obj2String(info);
        String content = info.flushString() + (json != null ? json : "");
        try (FileOutputStream out = new FileOutputStream(new File(dir, info.getFilename()))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            PMLog.e(TAG, "save failed: ", e);
            return false;
        }
    }

    /**
     * The folder records of this kind are written to.
     */
    public static String getDirPath(Context context, MonitorInfo info) {
        return context.getFilesDir().getAbsolutePath() + info.getFilepath();
    }
}
