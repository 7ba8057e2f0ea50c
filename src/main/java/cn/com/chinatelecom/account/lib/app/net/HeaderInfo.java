/*
 * Mutable data holder: name, plus an off flag, code -1 and empty strings by default.
 */
package cn.com.chinatelecom.account.lib.app.net;

public class HeaderInfo {
    public String name;
    public boolean enabled = false;
    public int code = -1;
    public String value = "";
    public String extra = "";
}
