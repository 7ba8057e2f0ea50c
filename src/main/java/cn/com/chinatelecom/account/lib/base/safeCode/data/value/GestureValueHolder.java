/*
 * A GestureValueSetter that keeps the last value passed to it, rejecting null with an
 * IllegalArgumentException before anything is overwritten.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.data.value;

/**
 * 生成手势数据的基本实现类
 */
public class GestureValueHolder implements GestureValueSetter {
	/**
	 * 需要生成的数据信息
	 */
	private String mGestureValue;

	/**
	 * 生成数据
	 *
	 * @param pValue 数据信息
	 */
	@Override
	public void setGestureValue(String pValue) {
		if (null == pValue) {
			throw new IllegalArgumentException("输入参数GestureValue非法！");
		} else {
			mGestureValue = pValue;
		}
	}
}
