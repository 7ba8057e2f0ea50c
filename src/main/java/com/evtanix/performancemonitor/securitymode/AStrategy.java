package com.evtanix.performancemonitor.securitymode;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the security mode does after repeated startup crashes: delete the files and folders it
 * was given, plus whatever the level adds.
 */
public abstract class AStrategy {

    private final List<String> deleteFilePaths = new ArrayList<>();

    public void addDeleteFilePath(List<String> paths) {
        if (paths != null) {
            deleteFilePaths.addAll(paths);
        }
    }

    void execute(Context context) {
        for (String path : deleteFilePaths) {
            SecurityUtil.deleteRecursively(new File(path));
        }
        onExecute(context);
    }

    protected abstract void onExecute(Context context);
}
