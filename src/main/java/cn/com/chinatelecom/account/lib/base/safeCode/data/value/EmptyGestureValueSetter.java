/*
 * A GestureValueSetter whose setGestureValue discards its argument, so nothing is stored and null
 * is accepted without error.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.data.value;

/**
 * 一个什么功能都不提供的空GestureValueSetter,仅提供一个空的实现体
 */
public class EmptyGestureValueSetter implements GestureValueSetter {
	String value = "";
	String pv = "";
	private int count = 0;

	/**
	 * 生成数据
	 *
	 * @param pValue 数据信息
	 */
	@Override
	public void setGestureValue(String pValue) {

	}
}
