/*
 * Holds two mutable static boolean flags and two final zero-length byte arrays shared as
 * constants.
 */
package cn.com.chinatelecom.account.lib.app.utils;

public class ConfigFlags {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static boolean enabledByDefault = true;
    public static final byte[] EMPTY_KEY_BYTES = new byte[0];
    public static boolean disabledFlag = false;
}
