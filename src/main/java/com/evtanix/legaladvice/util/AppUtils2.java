/*
 * Static helpers used across the app: URL resolution against the API base, clipboard copy with a
 * toast, device-id lookup with fallbacks kept through SpHelper, drawable and text-span builders,
 * file view and share intents, startup wiring of the HTTP client and service locator, and
 * full-width to half-width conversion. Most methods stand alone, but getDeviceUuid relies on
 * getPushId and the stored "uuid" key, and getUuidBase64 wraps it. initServices registers the
 * HttpService and HeaderProvider bindings, so lookups of those through ServiceLocator depend on it
 * having run.
 */
package com.evtanix.legaladvice.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.http.HttpClient;
import com.evtanix.legaladvice.http.HttpService;
import com.evtanix.legaladvice.http.impl.HttpServiceImpl;
import com.evtanix.legaladvice.network.RequestHeaders;
import com.evtanix.legaladvice.service.ServiceLocator;
import com.evtanix.legaladvice.net.header.HeaderProvider;
import com.evtanix.legaladvice.common.prefs.SpHelper;

import java.io.File;
import java.net.URLDecoder;
import java.util.Collection;

public class AppUtils2 {
    /**
     * Decodes escapes first, then prefixes the base URL when the result does not start with
     * "http"; for example, "%2Fcase%2F1" becomes base + "/case/1". Null or empty input is returned
     * unchanged.
     */
    public static String resolveUrl(String url) {
        String decodeUrl = url;
        if (!TextUtils.isEmpty(url)) {
            decodeUrl = URLDecoder.decode(url);

            if (!decodeUrl.startsWith("http")) {
                decodeUrl = ApiEnvironment.getBaseUrl() + decodeUrl;
            }
        }
        return decodeUrl;
    }

    public static void copyText(String text) {
        // Null, empty and the literal "null" are ignored; nothing happens either when the
        // clipboard service is unavailable.
        if (!isBlankString(text)) {
            ClipboardManager clipboard = (ClipboardManager) LegalApplication.getApplicationInstance().getSystemService("clipboard");
            if (clipboard != null) {
                String label = "Simple text";
                ClipData clip = ClipData.newPlainText(label, text);
                clipboard.setPrimaryClip(clip);
                ToastUtils.show("复制成功");
            }
        }
    }

