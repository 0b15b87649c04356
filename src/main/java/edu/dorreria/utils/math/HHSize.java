/*
 * Holds a width and height as floats with rounded int copies, and clones by copying all four
 * values into a fresh instance.
 */
package edu.dorreria.utils.math;

public class HHSize implements java.lang.Cloneable
{
	/**
	 * Constant Functions
	 */
	public int iwidth()
	{
		return iw;
	}

	public int iheight()
	{
		return ih;
	}

	public float fwidth()
	{
		return fw;
	}

	public float fheight()
	{
		return fh;
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("size:(").append(iw).append(",").append(ih).append(")");
		return sb.toString();
	}

	@Override
	public Object clone()
	{
		// Uses the private empty constructor and copies fields directly, so the clone keeps the
		// same float and int values without rounding again.
		HHSize size = new HHSize();
		size.fw = this.fw;
		size.fh = this.fh;
		size.iw = this.iw;
		size.ih = this.ih;

		return size;
	}

	// ******** 以下是修饰符private、常量、变量、构造函数 *********

	private float fw;

	private float fh;

	private int iw;

	private int ih;

	public HHSize(float w, float h)
	{
		fw = w;
		fh = h;

		iw = (int) (fw + 0.5f);
		ih = (int) (fh + 0.5f);
	}

	public HHSize(int w, int h)
	{
		this.iw = w;
		this.fw = w;

		this.ih = h;
		this.fh = h;
	}

	private HHSize()
	{
		// empty
	}


}
