/*
 * Response model for account details, adding user identity, region, granted scopes, an expiry time
 * and the reply's cookie value to BaseResModel.
 */
package cn.com.chinatelecom.account.lib.base.model;

import cn.com.chinatelecom.account.lib.base.entities.BaseResModel;

import java.util.List;

public class AccountInfoResponse extends BaseResModel {

    public String userId;

    public String userName;

    public String nickname;

    public String region;

    public List<String> scopes;

    public long expireTime;

    /** The gw_auth cookie the reply came with. */
    public String headerValue;

}
