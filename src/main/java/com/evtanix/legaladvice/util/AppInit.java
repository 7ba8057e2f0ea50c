package com.evtanix.legaladvice.util;

import android.app.Application;
import android.text.TextUtils;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.bean.UpdateCheckData;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.common.utils.KeyboardUtils;
import com.evtanix.legaladvice.service.AppFeatures;
import com.zenvivo.recognize.library.RecognizeSdk;

import org.json.JSONObject;

/**
 * The SDK start that waits for the user's privacy consent, and the update check made at that
 * start, whose answer the main screen and the about page read.
 */
public class AppInit {

    /** Credentials of the speech recognition service (placeholders, as the other vendor keys). */
    private static final String ASR_APP_ID = "YOUR_ASR_APP_ID";
    private static final String ASR_APP_KEY = "YOUR_ASR_APP_KEY";

    private static volatile UpdateCheckData updateCheckData;
    private static boolean sdksInitialized;

    private AppInit() {
    }

    /** Starts the SDKs that need the privacy consent and asks the server for an update, once. */
    public static synchronized void initSdks() {
        if (sdksInitialized) {
            return;
        }
        sdksInitialized = true;
        Application application = LegalApplication.Companion.getApplication();
        X5Initializer.init(application);
        RecognizeSdk.init(application, ASR_APP_ID, ASR_APP_KEY);
        AppFeatures.init(application);
        LegalApi.getInstance().checkAppUpdate(new UpdateCheckResult());
    }

    public static UpdateCheckData getUpdateCheckData() {
        return updateCheckData;
    }

    /** True when the server offers a version other than the installed one. */
    public static boolean hasNewVersion() {
        UpdateCheckData data = updateCheckData;
        if (data == null || TextUtils.isEmpty(data.getVersion())) {
            return false;
        }
        return compareVersions(data.getVersion(), installedVersion()) > 0;
    }

    /**
     * The update prompt shows only for a newer version, and not while the installed version is the
     * one under store review ("examine").
     */
    public static boolean canShowUpdateDialog() {
        UpdateCheckData data = updateCheckData;
        if (data == null || !hasNewVersion()) {
            return false;
        }
        return !TextUtils.equals(data.getExamine(), installedVersion());
    }

    private static String installedVersion() {
        return KeyboardUtils.getVersionName(LegalApplication.Companion.getApplication());
    }

    /** Compares dotted version names part by part as numbers; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long va = i < pa.length ? parsePart(pa[i]) : 0;
            long vb = i < pb.length ? parsePart(pb[i]) : 0;
            if (va != vb) {
                return va > vb ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        StringBuilder digits = new StringBuilder();
        for (char c : part.toCharArray()) {
            if (!Character.isDigit(c)) {
                break;
            }
            digits.append(c);
        }
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Long.parseLong(digits.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static final class UpdateCheckResult extends DataCallback<UpdateCheckData> {
        @Override
        protected void onData(JSONObject original, UpdateCheckData data) {
            if (data != null) {
                updateCheckData = data;
            }
        }
    }
}
