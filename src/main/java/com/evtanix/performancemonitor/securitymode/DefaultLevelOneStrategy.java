package com.evtanix.performancemonitor.securitymode;

import android.content.Context;

import java.io.File;

/**
 * Level one: also empties the app's cache folder.
 */
public class DefaultLevelOneStrategy extends AStrategy {

    @Override
    protected void onExecute(Context context) {
        File[] children = context.getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                SecurityUtil.deleteRecursively(child);
            }
        }
    }
}
