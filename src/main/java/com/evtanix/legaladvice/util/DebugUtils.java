package com.evtanix.legaladvice.util;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.log.RouterLogger;

/**
 * Build type, the chosen server environment and the log switch. The environment and the log switch
 * are kept in SharedPreferences, so a choice made on the config page survives the restart.
 */
public class DebugUtils {

    private static final String SP_NAME = "legal_system_info";
    private static final String KEY_ENVIRONMENT = "environment";
    private static final String KEY_LOG_ENABLED = "log_enabled";

    /** ApiEnvironment's id of the production servers. */
    public static final int ENV_PRODUCTION = 2;

    private DebugUtils() {
    }

    /** A debuggable package is a debug build. */
    public static boolean isDebug() {
        return LegalApplication.Companion.isDebugBuild();
    }

    public static boolean isRelease() {
        return !isDebug();
    }

    /** The environment id (see ApiEnvironment.switchEnvironment); production unless one was chosen. */
    public static int getEnvironment() {
        return SpHelper.getInt(SP_NAME, KEY_ENVIRONMENT, ENV_PRODUCTION);
    }

    public static void setEnvironment(int envId) {
        SpHelper.putInt(SP_NAME, KEY_ENVIRONMENT, envId);
        ApiEnvironment.switchEnvironment(envId);
    }

    public static boolean isProduction() {
        return getEnvironment() == ENV_PRODUCTION;
    }

    /** Logging is on by default in debug builds only. */
    public static boolean isLogEnabled() {
        return SpHelper.getBoolean(SP_NAME, KEY_LOG_ENABLED, isDebug());
    }

    public static void setLogEnabled(boolean enabled) {
        SpHelper.putBoolean(SP_NAME, KEY_LOG_ENABLED, enabled);
        RouterLogger.getInstance().setEnabled(enabled);
    }
}
