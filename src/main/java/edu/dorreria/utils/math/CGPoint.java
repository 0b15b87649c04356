/*
 * Stores a point as its given float coordinates plus int coordinates rounded from them; toString
 * prints the int pair, and midPoint and adjustCGPoint build new points from the floats.
 */
package edu.dorreria.utils.math;

public class CGPoint
{

	/**
	 * Constant Functions
	 */

	public int ix()
	{
		return ix;
	}

	public int iy()
	{
		return iy;
	}

	public float fx()
	{
		return fx;
	}

	public float fy()
	{
		return fy;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("point:(").append(ix).append(",").append(iy).append(")");
		return sb.toString();
	}

	public CGPoint adjustCGPoint()
	{
		return new CGPoint(fx, fy);
	}

	/**
	 * Static Functions
	 */

	/**
	 * 根据两个定点得到这两个点坐标的中点
	 */
	public static CGPoint midPoint(CGPoint p1, CGPoint p2)
	{
		return new CGPoint((p1.fx + p2.fx) / 2, (p1.fy + p2.fy) / 2);
	}


	// ******** 以下是修饰符private、常量、变量、构造函数 *********

	private float fx;

	private float fy;

	private int ix;

	private int iy;

	public CGPoint(float x, float y)
	{
		fx = x;
		fy = y;
		// Adding 0.5 then truncating rounds non-negative values to nearest: 2.5 gives 3, 2.4 gives
		// 2.
		ix = (int) (fx + 0.5f);
		iy = (int) (fy + 0.5f);
	}

	public CGPoint(int x, int y)
	{
		this.ix = x;
		this.fx = x;
		this.iy = y;
		this.fy = y;
	}


}
