package cn.com.chinatelecom.account.lib.security;

import android.content.Context;
import android.text.TextUtils;

/**
 * Checks a page address before the bridge acts on it: only the SDK's own login pages, bundled
 * (file:///android_asset/ctares/) or updated ones unpacked under files/eAccount/h5/, pass.
 */
public final class InputVerifier {

    private InputVerifier() {
    }

    public static boolean isValidInput(Context context, String url) {
        if (TextUtils.isEmpty(url) || url.contains("..")) {
            return false;
        }
        String lower = url.toLowerCase();
        if (!lower.startsWith("file://")) {
            return false;
        }
        return lower.startsWith("file:///android_asset/ctares/")
                || (context != null && lower.startsWith(("file://" + context.getFilesDir().getPath() + "/eAccount/h5/").toLowerCase()));
    }
}
