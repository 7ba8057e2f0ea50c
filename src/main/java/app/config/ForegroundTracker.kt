/*
 * Reports the app going to the background: when an activity pauses or stops, it asks
 * ActivityManager for the running processes. If no process named after this package has importance
 * 100, it calls ForegroundMonitor.ConfigProvider.onAppBackground. The other lifecycle callbacks do
 * nothing.
 */
package app.config

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import data.database.ForegroundMonitor

class ForegroundTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {
        // Pause and stop both run this check, so one move away from the screen can call
        // onAppBackground twice.
        if (!isAppInForeground(activity)) {
            ForegroundMonitor.ConfigProvider.onAppBackground()
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (!isAppInForeground(activity)) {
            ForegroundMonitor.ConfigProvider.onAppBackground()
        }
    }

    private fun isAppInForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = activityManager.runningAppProcesses
        // A null process list counts as not in the foreground, so the caller reports the
        // background.
        if (appProcesses != null) {
            val packageName = context.packageName
            for (appProcess in appProcesses) {
                // Only an exact package-name match counts; a process whose name differs in any
                // way, such as by a suffix, is ignored.
                if (appProcess.importance == 100 && appProcess.processName == packageName) {
                    return true
                }
            }
        }
        return false
    }
}
