/*
 * Gson model for the tracking config response: data carries ak, batch_size, buffer_s and
 * config_version on top of the base code and msg.
 */
package com.zenvivo.hxcbas.net.model.resp;

import com.google.gson.annotations.SerializedName;

public final class TrackConfigRespModel extends BaseRespModel {
  /**
   * Null when the response has no data key.
   */
  private TrackConfigRespModel.TrackConfigData data;

  public final TrackConfigRespModel.TrackConfigData getData() {
    return this.data;
  }

  public final void setData(TrackConfigRespModel.TrackConfigData data) {
    this.data = data;
  }

  public static final class TrackConfigData {

    private String ak = "";
    /**
     * When batch_size or buffer_s is absent from the JSON, the initializers leave 20 and 10; the
     * setters accept any int, including zero or negatives.
     */
    @SerializedName("batch_size")
    private int batchSize = 20;
    @SerializedName("buffer_s")
    private int bufferS = 10;
    @SerializedName("config_version")
    private String configVersion = "";

    public final String getAk() {
      return this.ak;
    }

    public final void setAk(String ak) {
      this.ak = ak;
    }

    public final int getBatchSize() {
      return this.batchSize;
    }

    public final void setBatchSize(final int batchSize) {
      this.batchSize = batchSize;
    }

    public final int getBufferS() {
      return this.bufferS;
    }

    public final void setBufferS(final int bufferS) {
      this.bufferS = bufferS;
    }

    public final String getConfigVersion() {
      return this.configVersion;
    }

    public final void setConfigVersion(String configVersion) {
      this.configVersion = configVersion;
    }
  }
}
