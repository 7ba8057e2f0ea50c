/*
 * Uploads the report files in one directory, from the main process only, capped by the per-type
 * send limit. It lists the directory and asks SubmitHistoryFileController for the limit. When
 * nothing may be sent, it deletes every file. Otherwise it blanks out the names past the limit,
 * records the thread count and hands the remaining paths to a SendThreadManager.
 */
package com.evtanix.performancemonitor.send;

import androidx.annotation.NonNull;

import com.evtanix.performancemonitor.PMLog;
import com.evtanix.performancemonitor.PerformanceUtil;
import com.evtanix.performancemonitor.utils.FileUtil;

public final class SubmitHistoryFileManager implements ISubmitHistoryManager {
	private static final String TAG = "SubmitCrashHistoryManager";

	private SubmitHistoryFileManager() {}

	private void sendHistoryList(@NonNull String dirPath, String type, String[] children){
		final SendThreadManager sendThreadManager = new SendThreadManager();
		for (String fileName : children) {
			if (fileName == null) {
				continue;
			}
			// Names are appended directly to dirPath, so dirPath must end with a path separator.
			sendThreadManager.addSendFile(dirPath + fileName);
		}
		sendThreadManager.post(type);
	}


	@Override
	public void submitStackTraces(@NonNull String dirPath, String type) {
		//如果是当前非主进程则退出
		PMLog.i(TAG, "submitStackTraces：" + dirPath);
		if (!PerformanceUtil.checkoutIfMainApplication()){
			PMLog.w(TAG, "submitStackTraces->"
					+ "!PerformanceUtil.checkoutIfMainApplication()");
			return;
		}

		final String[] children = FileUtil.getChildrenFile(dirPath);
		if (children == null || children.length == 0) {
			PMLog.d(TAG, "submitStackTraces->children.isEmpty()");
			return;
		}

		int canSendCount = SubmitHistoryFileController.INSTANCE.getCanSendCount(type);

		if (canSendCount <= 0){
			FileUtil.deleteAllFiles(dirPath);
			PMLog.e(TAG, "submitStackTraces->canSendCount <= 0");
			return;
		}

		// With a limit of 3 and 5 names, entries 3 and 4 become null, sendHistoryList skips them,
		// and the start count is min(5, 3) = 3.
		if (canSendCount < children.length) {
			for (int i = canSendCount, length = children.length;i < length;i++) {
				children[i] = null;
			}
		}

		SubmitHistoryFileController.INSTANCE.setStartThreadCount(Math.min(children.length, canSendCount));
		sendHistoryList(dirPath, type, children);
	}

	public static final SubmitHistoryFileManager INSTANCE = new SubmitHistoryFileManager();
}
