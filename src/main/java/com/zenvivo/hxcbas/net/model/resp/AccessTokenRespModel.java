/*
 * Gson model for the access token response: BaseRespModel supplies code and msg, and data carries
 * token, produce_id, sign and config_version.
 */
package com.zenvivo.hxcbas.net.model.resp;

import com.google.gson.annotations.SerializedName;

public final class AccessTokenRespModel extends BaseRespModel {
  /**
   * Stays null when the JSON has no data key, so check it as well as isSuccess before reading.
   */
  private AccessTokenRespModel.AccessTokenData data;

  public final AccessTokenRespModel.AccessTokenData getData() {
    return this.data;
  }

  public final void setData(AccessTokenRespModel.AccessTokenData data) {
    this.data = data;
  }

  public static final class AccessTokenData {

    private String token = "";
    /**
     * SerializedName maps the snake_case JSON keys onto these fields; any key missing from the
     * JSON keeps its empty-string default.
     */
    @SerializedName("produce_id")
    private String produceId = "";
    private String sign = "";
    @SerializedName("config_version")
    private String configVersion = "";

    public final String getToken() {
      return this.token;
    }

    public final void setToken(String token) {
      this.token = token;
    }

    public final String getProduceId() {
      return this.produceId;
    }

    public final void setProduceId(String produceId) {
      this.produceId = produceId;
    }

    public final String getSign() {
      return this.sign;
    }

    public final void setSign(String sign) {
      this.sign = sign;
    }

    public final String getConfigVersion() {
      return this.configVersion;
    }

    public final void setConfigVersion(String configVersion) {
      this.configVersion = configVersion;
    }
  }
}
