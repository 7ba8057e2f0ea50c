package cn.com.chinatelecom.account.lib.base.entities;

import java.io.Serializable;

/** One device the account has signed in on. */
public class UserDeviceInfo implements Serializable {
    public String brower;
    public String createTime;
    public String deviceId;
    public String imei;
    public String mobileBrand;
    public String mobileModel;
    public String operateSystem;
    public long userId;
    public String deviceSrc;
}
