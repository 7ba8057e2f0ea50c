/*
 * Data object serialized by Gson as one exception upload under the JSON keys os, app_id, user_id
 * and content. The os field defaults to "android", and @Keep stops code shrinking from stripping
 * or renaming the class.
 */
package com.evtanix.performancemonitor.send;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class ExceptionSendBean {
	@SerializedName("os")private String os = "android";
	@SerializedName("app_id") private String appId;
	@SerializedName("user_id") private String userId;
	@SerializedName("content") private String content;


	public String getAppId() {
		return appId;
	}

	public String getContent() {
		return content;
	}

	public String getOs() {
		return os;
	}

	public String getUserId() {
		return userId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
