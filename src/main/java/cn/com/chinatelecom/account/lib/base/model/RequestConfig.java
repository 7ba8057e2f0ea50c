/*
 * Name and value pair with optional default and fallback values and an enabled flag.
 */
package cn.com.chinatelecom.account.lib.base.model;

public class RequestConfig {

    public String name = "";
    public String value = "";
    public String defaultValue = null;
    public String fallbackValue = null;
    public boolean enabled;

}
