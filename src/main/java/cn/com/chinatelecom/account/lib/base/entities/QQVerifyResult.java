package cn.com.chinatelecom.account.lib.base.entities;

public class QQVerifyResult extends TokenVerifyResult {
}
