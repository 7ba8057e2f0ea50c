/*
 * File helpers used by the send code: reading a whole text file, deleting the plain files in a
 * directory, and listing a directory's entry names. Entry paths are built by appending names
 * straight to the directory path.
 */
package com.evtanix.performancemonitor.utils;

import com.evtanix.performancemonitor.PMLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

// 文件工具类
public class FileUtil {

	private FileUtil() {
		throw new UnsupportedOperationException();
	}

	/**读文件**/
	public static String readFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		BufferedReader bufferedReader = null;
		StringBuilder content = new StringBuilder();
		try (InputStreamReader inputReader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			bufferedReader = new BufferedReader(inputReader);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				content.append(line);
				// Every line gets "\r\n", the last one included, whatever separator the file used.
				content.append("\r\n");
			}
		} catch (IOException e) {
			// After a read error the text read so far is returned, possibly empty, rather than
			// null.
			PMLog.e("HX_CRASH_NETWORK", "ReadFile error: ", e);
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					PMLog.e("HX_CRASH_NETWORK", "Close bufferedReader IOException: ", e);
				}
			}
		}
		return content.toString();
	}

	public static void deleteAllFiles(String dirPath) {
		final File dirFile = new File(dirPath);
		if (dirFile.exists() && dirFile.isDirectory()) {
			final String[] files = dirFile.list();
			if (files == null || files.length == 0) return;
			for (String file: files) {
				final File f = new File(dirPath + file);
				// Only plain files directly inside the directory are deleted; subdirectories and
				// their contents remain.
				if (f.exists() && f.isFile()) {
					PMLog.d("file", "delete file" + file + ":" + f.delete());
				}
			}
		}
	}

	public static String[] getChildrenFile(String dirPath) {
		final File dirFile = new File(dirPath);
		if (!dirFile.exists()) {
			return new String[0];
		}
		// A missing directory gives an empty array, but list() returns null for a path that is not
		// a directory or cannot be read.
		return dirFile.list();
	}
}
