/*
 * Exposes the routines of the native library CtaLib to Java as static methods. Each call goes
 * straight into native code, so the Java side holds no state and does no checks of its own. The
 * static initializer loads the library when the class is first initialized, before any of these
 * methods can run. The byte-array methods take and return raw data. The String methods receive an
 * Android Context, identifiers, versions, timestamps and URLs exactly as their callers pass them.
 */
package cn.com.chinatelecom.account.lib.base.utils;

import android.content.Context;

public final class Helper {

    static {
        // Runs once, during class initialization. If System.loadLibrary cannot find or load the
        // library it throws UnsatisfiedLinkError, class initialization fails, and no method of
        // Helper can be used for the rest of the process.
        System.loadLibrary("CtaLib");
    }

    public static native byte[] dnenwret(byte[] data, String version);

    public static native byte[] dnepmret(byte[] data, String version);

    public static native byte[] dneulret(byte[] data);

    public static native String eneulret(String input);

    public static native String testEncrypt(String input, String algorithm);

    public static native String dnepmo(Context context, String version, String partner, String appKey, long timestamp, String data);

    public static native String guulam(Context context, String appSecret);

    public static native String gtlibxpg(String first, String second, String third);

    public static native String ekocfhs(String input);

    public static native String cinetw(Context context, String interfaceId, String version, String deviceId, String extra, int timestamp, long times, String url);

    public static native String hsstsfcd(String interfaceId, String version, String times, String url);

    public static native String apuelj(Context context, String interfaceId, String version, String times, long reserved, String url);

    public static native String stupsfcd(String carrier, String appkey, String apiId, String extra, String reserved, String appSecret, String param);

    public static native String cksfcd(String carrier, String dateTime, String appkey, String version, String url);

    public static native String cgtusl(String reserved, String carrier, String appId, String appkey, String version, long times, String appSecret, String param);

    public static native String gtupres(String carrier, String appId, String appKey, String version, String url, long times, String reserved, String param);

    public static native String cemppmul();

    public static native String gtdomContent();

    public static native String gtpubKy();

    public static native String gtdomKey();
}
