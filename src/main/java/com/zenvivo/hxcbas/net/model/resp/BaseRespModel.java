/*
 * Common response envelope with a numeric code and a message; isSuccess is true only for code 0,
 * which is also the value when the JSON omits code.
 */
package com.zenvivo.hxcbas.net.model.resp;

public class BaseRespModel {
  private int code;

  private String msg = "";

  public final int getCode() {
    return this.code;
  }

  public final void setCode(int code) {
    this.code = code;
  }

  public final String getMsg() {
    return this.msg;
  }

  public final void setMsg(String msg) {
    this.msg = msg;
  }

  public final boolean isSuccess() {
    boolean success;
    if (this.code == 0) {
      success = true;
    } else {
      success = false;
    }

    return success;
  }
}
