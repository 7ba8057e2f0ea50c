/*
 * Receives the outcome of sending one report file.
 */
package com.evtanix.performancemonitor.send;

public interface ISendCallback {

	/**
	 * 发送完成
	 */
	void onSendFinished(String filePath);

	void onSendFail(String err);

	void onSendSuccess(String filePath);
}
