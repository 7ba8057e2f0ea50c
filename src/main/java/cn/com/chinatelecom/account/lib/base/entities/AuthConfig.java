/*
 * Four public boolean flags with no behaviour, all false until set.
 */
package cn.com.chinatelecom.account.lib.base.entities;

public class AuthConfig {
    public boolean isNumCodeEnabled;
    public boolean isGesCodeEnabled;
    public boolean isDisplayGesCodeTrail;
    public boolean isInLogin;

}
