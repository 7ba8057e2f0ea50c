package cn.com.chinatelecom.account.lib.base.entities;

public class WeChatVerifyResult extends TokenVerifyResult {
    public String weChatToken;
    public String weChatOpenId;
}
