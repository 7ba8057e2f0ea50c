package cn.com.chinatelecom.account.lib.app.net;

/**
 * Plain holder; host and path start null, status at -1.
 */
public class ServerInfo {
    public String host;
    public String operator = "";
    public String path;
    public String region = "";
    public int status = -1;
}
