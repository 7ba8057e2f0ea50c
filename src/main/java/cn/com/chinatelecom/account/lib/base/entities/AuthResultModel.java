package cn.com.chinatelecom.account.lib.base.entities;

/** The login result handed to AuthResultListener: 0 (or 8) with the tokens, otherwise an error code. */
public class AuthResultModel extends BaseResModel {
    public String accessToken;
    public Long atExpiresIn;
    public String refreshToken;
    public Long rfExpiresIn;
    public String status;
    public String openId;
    public String loginMode;
    public long timeStamp;
    public String userRiskRating;
    public String ipRiskRating;

    @Override
    public String toString() {
        return "{result=" + result + ", msg=" + msg + ", openId=" + openId + ", loginMode=" + loginMode + "}";
    }
}
