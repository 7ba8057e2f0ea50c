package cn.com.chinatelecom.account.lib.base.entities;

/** The tokens and account a third-party token check answers with. */
public class TokenVerifyResult extends BaseResModel {
    public String accessToken;
    public long atExpiresIn;
    public String refreshToken;
    public long rfExpiresIn;
    public String mobile;
    public String userId;
}