    /** The push token or registration id saved by whichever vendor push registered, or null. */
    private static String getPushId() {
        // Keys are tried in this order and the first non-empty value wins, so one vendor's token
        // shadows any others stored.
        String[] keys = {"huawei_device_token", "honor_device_token", "mi_reg_id", "oppo_reg_id", "vivo_reg_id"};
        for (String key : keys) {
            String value = SpHelper.getString("legal_sp_info", key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    public static void copyToClipboard(String text, String msg) {
        copyTextWithMessage(text, msg);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** The device id may be read only once the user has accepted the privacy policy. */
    public static boolean canReadDeviceUuid() {
        return isPrivacyAccepted();
    }

    public static void copyTextWithMessage(String text, String msg) {
        // Same as copyText, except that the toast shows the caller's message.
        if (!isBlankString(text)) {
            ClipboardManager clipboard = (ClipboardManager) LegalApplication.getApplicationInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                String label = "Simple text";
                ClipData clip = ClipData.newPlainText(label, text);
                clipboard.setPrimaryClip(clip);
                ToastUtils.show(msg);
            }
        }
    }

    public static String getUuidBase64(Context context) {
        String base64 = "";

        try {
            // NO_WRAP keeps line breaks out of the result; any exception, such as a null context,
            // leaves the empty string.
            base64 = Base64.encodeToString(getDeviceUuid(context).getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
        }

        return base64;
    }

    public static ShapeDrawable createRoundRectBackground(String color, float hor, String bg) {
        // The color argument falls back to bg when blank; hor is a radius in dp, converted to px
        // and used for all eight values (x and y of four corners). Color.parseColor throws on a
        // string it cannot parse, and that is not caught here.
        String fillColor = !isBlankString(color) ? color : bg;

        float radiusPx = (float) DensityUtils.dp2px(LegalApplication.getApplicationInstance(), hor);
        float[] radius = new float[]{radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx};
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radius, null, null));
        Paint paint = shapeDrawable.getPaint();
        if (paint != null) {
            paint.setColor(Color.parseColor(fillColor));
        }

        return shapeDrawable;
    }

    public static String getDeviceUuid(Context context) {
        // Falls back from ANDROID_ID to an id saved earlier under "uuid", then to the first stored
        // push id, which is saved under "uuid" so later calls keep returning it. Returns "" rather
        // than null when nothing is found.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        } else {
            // check sp
            String memoryId = SpHelper.getString("legal_sp_info", "uuid");
            if (!TextUtils.isEmpty(memoryId)) {
                return memoryId;
            } else {
                String pushId = getPushId();
                if (!TextUtils.isEmpty(pushId)) {
                    // save in sp
                    SpHelper.putString("legal_sp_info", "uuid", pushId);
                    return pushId;
                } else {
                    return "";
                }
            }
        }
    }

    public static Intent createWordFileIntent(Context context, File file) {
        // The read-URI grant lets the viewer open the content URI, and NEW_TASK allows starting
        // from a non-activity context.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //临时权限
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri fileUri = FileUriUtils.getFileUri(context, file);
        String mimeType = "application/msword";
        intent.setDataAndType(fileUri, mimeType);
        return intent;
    }

    public static void shareFile(@NonNull String path, Context context, @Nullable String type) {
        if (context != null) {
            // The file goes both as EXTRA_STREAM and as data; a null type leaves the MIME type
            // unset, and a null context makes this a no-op.
            Uri fileUri = FileUriUtils.getFileUri(context, new File(path));
            String title = "分享到";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.setDataAndType(fileUri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, title));
        }
    }

    public static void initServices() {
        initClients();
        ServiceLocator.getInstance().register(HttpService.class, HttpServiceImpl.class);
        ServiceLocator.getInstance().register(HeaderProvider.class, RequestHeaders.class);
    }

    private static void initClients() {
        // Cookie jar and error handler are assigned before HttpClient.init so they are in place
        // when init runs.
        HttpClient.cookieJar = new WebCookieJar();
        HttpClient.errorHandler = ErrorHandler.INSTANCE;
        HttpClient.init(null);
    }

    public static boolean isBlankString(String text) {
        // The literal "null" counts as blank; a whitespace-only string does not.
        return text == null || text.isEmpty() || text.equals("null");
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean containsBaseUrl(String url) {
        return url.contains(ApiEnvironment.getBaseUrl());
    }

    // Privacy Status
    public static boolean isPrivacyAccepted() {
        // Accepted only when stored as exactly 1; a missing value defaults to 0.
        return SpHelper.getInt("legal_system_info", "privacy_status", 0) == 1;
    }

    public static SpannableString createIndentedText(String text, int indentPx) {
        SpannableString content = new SpannableString(text);
        // Indents only the first line of each paragraph by indentPx pixels; later lines get 0.
        content.setSpan(new LeadingMarginSpan.Standard(indentPx, 0), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return content;
    }

    /**
     * Maps U+3000 to an ASCII space and each char in U+FF01..U+FF5E down by 65248 (0xFEE0); for
     * example, U+FF21 becomes 'A' (U+0041). Other chars are kept; blank input, "null" included,
     * returns "".
     */
    public static String toHalfWidth(String text) {
        if (isBlankString(text)) {
            return "";
        } else {
            char[] chars = text.toCharArray();

            int offset = 65248;
            char current;
            int i = 0;
            for (int length = chars.length; i < length; ++i) {
                current = chars[i];
                char c = 12288;
                if (current == c) {
                    chars[i] = 32;   // 半角
                } else {
                    current = chars[i];
                    c = 65280;
                    if (current > c) {
                        c = 65375;
                        current = chars[i];
                        if (current < c) {
                            current = chars[i];
                            chars[i] = (char) (current - offset);
                        }
                    }
                }
            }

            return new String(chars);
        }
    }
}
