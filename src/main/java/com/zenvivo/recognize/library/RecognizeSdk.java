package com.zenvivo.recognize.library;

import android.content.Context;

import com.zenvivo.recognize.library.util.Logger;

/**
 * 语音识别整体SDK类，对外提供初始化能力
 */
public class RecognizeSdk {


	/**
	 * 初始化语音识别引擎
	 *
	 * @param context 不允许为 null
	 */
	public static final void init(Context context, String appId, String appKey) {
		// Fail fast here, because AsrClient.init dereferences context.
		if (context == null) {
			throw new IllegalArgumentException("Context 参数不可以为空");
		}
		// Returns silently without setup when appId or appKey is empty.
		AsrClient.init(context, appId, appKey);
	}


	/**
	 * 日志输出开关
	 *
	 * @param flag true - 输出、false - 不输出
	 */
	public static void openLog(boolean flag) {
		Logger.setEnabled(flag);
	}


	/**
	 * 获取语音识别SDK版本号
	 */
	public static String getSdkVersion() {
		return "2.6.1";
	}
}
