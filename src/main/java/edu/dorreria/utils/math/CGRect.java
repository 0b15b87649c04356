/*
 * Keeps a rectangle as a float origin and size plus int copies rounded the same way, and offers
 * two static helpers on Android Rect and RectF: growing a shape's bounds by a stroke width, and
 * taking the bounding box of two rectangles.
 */
package edu.dorreria.utils.math;

import android.graphics.Rect;
import android.graphics.RectF;

public class CGRect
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

	public int iwidth()
	{
		return iw;
	}

	public int iheight()
	{
		return ih;
	}

	public float fx()
	{
		return fx;
	}

	public float fy()
	{
		return fy;
	}

	public float fwidth()
	{
		return fw;
	}

	public float fheight()
	{
		return fh;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("rect:(").append(ix).append(",").append(iy).append(",")
				.append(iw).append(",").append(ih).append(")");
		return sb.toString();

	}

	/**
	 * 根据画笔宽度，计算包含内部矩形的外部矩形
	 */
	public static Rect computeOutRect(RectF inner, int penWidth)
	{
		// Half the pen lies outside the inner edge, so the origin moves out by penWidth/2 and the
		// size grows by the full width; +0.99 rounds the size up, e.g. left 10, width 30, pen 3
		// gives x 8 and width 33.
		float diffPenWidth = (float) penWidth / 2;
		int x = (int) (inner.left - diffPenWidth);
		int y = (int) (inner.top - diffPenWidth);
		int width = (int) (inner.width() + penWidth +
				0.99f);
		int height = (int) (inner.height() + penWidth + 0.99f);
		Rect out = new Rect(x, y, x + width, y + height);
		return out;
	}

	/**
	 * 获取包含两个矩形的最小矩形
	 */
	public static Rect unionRect(Rect r1, Rect r2)
	{
		int minx, miny, maxx, maxy;
		// Takes the smaller left and top and the larger right and bottom: (0,0,10,10) and
		// (5,-2,8,20) give (0,-2,10,20).
		if (r1.left < r2.left)
		{
			minx = r1.left;
		}
		else
		{
			minx = r2.left;
		}

		if (r1.top < r2.top)
		{
			miny = r1.top;
		}
		else
		{
			miny = r2.top;
		}

		if (r1.right > r2.right)
		{
			maxx = r1.right;
		}
		else
		{
			maxx = r2.right;
		}

		if (r1.bottom > r2.bottom)
		{
			maxy = r1.bottom;
		}
		else
		{
			maxy = r2.bottom;
		}
		return new Rect(minx, miny, maxx, maxy);
	}

	


	// ******** 以下是修饰符private、常量、变量、构造函数 *********

	private float fx;

	private float fy;

	private float fw;

	private float fh;

	private int ix;

	private int iy;

	private int iw;

	private int ih;

	public CGRect(float x, float y, float w, float h)
	{
		fx = x;
		fy = y;
		fw = w;
		fh = h;

		ix = (int) (fx + 0.5f);
		iy = (int) (fy + 0.5f);
		iw = (int) (fw + 0.5f);
		ih = (int) (fh + 0.5f);
	}

	public CGRect(int x, int y, int w, int h)
	{
		this.ix = x;
		this.fx = x;

		this.iy = y;
		this.fy = y;

		this.iw = w;
		this.fw = w;
		this.ih = h;
		this.fh = h;
	}


}
