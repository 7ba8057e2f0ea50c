/*
 * Token reply carrying session and user keys, access and refresh tokens with their lifetimes, a
 * status, risk ratings, login mode and a timestamp; toAuthResult copies the part callers receive
 * into an AuthResultModel.
 */
package cn.com.chinatelecom.account.lib.base.model;

import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;
import cn.com.chinatelecom.account.lib.base.entities.BaseResModel;

public class TokenResponse extends BaseResModel {

    public String sessionKey;
    public String userKey;
    public String openId;
    public String accessToken;
    public String refreshToken;
    /**
     * Boxed, so these can hold null, unlike the primitive timeStamp.
     */
    public Long atExpiresIn;
    public Long rfExpiresIn;
    public String status;
    public String userRiskRating;
    public String ipRiskRating;
    public String loginMode;
    public long timeStamp;

    /**
     * Never returns null: a null response yields an empty AuthResultModel, and sessionKey and
     * userKey are never copied.
     */
    public static AuthResultModel toAuthResult(TokenResponse response) {
        AuthResultModel model = new AuthResultModel();
        if (response != null) {
            model.result = response.result;
            model.msg = response.msg;
            model.accessToken = response.accessToken;
            model.atExpiresIn = response.atExpiresIn;
            model.refreshToken = response.refreshToken;
            model.rfExpiresIn = response.rfExpiresIn;
            model.status = response.status;
            model.openId = response.openId;
            model.loginMode = response.loginMode;
            model.timeStamp = response.timeStamp;
            model.userRiskRating = response.userRiskRating;
            model.ipRiskRating = response.ipRiskRating;
        }
        return model;
    }

 
}
