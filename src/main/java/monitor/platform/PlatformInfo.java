package monitor.platform;

/**
 * 平台信息
 */
public interface PlatformInfo {

	/**
	 * 用户Id
	 */
	String getUserId();

	/**
	 * 设备Id
	 */
	String getDeviceId();

	/**
	 * 平台唯一id
	 */
	String getAppKey();

	/**
	 * 令牌
	 */
	String getToken();

	/**
	 * 平台
	 */
	String getPlatform();

	/**
	 * 版本
	 */
	String getVersion();

}
