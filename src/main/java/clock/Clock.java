package clock;

/**
 * @desc 提供获取时间的方法
 */
public interface Clock {

	/**
	 * 获取当前时间
	 * @return 毫秒
	 */
	long getTimeMillis();
}
