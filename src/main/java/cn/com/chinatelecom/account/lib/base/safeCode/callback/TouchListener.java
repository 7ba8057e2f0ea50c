package cn.com.chinatelecom.account.lib.base.safeCode.callback;

/**
 * 画面触摸事件接口
 */
public interface TouchListener {
	/**
	 * 点击时触发的动作
	 */
	void onTouchDown();

	/**
	 * 拖动时触发的动作
	 */
	void onTouchMove();

	/**
	 * 离开时触发的动作
	 */
	void onTouchUp();

	/**
	 * 清除动作
	 */
	void onClear();
}
