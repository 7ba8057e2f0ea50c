/*
 * Extends the generic result callback, whose result is a File, with progress-percent and
 * cancellation notifications.
 */
package com.evtanix.legaladvice.http.callback;

import com.evtanix.legaladvice.core.callback.ResultCallback;

import java.io.File;

public interface DownloadCallback extends ResultCallback<File> {

	/**
	 * 进度回调
	 *
	 * @param percent 百分比
	 */
	void onProgress(int percent);

	/**
	 * 取消时回调
	 */
	void onCancel();

}
