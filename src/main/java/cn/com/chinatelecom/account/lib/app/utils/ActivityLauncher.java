/*
 * Starts an activity of the calling app by class name, with or without extras; startActivity is
 * the short form that passes no extras.
 */
package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityLauncher {

    public static void startActivity(Context paramContext, String paramString) {
        startActivityWithExtras(paramContext, paramString, null);
    }

    public static void startActivityWithExtras(Context paramContext, String paramString, Bundle paramBundle) {
        Intent localIntent = new Intent();
        // Using the context's own package limits the target to a class inside the same app, so
        // paramString must be a fully qualified class name.
        localIntent.setClassName(paramContext.getPackageName(), paramString);
        if (paramBundle != null)
            localIntent.putExtras(paramBundle);
        paramContext.startActivity(localIntent);
    }
}
