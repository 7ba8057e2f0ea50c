package cn.com.chinatelecom.account.lib.base.safeCode.model;

/**
 * 手势密码画布三角形处理类
 */
public class Triangle {

	/**
	 * 第一个点
	 */
	private Point first;
	/**
	 * 第二个点
	 */
	private Point second;
	/**
	 * 第三个点
	 */
	private Point third;
	/**
	 * 类型
	 */
	private int type;

	/**
	 * 获取第一个点
	 *
	 * @return Point
	 */
	public Point getFirst() {
		return first;
	}

	/**
	 * 获取第二个点
	 *
	 * @return Point
	 */
	public Point getSecond() {
		return second;
	}

	/**
	 * 获取第三个点
	 *
	 * @return Point
	 */
	public Point getThird() {
		return third;
	}

	/**
	 * 获取类型
	 *
	 * @return int
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置第三个点
	 *
	 * @param pPoint Point
	 */
	public void setThird(Point pPoint) {
		third = pPoint;
	}

	/**
	 * 设置两侧顶点列表
	 *
	 * @param pPointArray Point[]
	 */
	public void setVertices(Point[] pPointArray) {
		// The array must have at least two elements; the third vertex is set apart through
		// setThird.
		first = pPointArray[0];
		second = pPointArray[1];
	}

	/**
	 * 设置类型
	 *
	 * @param pType int
	 */
	public void setType(int pType) {
		// The type holds the index of the target point that ArrowRenderer compares with the next
		// selected point.
		type = pType;
	}

}
