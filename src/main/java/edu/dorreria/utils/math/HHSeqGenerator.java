/*
 * Counter starting at -1, so the first nextSeq returns 0.
 */
package edu.dorreria.utils.math;

/**
 * 序列值生成器
 */
public class HHSeqGenerator
{
	private int				m_currentSeqValue		= -1;


	public int currentSeq()
	{
		return m_currentSeqValue;
	}

	public int nextSeq()
	{
		++m_currentSeqValue;

		return m_currentSeqValue;
	}
}
