package cn.com.chinatelecom.account.lib.base.entities;

import java.io.Serializable;

/** The result and message every account-server reply carries; 0 is success. */
public class BaseResModel implements Serializable {
    public int result;
    public String msg;
}
