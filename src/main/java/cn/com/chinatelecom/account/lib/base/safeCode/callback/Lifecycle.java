/*
 * Start, stop and reset contract for objects registered through GestureCallback.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.callback;

public interface Lifecycle {
	/**
	 * 开始
	 */
	void start();
	/**
	 * 结束
	 */
	void stop();
	/**
	 * 重置
	 */
	void reset();
}
