/*
 * Builds IDs by joining a type digit, a zero-padded app ID, the current epoch milliseconds and the
 * first 11 hex characters of a random UUID. It first rejects a type outside 1 to 3 or an app ID
 * outside 1 to 9999999.
 */
package util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * @desc id生成器
 */
public class IdGenerator {

	private final static List<Integer> validTypes = Arrays.asList(1, 2, 3);

	@SuppressLint("DefaultLocale")
	public static String generateId(int type, int appId) throws Exception {
		if (!validTypes.contains(type)) {
			throw new Exception("param [" + type + "] is invalid");
		}
		if (appId <= 0 || appId > 9999999) {
			throw new Exception("param [" + appId + "] is invalid");
		}
		long timestamp = System.currentTimeMillis();
		String uuid = generateUuid();
		// A UUID without dashes has 32 characters, so the cut to 11 always applies.
		if (!TextUtils.isEmpty(uuid) && uuid.length() >= 11) {
			uuid = uuid.substring(0, 11);
		}
		// For type 2 and appId 42, this gives "2", "0000042", a 13-digit millisecond timestamp and
		// 11 hex characters, 32 characters in all. %013d only pads, so a longer timestamp would
		// lengthen the ID.
		String id = String.format("%1d%07d%013d%s", type, appId, timestamp, uuid);
		return id;
	}

	/**
	 * 生成 uuid
	 * @return uuid
	 */
	public static String generateUuid() {
		return UUID.randomUUID().toString().trim().replaceAll("-", "").toLowerCase();
	}
}
