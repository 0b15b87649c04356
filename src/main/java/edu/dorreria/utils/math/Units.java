/*
 * Binary multipliers: K is 1024, M is 1048576, G is 1073741824.
 */
package edu.dorreria.utils.math;

public final class Units
{
	public static final int K = 1024;
	public static final int M = K * K;
	public static final int G = K * K * K;
}
