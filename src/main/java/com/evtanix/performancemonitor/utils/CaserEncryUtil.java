/*
 * Shifts every character of a text by a single random offset from 1 to 9, and reverses that shift.
 */
package com.evtanix.performancemonitor.utils;

import android.text.TextUtils;

import java.util.Random;

public class CaserEncryUtil {

	/**
	 * 凯撒加密算法
	 */
	public static String caserEncry (String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		int pw = getCaserPassword();
		char[] textArr = text.toCharArray();
		String result = "";
		for (int i = 0;i < textArr.length;i ++) {
			result += (char) (((int) textArr[i]) + pw);
		}
		// The offset is appended as one digit, so "ab" with offset 3 becomes "de3"; empty input
		// gives null.
		return result + pw;
	}

	/**
	 * 凯撒逆加密算法
	 */
	public static String caserUnencry (String encryStr) {
		if (TextUtils.isEmpty(encryStr)) {
			return null;
		}
		char[] textArr = encryStr.toCharArray();
		// The last character is read back as the offset digit and left out of the result.
		int pw = ((char) textArr[textArr.length - 1]) - '0';
		String result = "";
		for (int i = 0;i < textArr.length - 1;i ++) {
			result += (char) (((int) textArr[i]) - pw);
		}
		return result;
	}

	/**
	 * 生成1到9之间的随机偏移量
     */
	private static int getCaserPassword () {
		return new Random(System.currentTimeMillis()).nextInt(9) + 1;
	}
}
