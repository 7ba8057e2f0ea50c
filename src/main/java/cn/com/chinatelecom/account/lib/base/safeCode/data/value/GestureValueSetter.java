package cn.com.chinatelecom.account.lib.base.safeCode.data.value;

/**
 * 手势密码记录值接口
 */
public interface GestureValueSetter {

	/**
	 * 生成数据
	 *
	 * @param pValue 数据信息
	 */
	void setGestureValue(String pValue);
}
