package cn.com.chinatelecom.account.lib.base.entities;

public class WeiboVerifyResult extends TokenVerifyResult {
}
